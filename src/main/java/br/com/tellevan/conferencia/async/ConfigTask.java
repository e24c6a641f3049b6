/*
 * Checks the server by calling the "status" SOAP operation with a JSON payload while a blocking
 * progress dialog is shown. On code 1 the hosting activity is closed. Any other code, or a null
 * reply, keeps the activity open and shows an alert, so the screen stays until the server answers
 * successfully.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * AsynkTask responsável por verificar a conexão do sistema com o servidor
 */
public class ConfigTask extends AsyncTaskFixed<String, Void, RetornoWSVO> {

	private Activity activity;
	private ProgressDialog dialog;

	public ConfigTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and not cancelable, so the user waits until onPostExecute
		// dismisses it. It must be created here, because onPostExecute dismisses it
		// unconditionally.
		dialog = ProgressDialog.show(activity, "Aguarde...", "Verificando status do servidor", true, false);
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {
		String endPoint = params[0];

		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject request = soap.soapObject("status");

		PropertyInfo _pJSON = new PropertyInfo();
		_pJSON.setName("pJSON");
		_pJSON.setType(String.class);
		_pJSON.setValue(params[1]);
		request.addProperty(_pJSON);

		// A null return is treated in onPostExecute as "server did not respond".
		return soap.executar_RetWS(request, endPoint);
	}

	@Override
	protected void onPostExecute(RetornoWSVO result) {
		dialog.dismiss();
		if (result != null) {
			if (result.getCod() == 1)
				activity.finish();
			else {
				// Exibe na tela a mensagem de Erro
				Toast toast = new Toast(activity);
				toast.toastAlert(result.getMsg());
			}
		} else {
			// Exibe na tela a mensagem de Erro
			Toast toast = new Toast(activity);
			toast.toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(result);
	}
}
