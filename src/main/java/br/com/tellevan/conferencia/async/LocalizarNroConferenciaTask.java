/*
 * Asks the server, through "LocalizarNroConferencia", for the conference lot number of an order.
 * doInBackground re-parses the order JSON it sent, sets nroloteconf from the reply message and
 * wraps both in a RetornoWS_PedVO. On code 1, onPostExecute writes that order to a local JSON file
 * and opens ResultadoConferencia. Other codes show the server message, and a missing reply shows a
 * no-response alert. A progress dialog covers the whole call.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import br.com.tellevan.conferencia.ResultadoConferencia;
import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.RetornoWS_PedVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocalizarNroConferenciaTask extends AsyncTaskFixed<String, Integer, RetornoWS_PedVO> {

	private ProgressDialog dialog;
	private Activity activity;

	public LocalizarNroConferenciaTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...",
				"Localizando conferência", true, false);

		super.onPreExecute();
	}

	@Override
	protected RetornoWS_PedVO doInBackground(String... params) {
		// params: [0] service URL, [1] configuration JSON, [2] order JSON. The order JSON is both
		// sent to the server and parsed again below.
		String URL = params[0];
		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject soapObject = soap.soapObject("LocalizarNroConferencia");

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

		RetornoWSVO retorno = soap.executar_RetWS(soapObject, URL);

		if (retorno != null && retorno.getCod() == 1) {
			JSONVO<WSPedidosVO> jsonVO = new JSONVO<>(WSPedidosVO.class);
			WSPedidosVO vo = jsonVO.jsonToVO(params[2]);
			// Integer.valueOf throws in the background thread when the message is not a decimal
			// integer.
			if (vo != null && vo.getFields() != null) {
				// A mensagem de retorno traz o número do lote de conferência
				vo.getFields().setNroloteconf(Integer.valueOf(retorno.getMsg()));
				return new RetornoWS_PedVO(retorno, vo.getFields());
			} else {
				return new RetornoWS_PedVO(retorno, null);
			}
		}

		// A null reply is still wrapped, so onPostExecute must check getRetornoWSVO() for null as
		// well as the wrapper.
		return new RetornoWS_PedVO(retorno, null);
	}

	@Override
	protected void onPostExecute(RetornoWS_PedVO retorno) {
		dialog.dismiss();
		if (retorno != null && retorno.getRetornoWSVO() != null) {
			if (retorno.getRetornoWSVO().getCod() == 1) {
				JSONFile<WSPedidosVO> jsonFile = new JSONFile<WSPedidosVO>(WSPedidosVO.class, activity);
				jsonFile.write(new WSPedidosVO(retorno.getPedidosVO()));

				// The intent carries no extras; the order data reach the next screen only through
				// the file written above.
				Intent intent = new Intent(activity, ResultadoConferencia.class);
				activity.startActivity(intent);
			} else {
				Toast toast = new Toast(activity);
				toast.toastAlert(retorno.getRetornoWSVO().getMsg());
			}
		} else {
			Toast toast = new Toast(activity);
			toast.toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(retorno);
	}

}
