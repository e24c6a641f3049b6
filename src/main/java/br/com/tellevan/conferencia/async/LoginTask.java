/*
 * Sends the login JSON to the "login" SOAP operation behind a progress dialog the user cannot
 * cancel. Codes 1 and 2 open Main and close the login screen. Other codes show the server's
 * message, and a null reply shows a no-response alert.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import br.com.tellevan.conferencia.Main;
import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LoginTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

    private ProgressDialog dialog;
    private Activity activity;

    public LoginTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, "Aguarde...",
                "Efetuando Login", true, false);
        super.onPreExecute();
    }

    @Override
    protected RetornoWSVO doInBackground(String... params) {
        // params: [0] service URL, [1] login JSON sent as pJSON.
        String URL = params[0];
        RequisicaoSoap soap = new RequisicaoSoap();
        SoapObject request = soap.soapObject("login");

        PropertyInfo property = new PropertyInfo();
        property.setName("pJSON");
        property.setType(String.class);
        property.setValue(params[1]);

        request.addProperty(property);

        return soap.executar_RetWS(request, URL);
    }


    @Override
    protected void onPostExecute(RetornoWSVO retornoWSVO) {
        // Dismissed before branching, so the dialog closes in every outcome.
        dialog.dismiss();
        if (retornoWSVO != null) {
            if ((retornoWSVO.getCod() == 1) || (retornoWSVO.getCod() == 2)) {
                Intent intent = new Intent(activity, Main.class);
                // Código 2 indica login com lotes
                boolean lotes = false;
                if (retornoWSVO.getCod() == 2) {
                    lotes = true;
                }

                // Main receives "lotes" as a boolean extra: true for code 2, false for code 1.
                intent.putExtra("lotes", lotes);

                activity.startActivity(intent);
                // Finishing the login activity removes it from the back stack, so Back from Main
                // does not return to it.
                activity.finish();
            } else {
                Toast toast = new Toast(activity);
                // Any code other than 1 or 2 keeps the user on the login screen with the server's
                // message.
                toast.toastAlert(retornoWSVO.getMsg());
            }
        } else {
            Toast toast = new Toast(activity);
            toast.toastAlert("Servidor não respondeu");
        }
        super.onPostExecute(retornoWSVO);
    }
}
