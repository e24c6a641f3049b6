/*
 * Fetches the product list of an entry conference through "LocalizarConfer_Entr_Prods" on the
 * Conferencias_Entrada interface and loads it into Conferencia_Entr_ProdsAdapter. doInBackground
 * repeats the call while the reply is empty. onPostExecute parses the JSON reply, counts checked
 * and unchecked items when resultadoConf is set, and gives the list and both counts to the
 * adapter. A null or empty final reply leaves the adapter untouched, and no dialog or alert is
 * shown.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.WSConfer_Entr_ProdsRetornoVO;
import br.com.tellevan.conferencia.vo.WSConferencia_Entr_ProdsVO;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocalizarConfer_Entr_ProdsTask extends AsyncTaskFixed<String, Integer, String> {

    private String wRetorno;
    /**
     * Attempt counter for the retry loop, reset at the start of each doInBackground.
     */
    private Integer i = 0;
    private Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter;

    /**
     * Variavel para tratar arquivos Conferidos ou não Conferidos
     */
    private boolean resultadoConf;

    /**
     * Construtor
     */
    public LocalizarConfer_Entr_ProdsTask(Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter, boolean resultadoConf) {
        this.conferencia_Entr_ProdsAdapter = conferencia_Entr_ProdsAdapter;
        this.resultadoConf = resultadoConf;
    }

    @Override
    protected String doInBackground(String... params) {
        i = 0;

        // Tenta até 3 vezes enquanto o servidor devolver vazio
        do {
            String URL = params[0];

            // Built with the Conferencias_Entrada interface, unlike the other lookups here, which
            // use the no-argument constructor.
            RequisicaoSoap soap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
            SoapObject request = soap.soapObject("LocalizarConfer_Entr_Prods");

            PropertyInfo property = new PropertyInfo();
            property.setName("pJSONConfig");
            property.setType(String.class);
            property.setValue(params[1]);

            request.addProperty(property);

            property = new PropertyInfo();
            property.setName("pJSONConferencias_Entrada");
            property.setType(String.class);
            property.setValue(params[2]);

            request.addProperty(property);

            property = new PropertyInfo();
            property.setName("pResultadoConf");
            property.setType(Boolean.class);
            property.setValue(resultadoConf);

            request.addProperty(property);

            // The loop ends on a non-empty reply, on a null reply, or when ++i reaches 3. For
            // example, three empty replies make three calls and return "", while a null on the
            // first call stops at once.
            wRetorno = soap.executar(request, URL);

        } while ((++i) != 3 && wRetorno != null && (wRetorno.compareTo("") == 0));

        return wRetorno;
    }

    @Override
    protected void onPostExecute(String s) {
        if (s != null && (s.compareTo("") != 0)) {
            JSONVO<WSConfer_Entr_ProdsRetornoVO> jsonvo = new JSONVO<>(WSConfer_Entr_ProdsRetornoVO.class);
            WSConfer_Entr_ProdsRetornoVO retornoVO = jsonvo.jsonToVO(s);
            int vqtdConferido = 0;
            int vqtdNaoConferido = 0;

            // Counting happens only when resultadoConf is true and the list is non-empty.
            // Otherwise both counts stay 0.
            if (resultadoConf && retornoVO.getFields().getFList().size() > 0) {

                List<WSConferencia_Entr_ProdsVO> produtos = retornoVO.getFields().getFList();

                for (int i = 0; i < produtos.size(); i++) {
                    // Entries without codproduto are left out of both counts but stay in the list
                    // given to the adapter.
                    if (produtos.get(i).getFields().getCodproduto() != null) {
                        // Only the exact value "T" counts as checked; every other value counts as
                        // unchecked.
                        if (produtos.get(i).getFields().getConferido()
                                .compareTo("T") == 0) {
                            vqtdConferido = vqtdConferido + 1;
                        } else {
                            vqtdNaoConferido = vqtdNaoConferido + 1;
                        }
                    }
                }
            }
            // The full list goes to the adapter even when resultadoConf is false, with both counts
            // at 0.
            conferencia_Entr_ProdsAdapter.setLista(retornoVO.getFields().getFList(), vqtdConferido, vqtdNaoConferido);
            conferencia_Entr_ProdsAdapter.notifyDataSetChanged();
        }
        super.onPostExecute(s);
    }
}
