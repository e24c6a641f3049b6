/*
 * Fetches the units of measure defined for one product. The ListarFator call on the
 * Conferencias_Entrada interface returns raw JSON. onPostExecute parses it into
 * WSFatorProdutoRetornoVO and flattens it into an array of unit names for the Callback. The
 * product code comes from the constructor; the URL and configuration JSON come from the strings
 * passed to execute.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.WSFatorProdutoRetornoVO;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ListarUnidadesMedidaTask extends AsyncTaskFixed<String, Void, String> {
    private Callback callback;
    private String codProduto;

    public ListarUnidadesMedidaTask(String codProduto, Callback callback) {
        this.codProduto = codProduto;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        String wsURL = strings[0];
        String jsonConfig = strings[1];

        RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
        SoapObject reqParent = requisicaoSoap.soapObject("ListarFator");

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("pJSONConfig");
        prop1.setType(String.class);
        prop1.setValue(jsonConfig);
        reqParent.addProperty(prop1);

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("pCodProduto");
        prop2.setType(String.class);
        prop2.setValue(codProduto);
        reqParent.addProperty(prop2);

        return requisicaoSoap.executar(reqParent, wsURL);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The callback always receives an array, never null. The array stays empty when the reply
        // is null or empty, parses to null, or has no factor list.
        String[] listaUnMedida = new String[]{};
        if (s != null && !s.isEmpty()) {
            JSONVO<WSFatorProdutoRetornoVO> jsonvoFator = new JSONVO<>(WSFatorProdutoRetornoVO.class);
            WSFatorProdutoRetornoVO fatorProdutoRetornoVO = jsonvoFator.jsonToVO(s);

            if (fatorProdutoRetornoVO != null && fatorProdutoRetornoVO.getFields() != null && fatorProdutoRetornoVO.getFields().getFList() != null) {
                List<WSFatorProdutoRetornoVO.FatorProduto> l = fatorProdutoRetornoVO.getFields().getFList();
                listaUnMedida = new String[l.size()];

                // Units keep the server's order, one per factor; for example, a list of three
                // factors gives a three-element array.
                for (int x = 0; x < l.size(); x++) {
                    listaUnMedida[x] = l.get(x).getFields().getUn();
                }
            }
        }

        callback.onResult(listaUnMedida);
    }

    public interface Callback {
        public void onResult(String[] strings);
    }
}
