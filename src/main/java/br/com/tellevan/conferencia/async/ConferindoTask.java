/*
 * Sends a "ProcessarConferindo" SOAP call with the caller's config JSON and a flag fixed at
 * construction, and returns the raw reply string. It overrides no UI hook, so that reply goes
 * nowhere.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.soap.RequisicaoSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * AsynkTask responsável por informar ao servidor que uma conferência está sendo iniciada/parada
 */
public class ConferindoTask extends AsyncTaskFixed<String, Void, String> {

	/**
	 * The default "F" is replaced by the constructor; IniciarConferenciaTask passes "T".
	 */
	private String conferindo = "F";

	public ConferindoTask(String conferindo) {
		this.conferindo = conferindo;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the endpoint and params[1] the config JSON; with fewer than two arguments
		// the array access throws.
		String endPoint = params[0];

		RequisicaoSoap soap = new RequisicaoSoap();

		SoapObject request = soap.soapObject("ProcessarConferindo");

		PropertyInfo _pJSONConfig = new PropertyInfo();
		_pJSONConfig.setName("pJSONConfig");
		_pJSONConfig.setType(String.class);
		_pJSONConfig.setValue(params[1]);
		request.addProperty(_pJSONConfig);

		PropertyInfo _pConferindo = new PropertyInfo();
		_pConferindo.setName("pConferindo");
		_pConferindo.setType(String.class);
		_pConferindo.setValue(conferindo);
		request.addProperty(_pConferindo);

		return soap.executar(request, endPoint);
	}
}
