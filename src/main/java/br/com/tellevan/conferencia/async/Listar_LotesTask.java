/*
 * Loads lots from the ListarLotes operation and shows them through a Listar_LotesAdapter.
 * doInBackground sends the request with the six strings passed to execute: URL, configuration
 * JSON, pNroConf, pNroLoteConf, pCodProduto and pFiltros. onPostExecute parses the JSON reply and
 * replaces the adapter's list with the lots it holds.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.adapter.Listar_LotesAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.WSListar_LotesRetornoVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class Listar_LotesTask extends AsyncTaskFixed<String, Integer, String> {
    private Listar_LotesAdapter listar_LotesAdapter;
    private String wRetorno;
    /**
     * Attempt counter for the retry loop in doInBackground, reset to 0 at the start of each run.
     */
    private Integer i = 0;

    public Listar_LotesTask(Listar_LotesAdapter listar_LotesAdapter) {
        this.listar_LotesAdapter = listar_LotesAdapter;
    }

    @Override
    protected String doInBackground(String... strings) {
        i = 0;
        do {
            String wsURL = strings[0];

            RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
            SoapObject reqParent = requisicaoSoap.soapObject("ListarLotes");

            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("pJSONConfig");
            prop1.setType(String.class);
            prop1.setValue(strings[1]);
            reqParent.addProperty(prop1);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("pNroConf");
            prop2.setType(String.class);
            prop2.setValue(strings[2]);
            reqParent.addProperty(prop2);

            PropertyInfo prop3 = new PropertyInfo();
            prop3.setName("pNroLoteConf");
            prop3.setType(String.class);
            prop3.setValue(strings[3]);
            reqParent.addProperty(prop3);

            PropertyInfo prop4 = new PropertyInfo();
            prop4.setName("pCodProduto");
            prop4.setType(String.class);
            prop4.setValue(strings[4]);
            reqParent.addProperty(prop4);

            PropertyInfo prop5 = new PropertyInfo();
            prop5.setName("pFiltros");
            prop5.setType(String.class);
            prop5.setValue(strings[5]);
            reqParent.addProperty(prop5);

            wRetorno = requisicaoSoap.executar(reqParent, wsURL);
        } while (++i != 3 && wRetorno != null && wRetorno.compareTo("") == 0);

        return wRetorno;
    }

    @Override
    protected void onPostExecute(String s) {
        // A null or empty response (no server, after three tries) skips the list update and the
        // super call.
        if (s != null && s.compareTo("") != 0) {
            JSONVO<WSListar_LotesRetornoVO> jsonvoListarLotes = new JSONVO<>(WSListar_LotesRetornoVO.class);
            WSListar_LotesRetornoVO wsListar_lotesRetornoVO = jsonvoListarLotes.jsonToVO(s);
            // The parsed lot list replaces the adapter's contents before the redraw is requested.
            listar_LotesAdapter.setLista(wsListar_lotesRetornoVO.getFields().getFList());
            listar_LotesAdapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }
}
