/*
 * Loads the product lines of an order through "LocalizarPed_Prods" and fills Ped_ProdsAdapter.
 * Each request sends the configuration and order JSON plus three options: exibirStatus,
 * resultadoConf and the sort order. doInBackground repeats the call while the reply is empty.
 * onPostExecute parses the reply, counts checked and unchecked lines when resultadoConf is set,
 * then hands the list and counts to the adapter and refreshes it. A null or empty reply changes
 * nothing, and no message is shown.
 */
package br.com.tellevan.conferencia.async;

import android.widget.TextView;

import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.WSPed_ProdsRetornoVO;
import br.com.tellevan.conferencia.vo.WSPed_ProdsVO;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocalizarPed_ProdsTask extends AsyncTaskFixed<String, Integer, String> {

    private String wRetorno;
    /**
     * Attempt counter for the retry loop, reset each time doInBackground starts.
     */
    private Integer i = 0;
    private Ped_ProdsAdapter ped_ProdsAdapter;
    private boolean exibirStatus;
    private String ordenarPor = "D";
    private TextView txvTotais;
    private boolean resultadoConf;

    /**
     * Construtor
     */
    public LocalizarPed_ProdsTask(Ped_ProdsAdapter ped_ProdsAdapter, boolean exibirStatus, String ordenarPor) {
        // resultadoConf is forced to false here, so this form always reports both counts as 0.
        this.ped_ProdsAdapter = ped_ProdsAdapter;
        this.exibirStatus = exibirStatus;
        this.resultadoConf = false;
        this.txvTotais = null;
        this.ordenarPor = ordenarPor;
    }

    /**
     * Construtor que, com resultadoConf, conta os itens conferidos e não conferidos
     *
     * @param ped_ProdsAdapter
     * @param exibirStatus
     * @param resultadoConf
     * @param ordenarPor
     */
    public LocalizarPed_ProdsTask(Ped_ProdsAdapter ped_ProdsAdapter,
                                  boolean exibirStatus, boolean resultadoConf,
                                  String ordenarPor) {
        // With resultadoConf true, the request asks for the conference result and onPostExecute
        // counts checked and unchecked lines.
        this.ped_ProdsAdapter = ped_ProdsAdapter;
        this.exibirStatus = exibirStatus;
        this.resultadoConf = resultadoConf;
        this.txvTotais = null;
        this.ordenarPor = ordenarPor;
    }

    @Override
    protected String doInBackground(String... params) {
        i = 0;

        // Tenta até 3 vezes enquanto o servidor devolver vazio
        do {
            String URL = params[0];

            // Uses the default interface, unlike the entry-conference lookup, which names
            // Conferencias_Entrada.
            RequisicaoSoap soap = new RequisicaoSoap();
            SoapObject request = soap.soapObject("LocalizarPed_Prods");

            PropertyInfo property = new PropertyInfo();
            property.setName("pJSONConfig");
            property.setType(String.class);
            property.setValue(params[1]);

            request.addProperty(property);

            property = new PropertyInfo();
            property.setName("pJSONPedido");
            property.setType(String.class);
            property.setValue(params[2]);

            request.addProperty(property);

            property = new PropertyInfo();
            property.setName("pExibirStatus");
            property.setType(Boolean.class);
            property.setValue(exibirStatus);

            request.addProperty(property);

            property = new PropertyInfo();
            property.setName("pResultadoConf");
            property.setType(Boolean.class);
            property.setValue(resultadoConf);

            request.addProperty(property);

            // ordenarPor is sent exactly as the constructor received it; the "D" default is always
            // replaced by both constructors.
            property = new PropertyInfo();
            property.setName("pOrdem");
            property.setType(String.class);
            property.setValue(ordenarPor);

            request.addProperty(property);

            // The loop stops on a non-empty reply, on a null reply, or after the third call. For
            // example, empty, then a JSON reply, means two calls and the JSON is returned.
            wRetorno = soap.executar(request, URL);

        } while ((++i) != 3 && wRetorno != null && (wRetorno.compareTo("") == 0));

        return wRetorno;
    }

    @Override
    protected void onPostExecute(String s) {
        if (s != null && (s.compareTo("") != 0)) {

            JSONVO<WSPed_ProdsRetornoVO> jsonvo = new JSONVO<>(WSPed_ProdsRetornoVO.class);
            WSPed_ProdsRetornoVO retornoVO = jsonvo.jsonToVO(s);
            int vqtdConferido = 0;
            int vqtdNaoConferido = 0;

            if (resultadoConf) {

                // An empty list skips counting, so the adapter receives 0 and 0.
                if (retornoVO.getFields().getFList().size() > 0) {

                    List<WSPed_ProdsVO> produtos = retornoVO.getFields().getFList();

                    for (int i = 0; i < produtos.size(); i++) {
                        // Lines without codproduto are not counted but remain in the list.
                        if (produtos.get(i).getFields().getCodproduto() != null) {
                            // Only "T" counts as checked; any other value is counted as unchecked.
                            if (produtos.get(i).getFields().getConferido()
                                    .compareTo("T") == 0) {
                                vqtdConferido = vqtdConferido + 1;
                            } else {
                                vqtdNaoConferido = vqtdNaoConferido + 1;
                            }
                        }
                    }
                }
            }
            // The whole parsed list is passed whether or not counting ran.
            ped_ProdsAdapter.setLista(retornoVO.getFields().getFList(), vqtdConferido, vqtdNaoConferido);
            ped_ProdsAdapter.notifyDataSetChanged();
        }
        super.onPostExecute(s);
    }
}
