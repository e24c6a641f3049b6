/*
 * Polls VerificarLeitura for one reading, held in a shared Conferencias_LeituraVO, once per second
 * while the server returns code 0. Each reply's code and message are copied onto the VO's status
 * and resultadoconf. On the UI thread the adapter is notified only if the final status differs
 * from the status captured in the constructor. Callers pass the URL at index 0 and the config JSON
 * at index 1.
 */
package br.com.tellevan.conferencia.async;

import br.com.tellevan.conferencia.adapter.NAOPRECISAResultadoConferenciaAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConferencias_LeituraVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ResultadoConferenciaTask extends AsyncTaskFixed<String, Integer, Integer> {

	private Conferencias_LeituraVO conferencias_LeituraVO;
	private NAOPRECISAResultadoConferenciaAdapter resultadoConferenciaAdapter;
	/**
	 * Status captured when the task is built, used as the baseline for the change check in
	 * onPostExecute.
	 */
	private int status;

	public ResultadoConferenciaTask(Conferencias_LeituraVO conferencias_LeituraVO, NAOPRECISAResultadoConferenciaAdapter resultadoConferenciaAdapter) {
		super();
		this.resultadoConferenciaAdapter = resultadoConferenciaAdapter;
		this.conferencias_LeituraVO = conferencias_LeituraVO;
		this.status = conferencias_LeituraVO.getStatus();
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		// The VO is serialized again on each pass, so every poll sends its current state.
		do {

			RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
			SoapObject requisicao = requisicaoSoap.soapObject("VerificarLeitura");
			
        	PropertyInfo pJSONConfig = new PropertyInfo();
        	pJSONConfig.setName("pJSONConfig");
        	pJSONConfig.setType(String.class);
        	pJSONConfig.setValue(params[1]);
        	requisicao.addProperty(pJSONConfig);
			
        	PropertyInfo pJSONConferencia_Leitura = new PropertyInfo();
        	pJSONConferencia_Leitura.setName("pJSONConferencia_Leitura");
        	pJSONConferencia_Leitura.setType(String.class);
        	JSONVO<WSConferencias_LeituraVO> jsonvo = new JSONVO<WSConferencias_LeituraVO>(WSConferencias_LeituraVO.class);
        	pJSONConferencia_Leitura.setValue(jsonvo.voToJSon(new WSConferencias_LeituraVO(conferencias_LeituraVO)));
        	requisicao.addProperty(pJSONConferencia_Leitura);
			
			RetornoWSVO retornoWSVO = requisicaoSoap.executar_RetWS(requisicao, params[0]);
			
			// Code 0 clears the message and sets status 0, which keeps the loop going; any other
			// code becomes the status and ends it, so code 2 returns 2.
			if(retornoWSVO.getCod()==0) {
				conferencias_LeituraVO.setResultadoconf("");
				conferencias_LeituraVO.setStatus(0);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				conferencias_LeituraVO.setResultadoconf(retornoWSVO.getMsg());
				conferencias_LeituraVO.setStatus(retornoWSVO.getCod());
			}
		
		} while(conferencias_LeituraVO.getStatus()==0);
		
		// Always nonzero at this point, because status 0 repeats the loop.
		return conferencias_LeituraVO.getStatus();
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		// The Integer is unboxed so the values are compared, not the object references.
		if(status != result.intValue()) {
	    	resultadoConferenciaAdapter.notifyDataSetChanged();
		}
		
		super.onPostExecute(result);
		
	}
}
