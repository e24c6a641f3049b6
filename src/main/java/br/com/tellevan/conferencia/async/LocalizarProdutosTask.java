/*
 * Searches products by the text in params[2] through "LocalizarProdutos" and hands the parsed list
 * to LocalizarProdutosAdapter, then refreshes it. It makes a single attempt and shows no progress
 * dialog. A null or empty reply shows the "Servidor não respondeu" alert instead.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.adapter.LocalizarProdutosAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.WSProdutosRetornoVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocalizarProdutosTask extends AsyncTaskFixed<String, Integer, String> {

    private Activity activity;
    private LocalizarProdutosAdapter adapter;

    /**
     * Construtor
     */
    public LocalizarProdutosTask(Activity activity,
                                 LocalizarProdutosAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    protected String doInBackground(String... params) {
        // params: [0] service URL, [1] configuration JSON, [2] search text sent as pLocalizar.
        String URL = params[0];
        RequisicaoSoap soap = new RequisicaoSoap();
        SoapObject soapObject = soap.soapObject("LocalizarProdutos");

        PropertyInfo property = new PropertyInfo();
        property.setName("pJSONConfig");
        property.setType(String.class);
        property.setValue(params[1]);
        soapObject.addProperty(property);

        property = new PropertyInfo();
        property.setName("pLocalizar");
        property.setType(String.class);
        property.setValue(params[2]);
        soapObject.addProperty(property);

        // Returns the raw reply string; parsing happens on the UI thread in onPostExecute.
        return soap.executar(soapObject, URL);
    }

    @Override
    protected void onPostExecute(String retorno) {
        if (retorno != null && (retorno.compareTo("") != 0)) {
            JSONVO<WSProdutosRetornoVO> jsonVO = new JSONVO<>(WSProdutosRetornoVO.class);
            WSProdutosRetornoVO vo = jsonVO.jsonToVO(retorno);
            adapter.setLista(vo.getFields().getFList());
            adapter.notifyDataSetChanged();
        } else {
            Toast toast = new Toast(activity);
            toast.toastAlert("Servidor não respondeu");
        }
        super.onPostExecute(retorno);
    }
}
