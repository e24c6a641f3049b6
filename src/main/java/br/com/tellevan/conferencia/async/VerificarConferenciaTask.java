/*
 * Checks a conferência on the SOAP server in the background and, based on the reply code, either
 * shows a message or chains into IniciarConferenciaTask. The three string parameters are kept in
 * fields so that the reply handler can forward the same URL, configuration JSON and order JSON to
 * the next task. A non-cancelable progress dialog covers the call and is dismissed when the reply
 * arrives.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VerificarConferenciaTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

	private Activity activity;
	private TextView txvConferencia;
	private ProgressDialog dialog;
	/**
	 * Filled by doInBackground and read later by onPostExecute and the choice listener; they stay
	 * at their initial values until the task runs.
	 */
	private String urlIntegracao = "", config = null, pedidos = null;
	public VerificarConferenciaTask(Activity activity, TextView txvConferencia) {
		this.activity = activity;
		this.txvConferencia = txvConferencia;
	}
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Validando Conferência", true, false);	
		super.onPreExecute();
	}
	@Override
	protected RetornoWSVO doInBackground(String... params) {
		// Expects at least three parameters in this order: integration URL, configuration JSON,
		// order JSON; with fewer it throws ArrayIndexOutOfBoundsException.
		urlIntegracao = params[0];
		config = params[1];
		pedidos = params[2];
		return verificarConferencia(urlIntegracao, config, pedidos);
	}
	private RetornoWSVO verificarConferencia(String url, String config,
			String pedidos) {
		RequisicaoSoap requisicao = new RequisicaoSoap();
		SoapObject soap = requisicao.soapObject("VerificarConferencia");
		
		PropertyInfo info = new PropertyInfo();
		info.setName("pJSONConfig");
		info.setType(String.class);
		info.setValue(config);
		soap.addProperty(info);
		
		PropertyInfo info1 = new PropertyInfo();
		info1.setName("pJSONPedido");
		info1.setType(String.class);
		info1.setValue(pedidos);
		soap.addProperty(info1);
				
		return requisicao.executar_RetWS(soap, url);
	}
	@Override
	protected void onPostExecute(RetornoWSVO result) {
		dialog.dismiss();
		if(null==result){
			txvConferencia.setText("Servidor não respondeu");
		}else if(result.getCod()==13){
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			dlg.setTitle("Deseja Continuar ou Reiniciar a conferência informada?");
			String[] opcoes = new String[]{"Continuar","Reiniciar"};
			DialogInterface.OnClickListener listener = 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean continuar=false;
							if(which==0)continuar=true;
							IniciarConferenciaTask task = new IniciarConferenciaTask(activity, txvConferencia, continuar);
							task.executarTarefa(urlIntegracao, config, pedidos);
						}
					};
					dlg.setItems(opcoes, listener );
					dlg.create().show();
		}else if(result.getCod()==1){
			IniciarConferenciaTask task = new IniciarConferenciaTask(activity, txvConferencia, false);
			task.executarTarefa(urlIntegracao, config, pedidos);
		}else {
			txvConferencia.setText(result.getMsg());
		}
	}
}
