/*
 * Submits an order's conference for processing through "ProcessarConferencia", behind a progress
 * dialog the user cannot cancel. On code 1 it opens ResultadoConferencia for a result and passes
 * the current sort order along. Other codes show the server's message, and a null reply shows a
 * no-response alert.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import br.com.tellevan.conferencia.ResultadoConferencia;
import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ProcessarConferenciaTask extends
        AsyncTaskFixed<String, Integer, RetornoWSVO> {

    private ProgressDialog dialog;
    private Activity activity;
    private Integer tipo;

    /**
     * The "D" default is always replaced by the constructor's ordenarPor, even when that value is
     * null.
     */
    private String ordenarPor = "D";

    /**
     * Construtor
     *
     * @param activity
     */
    public ProcessarConferenciaTask(Activity activity, String sJSON,
                                    Integer tipo, String ordenarPor) {
        this.activity = activity;
        this.tipo = tipo;
        this.ordenarPor = ordenarPor;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, "Aguarde...", "Processando conferência", true,
                false);

        super.onPreExecute();
    }

    @Override
    protected RetornoWSVO doInBackground(String... params) {
        // params: [0] service URL, [1] configuration JSON, [2] order JSON sent as pJSONPedido.
        String URL = params[0];
        RequisicaoSoap soap = new RequisicaoSoap();
        SoapObject soapObject = soap.soapObject("ProcessarConferencia");

        PropertyInfo property = new PropertyInfo();
        property.setName("pJSONConfig");
        property.setType(String.class);
        property.setValue(params[1]);
        soapObject.addProperty(property);

        property = new PropertyInfo();
        property.setName("pJSONPedido");
        property.setType(String.class);
        property.setValue(params[2]);
        soapObject.addProperty(property);


        return soap.executar_RetWS(soapObject, URL);
    }

    @Override
    protected void onPostExecute(RetornoWSVO retorno) {
        dialog.dismiss();
        // Checked first, because getCod() cannot be called on a null reply.
        if (retorno == null) {
            Toast toast = new Toast(activity);
            toast.toastAlert("Servidor não respondeu");
        } else {
            if (retorno.getCod() == 1) {
                Intent intent = new Intent(activity, ResultadoConferencia.class);
                intent.putExtra("ordenarPor", ordenarPor);
                // This request code identifies this result in the caller's onActivityResult.
                // ordenarPor is passed on so the result screen keeps the same sort.
                activity.startActivityForResult(intent, Consts.CODE_PROCESSARCONFERENCIA);
            } else {
                // Any code other than 1 shows the server's message and stays on the current
                // screen.
                Toast toast = new Toast(activity);
                toast.toastAlert(retorno.getMsg());
            }
        }
        super.onPostExecute(retorno);
    }
}
