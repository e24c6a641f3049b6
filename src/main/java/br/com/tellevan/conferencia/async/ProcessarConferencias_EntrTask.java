/*
 * Sends one ProcessarConferencia_Entr SOAP call to the entry-conference service on a worker thread
 * and shows a blocking progress dialog while it runs. The caller passes three strings to execute:
 * the endpoint URL, the configuration JSON and the entry-conference JSON. Back on the UI thread,
 * code 1 opens the ResultadoConferencia_Entr screen for a result. Any other code shows the
 * server's message, and no reply shows a fixed alert.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import br.com.tellevan.conferencia.ResultadoConferencia_Entr;
import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ProcessarConferencias_EntrTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

	private Activity activity;
	private ProgressDialog dialog;
	
	public ProcessarConferencias_EntrTask(Activity activity, String parametro) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The last two arguments make the dialog indeterminate and not cancelable, so only the
		// dismiss in onPostExecute closes it.
		dialog = ProgressDialog.show(activity, "Aguarde...", "Processando conferência de Entrada", true, false);
		super.onPreExecute();
	}
	
	@Override
	protected RetornoWSVO doInBackground(String... params) {
		
		// params: 0 is the URL, 1 the config JSON and 2 the entry-conference JSON; with fewer than
		// three entries the array access throws.
		String URL = params[0];
		
		
		RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
		
		SoapObject requisicao = requisicaoSoap.soapObject("ProcessarConferencia_Entr");
		
		PropertyInfo pJSONConfig = new PropertyInfo();
		pJSONConfig.setName("pJSONConfig");
		pJSONConfig.setType(String.class);
		pJSONConfig.setValue(params[1]);
		requisicao.addProperty(pJSONConfig);
		
		PropertyInfo pJSONConferencias_Entrada = new PropertyInfo();
		pJSONConferencias_Entrada.setName("pJSONConferencias_Entrada");
		pJSONConferencias_Entrada.setType(String.class);
		pJSONConferencias_Entrada.setValue(params[2]);
		requisicao.addProperty(pJSONConferencias_Entrada);
		
		return requisicaoSoap.executar_RetWS(requisicao, URL);
	}

	@Override
	protected void onPostExecute(RetornoWSVO result) {
		
		// Dismissed before any branch so the dialog closes on success, on a server error and on a
		// null reply alike.
		dialog.dismiss();
		
		if(result==null) {
			new Toast(activity).toastAlert("Servidor não respondeu");
		} else {
			// Only code 1 counts as success; 0 and every other code fall to the else branch and
			// show result.getMsg().
			if(result.getCod()==1) {
				Intent it = new Intent(activity, ResultadoConferencia_Entr.class);
				// This request code is what the calling activity will receive in onActivityResult.
				activity.startActivityForResult(it, Consts.CODE_PROCESSARCONFERENCIA);
			} else {
				new Toast(activity).toastAlert(result.getMsg());
			}
		}
		
		super.onPostExecute(result);
	}
}
