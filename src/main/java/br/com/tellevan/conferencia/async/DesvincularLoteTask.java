/*
 * Unlinks a lot by sending "DesvinculaLote" to the Conferencias_Entrada service with five
 * positional string arguments. On success it refreshes the caller's list by clicking the filter
 * button, then shows the server message. The task keeps the activity and the button passed in and
 * shows a blocking dialog while the call runs.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ImageButton;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DesvincularLoteTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {
	private Activity activity;
	private ProgressDialog dialog;
	/**
	 * This button's click handler reloads the list; the task clicks it from code after a
	 * successful unlink.
	 */
	private ImageButton btFiltrar;

	public DesvincularLoteTask(Activity activity, ImageButton btFiltrar) {
		this.activity = activity;
		this.btFiltrar = btFiltrar;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Desvinculando lote...", true, false);
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {
		// Expected order is endpoint, config JSON, lot number, conference number, conference lot
		// number, product code. Every value is sent as a string.
		String endPoint = params[0];
		
		// Uses the Conferencias_Entrada interface, unlike the tasks built with the no-argument
		// constructor.
		RequisicaoSoap soap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
		SoapObject request = soap.soapObject("DesvinculaLote");

		PropertyInfo _pJSONConfig = new PropertyInfo();
		_pJSONConfig.setName("pJSONConfig");
		_pJSONConfig.setType(String.class);
		_pJSONConfig.setValue(params[1]);
		request.addProperty(_pJSONConfig);
		
		PropertyInfo _pNroLote= new PropertyInfo();
		_pNroLote.setName("pNroLote");
		_pNroLote.setType(String.class);
		_pNroLote.setValue(params[2]);
		request.addProperty(_pNroLote);
		
		PropertyInfo _pNroConf = new PropertyInfo();
		_pNroConf.setName("pNroConf");
		_pNroConf.setType(String.class);
		_pNroConf.setValue(params[3]);
		request.addProperty(_pNroConf);

		PropertyInfo _pNroLoteConf = new PropertyInfo();
		_pNroLoteConf.setName("pNroLoteConf");
		_pNroLoteConf.setType(String.class);
		_pNroLoteConf.setValue(params[4]);
		request.addProperty(_pNroLoteConf);
		
		PropertyInfo _pCodProduto = new PropertyInfo();
		_pCodProduto.setName("pCodProduto");
		_pCodProduto.setType(String.class);
		_pCodProduto.setValue(params[5]);
		request.addProperty(_pCodProduto);

		return soap.executar_RetWS(request, endPoint);
	}
	
	@Override
	protected void onPostExecute(RetornoWSVO result) {
		dialog.dismiss();
		if (result != null) {
			// Success here is code 100, not 1 as in the status tasks. Any other non-null code only
			// closes the dialog, with no message.
			if (result.getCod() == 100) {
				// callOnClick invokes the button's listener directly on the UI thread, so the
				// refresh starts before the toast appears.
				btFiltrar.callOnClick();
				new Toast(activity).toastAlert(result.getMsg());
			}
		} else {
			// Exibe na tela a mensagem de Erro
			new Toast(activity).toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(result);
	}

}
