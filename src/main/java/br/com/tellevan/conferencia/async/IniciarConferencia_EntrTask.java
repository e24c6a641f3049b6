/*
 * Starts an entry conference on the Conferencias_Entrada SOAP interface, then looks up the
 * conference, saves it to a local JSON file and opens the LeituraProdutos_Entr reading screen. The
 * work runs in two stages. doInBackground first makes the IniciarConferencia_Entr call through
 * iniciarConferencia. Only when that returns code 1 does it make a LocalizarConferencia_Entr call,
 * whose JSON reply is parsed into WSConferencias_EntradasVO. onPostExecute closes the dialog
 * opened in onPreExecute, then either hands off to the next screen or writes the returned message
 * into txvConferencia. Callers pass three strings: the service URL, the configuration JSON and the
 * conference JSON.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import br.com.tellevan.conferencia.LeituraProdutos_Entr;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.RetornoWS_Conferencia_EntrVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class IniciarConferencia_EntrTask extends AsyncTaskFixed<String, Integer, RetornoWS_Conferencia_EntrVO> {
    private Activity activity;
    private TextView txvConferencia;
    private ProgressDialog dialog;
    /**
     * Passed on to LeituraProdutos_Entr as the "continuar" extra; false there clears what was
     * read in the conference before reading starts again.
     */
    private Boolean continuar = false;

    public IniciarConferencia_EntrTask(Activity activity, TextView txvConferencia, Boolean continuar) {
        this.activity = activity;
        this.txvConferencia = txvConferencia;
        this.continuar = continuar;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the dialog stays up until onPostExecute dismisses
        // it.
        this.dialog = ProgressDialog.show(activity, "Aguarde...", "Iniciando conferência de entrada", true, false);
        super.onPreExecute();
    }

    @Override
    protected RetornoWS_Conferencia_EntrVO doInBackground(String... strings) {
        String wsURL = strings[0];
        // Stage one sends strings[1] and strings[2] to IniciarConferencia_Entr. Only code 1 leads
        // on to the lookup; any other code is returned with its message as it is.
        RetornoWSVO retornoWSVO = iniciarConferencia(wsURL, strings[1], strings[2]);

        if (retornoWSVO.getCod() == 1) {
            JSONVO<WSConferencias_EntradasVO> jsonvoConferencia_Entr = new JSONVO<>(WSConferencias_EntradasVO.class);
            RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);

            // Stage two sends the same config and conference JSON, but under the parameter name
            // pJSONConferencias_Entrada, not the pJSONConferencia_Entr used when starting.
            SoapObject reqParent = requisicaoSoap.soapObject("LocalizarConferencia_Entr");

            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("pJSONConfig");
            prop1.setType(String.class);
            prop1.setValue(strings[1]);
            reqParent.addProperty(prop1);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("pJSONConferencias_Entrada");
            prop2.setType(String.class);
            prop2.setValue(strings[2]);
            reqParent.addProperty(prop2);

            try {
                // On success the result carries the start call's RetornoWSVO (code 1 and its
                // message) together with the looked-up fields, which onPostExecute saves.
                WSConferencias_EntradasVO wsConferencias_EntradasVO = jsonvoConferencia_Entr.jsonToVO(requisicaoSoap.executar(reqParent, wsURL));
                if (wsConferencias_EntradasVO != null && wsConferencias_EntradasVO.getFields() != null) {
                    return new RetornoWS_Conferencia_EntrVO(retornoWSVO, wsConferencias_EntradasVO.getFields());
                } else {
                    // The start succeeded but no fields came back: a failed lookup too.
                    retornoWSVO.setCod(99);
                    retornoWSVO.setMsg("Servidor não respondeu");
                    return new RetornoWS_Conferencia_EntrVO(retornoWSVO, null);
                }
            } catch (Exception e) {
                retornoWSVO.setCod(99);
                retornoWSVO.setMsg("Servidor não respondeu");
                return new RetornoWS_Conferencia_EntrVO(retornoWSVO, null);
            }
        } else {
            return new RetornoWS_Conferencia_EntrVO(retornoWSVO, null);
        }
    }

    @Override
    protected void onPostExecute(RetornoWS_Conferencia_EntrVO retorno) {
        dialog.dismiss();
        if (retorno != null && retorno.getRetornoWSVO() != null) {
            if (retorno.getRetornoWSVO().getCod() == 1) {
                // The looked-up conference is written to its JSON file before the reading screen
                // is started. This activity is then finished.
                JSONFile<WSConferencias_EntradasVO> jsonFileConf_Entr = new JSONFile<>(WSConferencias_EntradasVO.class, activity);
                jsonFileConf_Entr.write(new WSConferencias_EntradasVO(retorno.getConferencias_EntradaVO()));
                Intent intent = new Intent(activity, LeituraProdutos_Entr.class);
                intent.putExtra("continuar", continuar);
                activity.startActivity(intent);
                activity.finish();
                txvConferencia.setText(retorno.getRetornoWSVO().getMsg());
            } else {
                txvConferencia.setText(retorno.getRetornoWSVO().getMsg());
            }
        } else {
            txvConferencia.setText("Servidor não respondeu");
        }
        super.onPostExecute(retorno);
    }

    /**
     * Builds and sends the IniciarConferencia_Entr request. doInBackground reads its code directly
     * from the RetornoWSVO that executar_RetWS returns.
     */
    private RetornoWSVO iniciarConferencia(String wsURL, String jsonConfig, String jsonConferencia) {
        RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
        SoapObject reqParent = requisicaoSoap.soapObject("IniciarConferencia_Entr");

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("pJSONConfig");
        prop1.setType(String.class);
        prop1.setValue(jsonConfig);
        reqParent.addProperty(prop1);

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("pJSONConferencia_Entr");
        prop2.setType(String.class);
        prop2.setValue(jsonConferencia);
        reqParent.addProperty(prop2);

        return requisicaoSoap.executar_RetWS(reqParent, wsURL);
    }
}
