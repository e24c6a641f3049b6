/*
 * Checks the status of an entry conference through a SOAP web service and, depending on the
 * returned code, either starts an IniciarConferencia_EntrTask or writes a message to the given
 * TextView. A progress dialog is shown before the call and dismissed when the result arrives. The
 * three input strings are kept in fields so that the result handler can pass the same values on to
 * the follow-up task.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VerificarConferencia_EntrTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

	private ProgressDialog dialog;
	private Activity activity;
	private TextView txvConferencia;
	private String urlIntegracao = "", config = null, confEntr = null;
	/**
	 * User's choice in the code 13 dialog: true for "Continuar" and false for "Reiniciar". It is
	 * passed unchanged to IniciarConferencia_EntrTask.
	 */
	private boolean wAcao = false;
	
	public VerificarConferencia_EntrTask(Activity activity, TextView txvConferencia) {
		this.activity = activity;
		this.txvConferencia = txvConferencia;
	}
	
	@Override
	protected void onPreExecute() {
		
		// Indeterminate and not cancelable, so it stays on screen until onPostExecute dismisses
		// it.
		dialog = ProgressDialog.show(activity, "Aguarde...", "Validando Conferência", true, false);
		
		super.onPreExecute();
	}
	
	@Override
	protected RetornoWSVO doInBackground(String... params) {

		// params must hold at least three items in the order URL, config JSON, conference JSON.
		// Fewer items throw ArrayIndexOutOfBoundsException.
		urlIntegracao = params[0];
		config = params[1];
		confEntr = params[2];
		
		return verificarConferencia_Entr(urlIntegracao, config, confEntr);
	}

	
	
	/**
	 * Verifica a situação da conferência de entrada no web service.
	 * 
	 * @param urlIntegracao Url de integração com web service.
	 * @param config JSON de configuração.
	 * @param confEntr JSON da conferência de entrada.
	 * 
	 * @return retorno da web service.
	 * */
	private RetornoWSVO verificarConferencia_Entr(String urlIntegracao, String config, String confEntr){
		
		RequisicaoSoap reqSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
		
		// Calls the operation "VerificarConferencia_Entr" of the Conferencias_Entrada interface,
		// sending the two JSON strings as properties.
		SoapObject soapObject = reqSoap.soapObject("VerificarConferencia_Entr");
		
		PropertyInfo propertyPJSONConfig = new PropertyInfo();
		propertyPJSONConfig.setName("pJSONConfig");
		propertyPJSONConfig.setType(String.class);
		propertyPJSONConfig.setValue(config);																										
		soapObject.addProperty(propertyPJSONConfig);
		
		PropertyInfo propertyPJSONConferencia = new PropertyInfo();
		propertyPJSONConferencia.setName("pJSONConferencias_Entr");
		propertyPJSONConferencia.setType(String.class);
		propertyPJSONConferencia.setValue(confEntr);																										
		soapObject.addProperty(propertyPJSONConferencia);
		
		// The result can be null, which onPostExecute reports as the server not responding.
		return reqSoap.executar_RetWS(soapObject, urlIntegracao);
	}
	
	@Override
	protected void onPostExecute(RetornoWSVO result) {
		
		dialog.dismiss();
		
		// Four outcomes: null shows a fixed message, code 13 asks the user, code 1 starts the
		// conference directly, and any other code shows the server's message.
		if(result == null){
			
			txvConferencia.setText("Servidor não respondeu");
			
		}else if(result.getCod() == 13){
			
			//Caixa de dialogo com opcoes "Continuar" ou "Reiniciar" conferencia
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    builder.setTitle("Deseja Continuar ou Reiniciar a conferência informada?");
		    builder.setItems(new CharSequence[] {"Continuar", "Reiniciar"}, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   // which is the index of the tapped item, so 0 is "Continuar" and 1 is
		                   // "Reiniciar".
		                   switch (which){
		                   case 0:
		                	   wAcao = true;
		                	   break;
		                   case 1:
		                	   wAcao = false;
		                	   break;
		                   }
		                   

		           		// Restarting deletes the data already read, so it needs a second
		           		// confirmation. Choosing "Não" only closes the dialog and starts nothing.
		           		if(!wAcao){
		           			
		    		            
		    		            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		    					
		    					alert.setTitle("Confirmação");
		    					alert.setMessage("Ao Reiniciar a Conferência, todos os dados já lidos desta conferência serão excluídos.\nDeseja continuar?")
		    						 .setIcon(R.drawable.confirmacao)
		    						 .setCancelable(false)
		    						 .setPositiveButton("Sim",
		    								 new DialogInterface.OnClickListener() {
		    							 		public void onClick(DialogInterface dialog, int which) {
		    							 			
		    							 			new IniciarConferencia_EntrTask(activity, txvConferencia, wAcao).executarTarefa(new String[] {urlIntegracao, config, confEntr});
		    										
				    		                   }})
		    						 .setNegativeButton("Não", null)
		    					.show();
		           			
		    			}else{
		    				new IniciarConferencia_EntrTask(activity, txvConferencia, wAcao).executarTarefa(new String[] {urlIntegracao, config, confEntr});
		    			}     
		           		
		                           
		               }
		    });
		    builder.create().show();
			
		}else if(result.getCod() == 1){
			
			// Same false flag as "Reiniciar", but no confirmation is asked.
			new IniciarConferencia_EntrTask(activity, txvConferencia, false).executarTarefa(new String[]{urlIntegracao, config, confEntr});
		
		}else{
			txvConferencia.setText(result.getMsg());
		}
	}

}
