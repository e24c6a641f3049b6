/*
 * Starts or resumes the inspection of an order on the server. On success it saves the order with
 * its conference lot number, stores that number in the config file and opens LeituraProdutos.
 * doInBackground chooses one of two flows by the continuar flag. Resuming only looks up the
 * conference number. A new start calls IniciarConferencia, retries through ReiniciarConferencia
 * when the server answers 13, then looks up the number. Both flows copy the lot number and
 * inspection type from the lookup reply into the order parsed from params[2]. Failures are written
 * to the given TextView rather than shown as a toast.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import br.com.tellevan.conferencia.LeituraProdutos;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.RetornoWS_PedVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class IniciarConferenciaTask extends AsyncTaskFixed<String, Integer, RetornoWS_PedVO> {
	private TextView txvConferencia;
	private ProgressDialog dialog;
	private Activity activity;
	/**
	 * Chooses the flow in doInBackground and is forwarded to LeituraProdutos as the "continuar"
	 * extra.
	 */
	private Boolean continuar = false;

	public IniciarConferenciaTask(Activity activity, TextView txvConferencia, Boolean continuar) {
		this.activity = activity;
		this.txvConferencia = txvConferencia;
		this.continuar = continuar;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Iniciando conferência", true, false);
		super.onPreExecute();
	}

	/**
	 * Caso a conferência esteja sendo continuada, apenas localiza o número da conferência.
	 * Caso contrário ela é iniciada; se o servidor retornar cod = 13 ela é reiniciada e iniciada novamente.
	 */
	@Override
	protected RetornoWS_PedVO doInBackground(String... params) {
		// Expected order is endpoint, config JSON, order JSON.
		String endPoint = params[0];
		RetornoWSVO dados = null;
		if (this.continuar) {
			RequisicaoSoap soap = new RequisicaoSoap();
			SoapObject request = soap.soapObject("LocalizarNroConferencia");

			PropertyInfo _pJSONConfig = new PropertyInfo();
			_pJSONConfig.setName("pJSONConfig");
			_pJSONConfig.setType(String.class);
			_pJSONConfig.setValue(params[1]);
			request.addProperty(_pJSONConfig);

			PropertyInfo _pJSONPedido = new PropertyInfo();
			_pJSONPedido.setName("pJSONPedido");
			_pJSONPedido.setType(String.class);
			_pJSONPedido.setValue(params[2]);
			request.addProperty(_pJSONPedido);

			dados = soap.executar_RetWS(request, endPoint);

			RetornoWS_PedVO retorno;
			// On code 1 the reply message holds the conference lot number as text: msg "57" sets
			// nroloteconf to 57.
			if (dados.getCod() == 1) {
				JSONVO<WSPedidosVO> jsonvo = new JSONVO<WSPedidosVO>(WSPedidosVO.class);
				WSPedidosVO pedidos = jsonvo.jsonToVO(params[2]);

				// The order comes from the caller's own JSON, so the result keeps the caller's
				// fields plus the two set below.
				if (pedidos != null && pedidos.getFields() != null) {
					pedidos.getFields().setNroloteconf(Integer.valueOf(dados.getMsg()));
					pedidos.getFields().setTipoconf(dados.getTipo_conf());
					retorno = new RetornoWS_PedVO(dados, pedidos.getFields());
				} else
					retorno = new RetornoWS_PedVO(dados, null);
			} else
				retorno = new RetornoWS_PedVO(dados, null);

			// If the lookup failed there is no order: nothing is sent, and onPostExecute shows the
			// message. The lot number is set only on the in-memory config and is never written
			// back to the file.
			if (retorno.getPedidosVO() != null) {
				JSONFile<WSConfigVO> configFile = new JSONFile<WSConfigVO>(WSConfigVO.class, activity.getBaseContext());
				WSConfigVO pConfigVO = configFile.read();
				pConfigVO.getFields().setNrolote(retorno.getPedidosVO().getNroloteconf());
				// Only the resume flow sends the "T" flag through ConferindoTask; the new-start
				// flow does not send it.
				ConferindoTask wconferindo = new ConferindoTask("T");
				wconferindo.executarTarefa(pConfigVO.getFields().getUrlIntegracao(), new JSONVO<WSConfigVO>(WSConfigVO.class).voToJSon(pConfigVO));
			}

			return retorno;
		} else {

			dados = iniciarConferencia(endPoint, params[1], params[2]);

			// Code 13 triggers one reset and one more start attempt. If the reset does not return
			// code 1, its reply becomes the result and the start is not repeated.
			if (dados.getCod() == 13) { // Tenta reabrir Conferencia.
				dados = reIniciarConferencia(endPoint, params[1], params[2]);

				// For example, start 13, reset 1, start 1 goes on to the lookup. Start 13, reset 5
				// ends with the reset's code 5 and its message.
				if (dados.getCod() == 1)
					dados = iniciarConferencia(endPoint, params[1], params[2]);
			}

			// The lot number is read only from the lookup reply that follows, not from the start
			// reply.
			if (dados.getCod() == 1) {
				RequisicaoSoap soap = new RequisicaoSoap();
				SoapObject request = soap.soapObject("LocalizarNroConferencia");

				PropertyInfo _pJSONConfig = new PropertyInfo();
				_pJSONConfig.setName("pJSONConfig");
				_pJSONConfig.setType(String.class);
				_pJSONConfig.setValue(params[1]);
				request.addProperty(_pJSONConfig);

				PropertyInfo _pJSONPedido = new PropertyInfo();
				_pJSONPedido.setName("pJSONPedido");
				_pJSONPedido.setType(String.class);
				_pJSONPedido.setValue(params[2]);
				request.addProperty(_pJSONPedido);

				dados = soap.executar_RetWS(request, endPoint);

				if (dados.getCod() == 1) {
					JSONVO<WSPedidosVO> jsonvo = new JSONVO<WSPedidosVO>(WSPedidosVO.class);
					WSPedidosVO pedidos = jsonvo.jsonToVO(params[2]);

					if (pedidos != null && pedidos.getFields() != null) {
						pedidos.getFields().setNroloteconf(Integer.valueOf(dados.getMsg()));
						pedidos.getFields().setTipoconf(dados.getTipo_conf());
						return new RetornoWS_PedVO(dados, pedidos.getFields());
					} else
						return new RetornoWS_PedVO(dados, null);
				} else
					return new RetornoWS_PedVO(dados, null);
			} else
				return new RetornoWS_PedVO(dados, null);
		}
	}

	@Override
	protected void onPostExecute(RetornoWS_PedVO result) {
		dialog.dismiss();
		// A null result and a missing inner reply are both shown as no answer from the server.
		if (result != null && result.getRetornoWSVO() != null) {
			if (result.getRetornoWSVO().getCod() == 1) {
				// Gravar os itens/completo
				JSONFile<WSPedidosVO> pedidoFile = new JSONFile<WSPedidosVO>(WSPedidosVO.class, activity);
				// The merged order fields are wrapped in a new WSPedidosVO and written over the
				// stored order file.
				WSPedidosVO pedido = new WSPedidosVO(result.getPedidosVO());
				pedidoFile.write(pedido);
				// Atualizar o número do lote
				JSONFile<WSConfigVO> configFile = new JSONFile<WSConfigVO>(WSConfigVO.class, activity);
				WSConfigVO pConfigVO = configFile.read();
				// Copies the lot number into the config file, so the stored config and the stored
				// order agree before the next screen starts.
				pConfigVO.getFields().setNrolote(pedido.getFields().getNroloteconf());
				configFile.write(pConfigVO);
				Intent it = new Intent(activity, LeituraProdutos.class);
				it.putExtra("continuar", continuar);
				activity.startActivity(it);
				// Finishing removes this screen from the back stack, so pressing back on the
				// reading screen does not return here.
				activity.finish();
			} else
				txvConferencia.setText(result.getRetornoWSVO().getMsg());
		} else
			txvConferencia.setText("Servidor não respondeu");

		super.onPostExecute(result);
	}

	/**
	 * Sends the start request with the same two JSON arguments as the lookup and returns the
	 * server's reply as is.
	 */
	private RetornoWSVO iniciarConferencia(String endPoint, String pConfigVO, String pedidosVO) {
		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject request = soap.soapObject("IniciarConferencia");

		PropertyInfo _pJSONConfig = new PropertyInfo();
		_pJSONConfig.setName("pJSONConfig");
		_pJSONConfig.setType(String.class);
		_pJSONConfig.setValue(pConfigVO);
		request.addProperty(_pJSONConfig);

		PropertyInfo _pJSONPedido = new PropertyInfo();
		_pJSONPedido.setName("pJSONPedido");
		_pJSONPedido.setType(String.class);
		_pJSONPedido.setValue(pedidosVO);
		request.addProperty(_pJSONPedido);

		return soap.executar_RetWS(request, endPoint);
	}

	/**
	 * Takes the same arguments as iniciarConferencia but calls ReiniciarConferencia, and it is
	 * only called after a code 13.
	 */
	private RetornoWSVO reIniciarConferencia(String endPoint, String pConfigVO, String pedidosVO) {
		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject request = soap.soapObject("ReiniciarConferencia");

		PropertyInfo _pJSONConfig = new PropertyInfo();
		_pJSONConfig.setName("pJSONConfig");
		_pJSONConfig.setType(String.class);
		_pJSONConfig.setValue(pConfigVO);
		request.addProperty(_pJSONConfig);

		PropertyInfo _pJSONPedido = new PropertyInfo();
		_pJSONPedido.setName("pJSONPedido");
		_pJSONPedido.setType(String.class);
		_pJSONPedido.setValue(pedidosVO);
		request.addProperty(_pJSONPedido);

		return soap.executar_RetWS(request, endPoint);
	}
}
