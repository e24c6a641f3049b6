/*
 * Makes one VerificarStatusConf_Entr SOAP call to the entry-conference service, with no retry, and
 * returns the reply built by executar_RetWS. Both UI callbacks only delegate to the base class, so
 * the task changes no view of its own; callers read the result through the base class. Callers
 * pass the URL, the config JSON and the entry-conference JSON.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class StatusConferencia_EntTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {
	
	public StatusConferencia_EntTask() {
		super();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected RetornoWSVO doInBackground(String... params) {
		
		// params: 0 is the URL, 1 the config JSON and 2 the entry-conference JSON, sent as
		// pJSONConfig and pJSONConferencias_Entr.
		String URL = params[0];
				
		RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
		SoapObject requisicao = requisicaoSoap.soapObject("VerificarStatusConf_Entr");
		
    	PropertyInfo pJSONConfig = new PropertyInfo();
    	pJSONConfig.setName("pJSONConfig");
    	pJSONConfig.setType(String.class);
    	pJSONConfig.setValue(params[1]);
    	requisicao.addProperty(pJSONConfig);
    	
    	PropertyInfo pJSONConferencias_Entr = new PropertyInfo();
    	pJSONConferencias_Entr.setName("pJSONConferencias_Entr");
    	pJSONConferencias_Entr.setType(String.class);
    	pJSONConferencias_Entr.setValue(params[2]);
    	requisicao.addProperty(pJSONConferencias_Entr);
		
		return requisicaoSoap.executar_RetWS(requisicao, URL);
	}

	@Override
	protected void onPostExecute(RetornoWSVO result) {
		super.onPostExecute(result);
	}
}
