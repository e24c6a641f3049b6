/*
 * Sends one product reading to the EfetuarLeitura SOAP operation in the background and records the
 * outcome on the shared Conferencias_LeituraVO. While the server answers code 0 it keeps retrying.
 * The reading's enviado flag ends as "C" for code 1, or "E" for any other code or no reply, and
 * the server's message is stored as resultadoconf. onPostExecute compares that final flag with the
 * one captured in the constructor. Only when they differ does it refresh the reading list and
 * start ProcessarLeiturasTask with the stored configuration's integration URL and JSON.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;

import br.com.tellevan.conferencia.adapter.LeituraProdutosAdapter;
import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LeituraProdutosTask extends AsyncTaskFixed<String, Integer, String> {
    private Conferencias_LeituraVO conferencias_LeituraVO;
    private LeituraProdutosAdapter leituraProdutosAdapter;
    private Activity activity;
    private Ped_ProdsAdapter ped_ProdsAdapter;
    /**
     * Status of the reading when the task was built; onPostExecute uses it to tell whether this
     * send changed anything.
     */
    private String enviado;
    /**
     * Passed unchanged to ProcessarLeiturasTask; the constructor always overwrites this "D"
     * initializer.
     */
    private String ordenarPor = "D";

    public LeituraProdutosTask(Conferencias_LeituraVO conferencia_leituraVO, LeituraProdutosAdapter leituraProdutosAdapter, Activity activity, Ped_ProdsAdapter ped_ProdsAdapter, String ordenar) {
        this.conferencias_LeituraVO = conferencia_leituraVO;
        this.leituraProdutosAdapter = leituraProdutosAdapter;
        this.activity = activity;
        this.ped_ProdsAdapter = ped_ProdsAdapter;
        this.enviado = conferencia_leituraVO.getEnviado();
        this.ordenarPor = ordenar;
    }

    @Override
    protected String doInBackground(String... strings) {

        // Each pass rebuilds the request and serializes the reading again, so a retry carries the
        // status and result set on the previous pass.
        do {
            String wsURL = strings[0];

            RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
            SoapObject reqParent = requisicaoSoap.soapObject("EfetuarLeitura");

            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("pJSONConfig");
            prop1.setType(String.class);
            prop1.setValue(strings[1]);
            reqParent.addProperty(prop1);

            JSONVO<WSConferencias_LeituraVO> jsonvoLeitura = new JSONVO<>(WSConferencias_LeituraVO.class);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("pJSONConferencia_Leitura");
            prop2.setType(String.class);
            prop2.setValue(jsonvoLeitura.voToJSon(new WSConferencias_LeituraVO(conferencias_LeituraVO)));
            reqParent.addProperty(prop2);

            RetornoWSVO retornoWSVO = requisicaoSoap.executar_RetWS(reqParent, wsURL);

            if (retornoWSVO != null && retornoWSVO.getCod() == 1) {
                conferencias_LeituraVO.setEnviado("C");
            } else if (retornoWSVO != null && retornoWSVO.getCod() == 0) {
                conferencias_LeituraVO.setEnviado("N");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                conferencias_LeituraVO.setEnviado("E");
            }

            conferencias_LeituraVO.setResultadoconf(retornoWSVO == null ? "Servidor não respondeu" : retornoWSVO.getMsg());
        } while (conferencias_LeituraVO.getEnviado().compareTo("N") == 0);

        return conferencias_LeituraVO.getEnviado();
    }

    @Override
    protected void onPostExecute(String s) {
        // Example: a reading built with "E" that ends "C" triggers the refresh and the processing
        // task. One that fails again and stays "E" leaves the list untouched.
        if (s.compareTo(enviado) != 0) {
            leituraProdutosAdapter.notifyDataSetChanged();
            JSONFile<WSConfigVO> jsonFileConfig = new JSONFile<>(WSConfigVO.class, activity);
            WSConfigVO wsConfigVO = jsonFileConfig.read();
            JSONVO<WSConfigVO> jsonvoConfig = new JSONVO<>(WSConfigVO.class);
            ProcessarLeiturasTask processarLeiturasTask = new ProcessarLeiturasTask(activity, conferencias_LeituraVO, leituraProdutosAdapter, ped_ProdsAdapter, this.ordenarPor);
            processarLeiturasTask.executarTarefa(wsConfigVO.getFields().getUrlIntegracao(), jsonvoConfig.voToJSon(wsConfigVO));
        }

        super.onPostExecute(s);
    }
}
