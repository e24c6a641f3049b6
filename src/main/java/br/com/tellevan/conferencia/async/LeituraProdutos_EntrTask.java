/*
 * Sends one entry-conference reading, a Confer_Entr_LeituraVO, to EfetuarLeitura_Entr on the
 * Conferencias_Entrada interface. While the server replies with code 0 it repeats once a second.
 * The shared reading object is updated in place: enviado becomes "C" for code 1, or "E" for other
 * codes or a null reply, and the server message is stored as resultadoconf. onPostExecute checks
 * whether the final flag differs from the one held at construction. If so, it refreshes the
 * reading adapter and launches ProcessarLeituras_EntrTask with the integration URL and JSON of the
 * configuration read from its file.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutos_EntrAdapter;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConfer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LeituraProdutos_EntrTask extends AsyncTaskFixed<String,Integer,String> {
    private Confer_Entr_LeituraVO confer_entr_LeituraVO;
    private LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter;
    private Activity activity;
    private Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter;
    /**
     * Flag captured before sending; it is the baseline for the change check in onPostExecute.
     */
    private String enviado;

    public LeituraProdutos_EntrTask(Confer_Entr_LeituraVO confer_entr_leituraVO, LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter, Activity activity, Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter) {
        this.confer_entr_LeituraVO = confer_entr_leituraVO;
        this.leituraProdutos_EntrAdapter = leituraProdutos_EntrAdapter;
        this.activity = activity;
        this.conferencia_Entr_ProdsAdapter = conferencia_Entr_ProdsAdapter;
        this.enviado = confer_entr_leituraVO.getEnviado();
    }

    @Override
    protected String doInBackground(String... strings) {

        // The request is rebuilt on every pass, so each retry serializes the reading with the
        // enviado and resultadoconf set by the previous pass.
        do {
            String wsURL = strings[0];

            RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
            SoapObject reqParent = requisicaoSoap.soapObject("EfetuarLeitura_Entr");

            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("pJSONConfig");
            prop1.setType(String.class);
            prop1.setValue(strings[1]);
            reqParent.addProperty(prop1);

            JSONVO<WSConfer_Entr_LeituraVO> jsonvoLeitura = new JSONVO<>(WSConfer_Entr_LeituraVO.class);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("pJSONConfer_Entr_Leitura");
            prop2.setType(String.class);
            prop2.setValue(jsonvoLeitura.voToJSon(new WSConfer_Entr_LeituraVO(confer_entr_LeituraVO)));
            reqParent.addProperty(prop2);

            RetornoWSVO retornoWSVO = requisicaoSoap.executar_RetWS(reqParent, wsURL);

            if (retornoWSVO != null && retornoWSVO.getCod() == 1) {
                confer_entr_LeituraVO.setEnviado("C");
            } else if (retornoWSVO != null && retornoWSVO.getCod() == 0) {
                confer_entr_LeituraVO.setEnviado("N");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                confer_entr_LeituraVO.setEnviado("E");
            }

            // With no reply, the result text is set to the fixed "Servidor não respondeu" instead
            // of a server message.
            confer_entr_LeituraVO.setResultadoconf(retornoWSVO == null ? "Servidor não respondeu" : retornoWSVO.getMsg());
        } while (confer_entr_LeituraVO.getEnviado().compareTo("N") == 0);

        return confer_entr_LeituraVO.getEnviado();
    }

    @Override
    protected void onPostExecute(String s) {
        // Example: a reading built as "N" that gets two code-0 replies and then code 1 ends as
        // "C". That differs from "N", so the list refreshes and the processing task starts. A
        // reading that was already "E" and fails again changes nothing.
        if (s.compareTo(enviado) != 0) {
            leituraProdutos_EntrAdapter.notifyDataSetChanged();
            JSONFile<WSConfigVO> jsonFileConfig = new JSONFile<>(WSConfigVO.class, activity);
            WSConfigVO wsConfigVO = jsonFileConfig.read();
            JSONVO<WSConfigVO> jsonvoConfig = new JSONVO<>(WSConfigVO.class);
            ProcessarLeituras_EntrTask processarLeiturasTask = new ProcessarLeituras_EntrTask(activity, confer_entr_LeituraVO, leituraProdutos_EntrAdapter, conferencia_Entr_ProdsAdapter);
            processarLeiturasTask.executarTarefa(wsConfigVO.getFields().getUrlIntegracao(), jsonvoConfig.voToJSon(wsConfigVO));
        }

        super.onPostExecute(s);
    }
}
