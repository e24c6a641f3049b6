/*
 * Asks the Conferencias_Entrada service, through LimpaConfEntrada, to clear an entry conference,
 * showing a blocking progress dialog while the call runs. Callers pass three strings: the service
 * URL, the configuration JSON and the conference number. The RetornoWSVO from executar_RetWS goes
 * straight to onPostExecute.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LimpaConf_EntrTask extends AsyncTaskFixed<String,Integer,RetornoWSVO> {
    private Activity activity;
    private ProgressDialog dialog;

    public LimpaConf_EntrTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        dialog = ProgressDialog.show(activity, "Aguarde...", "Limpando informações", true, false);
        super.onPreExecute();
    }

    @Override
    protected RetornoWSVO doInBackground(String... strings) {
        String wsURL = strings[0];

        RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
        SoapObject reqParent = requisicaoSoap.soapObject("LimpaConfEntrada");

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

        return requisicaoSoap.executar_RetWS(reqParent, wsURL);
    }

    @Override
    protected void onPostExecute(RetornoWSVO retornoWSVO) {
        // Callers get no success or failure signal from here; a failure is shown to the user.
        dialog.dismiss();
        // A null reply shows the fixed "Servidor não respondeu" alert, and a reply with any code
        // other than 1 shows the server's own message. Code 1 shows nothing.
        if (retornoWSVO == null || retornoWSVO.getCod() != 1)
            new Toast(activity).toastAlert(retornoWSVO == null ? "Servidor não respondeu" : retornoWSVO.getMsg());
    }
}
