/*
 * Asks VerificarSituacaoConf for the conference situation of one order and shows it in a TextView
 * as "situation: value". The text shows "updating" before the request starts. On the worker thread
 * the call repeats once per second until a reply with a nonzero code arrives or the task is
 * cancelled. The final reply is then turned into a label on the UI thread. Callers pass the URL,
 * the config JSON and the order JSON at indexes 0 to 2.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SituacaoConfPedidoTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

	private Activity activity;
	/**
	 * The view that is updated both before the request and after it; it must belong to the given
	 * activity's layout for the text to appear there.
	 */
	private TextView txvSituacaoConf;
			
	public SituacaoConfPedidoTask(Activity activity, TextView txvSituacaoConf) {
		super();
		this.activity = activity;
		this.txvSituacaoConf = txvSituacaoConf;
	}

	@Override
	protected void onPreExecute() {
		// Placeholder text shown until onPostExecute replaces it; it also stays if code 1 carries
		// an unknown letter.
		txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+activity.getResources().getString(R.string.atualizando));
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {

		RetornoWSVO retorno;
		
		// Retries every second while there is no reply or the reply code is 0, with no attempt
		// limit, until the task is cancelled; only a cancelled task leaves the loop with null.
		do {
			
			String URL = params[0];
		
			RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
			SoapObject requisicao = requisicaoSoap.soapObject("VerificarSituacaoConf");
			
        	PropertyInfo pJSONConfig = new PropertyInfo();
        	pJSONConfig.setName("pJSONConfig");
        	pJSONConfig.setType(String.class);
        	pJSONConfig.setValue(params[1]);
        	requisicao.addProperty(pJSONConfig);
        	
        	PropertyInfo pJSONPedido = new PropertyInfo();
        	pJSONPedido.setName("pJSONPedido");
        	pJSONPedido.setType(String.class);
        	// params[2] is sent as pJSONPedido with no changes.
        	pJSONPedido.setValue(params[2]);
        	requisicao.addProperty(pJSONPedido);
			
			retorno = requisicaoSoap.executar_RetWS(requisicao, URL);
			
			// Both waiting branches pause one second; a reply with a nonzero code skips the pause
			// and ends the loop at once.
			if(retorno==null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if(retorno.getCod()==0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while((retorno==null || retorno.getCod()==0) && !isCancelled());
		
		
		return retorno;
	}

	@Override
	protected void onPostExecute(RetornoWSVO result) {

		// atuliza o texto de situacao
		if(result!=null) {
			if(result.getCod()==1) {
				// With code 1, the message carries a one-letter situation: "F", "P" and "A" map to
				// the conferido, parcial and nao_Conferido resources.
				if(result.getMsg().compareTo("F")==0) {
					txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+activity.getResources().getString(R.string.conferido));
				} else if(result.getMsg().compareTo("P")==0) {
					txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+activity.getResources().getString(R.string.parcial));
				} else if(result.getMsg().compareTo("A")==0) {
					txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+activity.getResources().getString(R.string.nao_Conferido));
				}
			} else {
				// Any other nonzero code shows the server's message text directly after the label.
				txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+result.getMsg());
			}
		} else {
			// A null result shows a fixed no-reply text instead of a server message.
			txvSituacaoConf.setText(activity.getResources().getString(R.string.situacao) +": "+"Servidor não respondeu");
		}

		super.onPostExecute(result);
	}
}
