/*
 * Sends edited lot data to the "EditaLote" operation of the Conferencias_Entrada service: lot
 * name, expiry date, quantity and the identifying numbers. On code 100 it returns the
 * constructor's quantity to the calling activity as the "qtde" extra with RESULT_OK and closes
 * that activity. On any other code, or no reply, the activity stays open and an alert is shown.
 * The quantity sent to the server comes from params[8], so the caller must keep it consistent with
 * the Float passed to the constructor.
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

/**
 * AsyncTask responsável por editar informações do lote
 */
public class EditarLotesTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {
	private Activity activity;
	private ProgressDialog dialog;
	/**
	 * Only reported back to the caller; this field is not sent to the server.
	 */
	private Float qtde;
	
	public EditarLotesTask(Activity activity, Float qtde) {
		this.activity = activity;
		this.qtde = qtde;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Verificando lote...", true, false);
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {
		// Expected order is endpoint, config JSON, lot number, lot name, conference number,
		// conference lot number, product code, expiry date, quantity. Nine entries are required.
		String endPoint = params[0];
		
		RequisicaoSoap soap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
		SoapObject request = soap.soapObject("EditaLote");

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
		
		PropertyInfo _pNomeLote= new PropertyInfo();
		_pNomeLote.setName("pNomeLote");
		_pNomeLote.setType(String.class);
		_pNomeLote.setValue(params[3]);
		request.addProperty(_pNomeLote);
		
		PropertyInfo _pNroConf = new PropertyInfo();
		_pNroConf.setName("pNroConf");
		_pNroConf.setType(String.class);
		_pNroConf.setValue(params[4]);
		request.addProperty(_pNroConf);

		PropertyInfo _pNroLoteConf = new PropertyInfo();
		_pNroLoteConf.setName("pNroLoteConf");
		_pNroLoteConf.setType(String.class);
		_pNroLoteConf.setValue(params[5]);
		request.addProperty(_pNroLoteConf);
		
		PropertyInfo _pCodProduto = new PropertyInfo();
		_pCodProduto.setName("pCodProduto");
		_pCodProduto.setType(String.class);
		_pCodProduto.setValue(params[6]);
		request.addProperty(_pCodProduto);

		PropertyInfo _pDataValidade = new PropertyInfo();
		_pDataValidade.setName("pDataValidade");
		_pDataValidade.setType(String.class);
		_pDataValidade.setValue(params[7]);
		request.addProperty(_pDataValidade);
		
		// The quantity is declared as String, so it travels as text in whatever format the caller
		// built.
		PropertyInfo _pQtde = new PropertyInfo();
		_pQtde.setName("pQtde");
		_pQtde.setType(String.class);
		_pQtde.setValue(params[8]);
		request.addProperty(_pQtde);

		return soap.executar_RetWS(request, endPoint);
	}
	
	@Override
	protected void onPostExecute(RetornoWSVO result) {
		dialog.dismiss();
		if (result != null) {
			if (result.getCod() == 100) {
				// Reuses the activity's own launching intent as the result, so the caller receives
				// the original extras plus "qtde".
				activity.getIntent().putExtra("qtde", qtde);
				// The result is set before finish so that it reaches the caller.
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				activity.finish();
			} else {
				// Exibe na tela a mensagem de Erro
				new Toast(activity).toastAlert(result.getMsg());
			}
		} else {
			// Exibe na tela a mensagem de Erro
			new Toast(activity).toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(result);
	}
}
