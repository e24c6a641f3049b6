/*
 * Asks the server for its version through the parameterless "DataCompilacao" SOAP operation and
 * shows the answer in an alert. The progress dialog opened in onPreExecute is always dismissed in
 * onPostExecute before any message is shown.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.SoapObject;

/**
 * AsyncTask que localiza e exibe a versão do servidor
 */
public class DataCompilacaoTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

	private Activity activity;
	private ProgressDialog dialog;

	public DataCompilacaoTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Verificando Versão do Servidor", true, false);
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {
		// Only params[0], the endpoint, is read; any extra arguments are ignored.
		String endPoint = params[0];

		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject request = soap.soapObject("DataCompilacao");

		return soap.executar_RetWS(request, endPoint);
	}

	@Override
	protected void onPostExecute(RetornoWSVO result) {
		dialog.dismiss();
		if (result != null) {
			// Code 1 means the message text is the version: msg "2.3" shows "Versão do Servidor:
			// 2.3". Other codes show a generic error, and the server's own message is not
			// displayed.
			if (result.getCod() == 1) {
				new Toast(activity).toastAlert("Versão do Servidor: " + result.getMsg());
			}else{
				new Toast(activity).toastAlert("Erro ao obter a versão do servidor!");
			}
		} else {
			// Exibe na tela a mensagem de Erro
			new Toast(activity).toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(result);
	}
}
