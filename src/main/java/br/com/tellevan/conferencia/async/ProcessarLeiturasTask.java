/*
 * Submits one reading, held in a shared Conferencias_LeituraVO, to ProcessarLeitura. While the
 * server answers code 0 it resubmits once per second, writing the outcome into the VO's processado
 * and resultadoconf fields. The VO is changed on the worker thread, and the lists that show it are
 * refreshed later on the UI thread in onPostExecute. If the final processado differs from the
 * value captured at construction, the readings list is redrawn and a LocalizarPed_ProdsTask
 * reloads order products from the stored order and config files. A final "E" also rings a sound
 * and vibrates.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.adapter.LeituraProdutosAdapter;
import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ProcessarLeiturasTask extends AsyncTaskFixed<String, Integer, String> {

	private Conferencias_LeituraVO conferencias_LeituraVO;
	private LeituraProdutosAdapter leituraProdutosAdapter;
	private Ped_ProdsAdapter ped_ProdsAdapter;
	/**
	 * Value of processado captured in the constructor; for example "N" followed by a final "C"
	 * triggers the refresh, while "C" followed by "C" does nothing.
	 */
	private String processado;
	private Activity activity;
	/**
	 * Only handed on unchanged to the LocalizarPed_ProdsTask started in onPostExecute.
	 */
	private String ordenarPor;

	public ProcessarLeiturasTask(Activity activity, Conferencias_LeituraVO conferencias_LeituraVO, LeituraProdutosAdapter leituraProdutosAdapter, Ped_ProdsAdapter ped_ProdsAdapter, String ordenarPor) {
		super();
		this.activity = activity;
		this.conferencias_LeituraVO = conferencias_LeituraVO;
		this.leituraProdutosAdapter = leituraProdutosAdapter;
		this.ped_ProdsAdapter = ped_ProdsAdapter;
		this.processado = conferencias_LeituraVO.getProcessado();
		this.ordenarPor = ordenarPor;
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Each pass builds a fresh request and serializes the VO again, so the JSON sent carries
		// the processado value set by the previous pass.
		do {
		
			// params: 0 is the URL and 1 the config JSON; no other entry is read by this task.
			String URL = params[0];
			
			// Default constructor, unlike the entry-conference tasks, which pass
			// WSInterface.Conferencias_Entrada.
			RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
			SoapObject requisicao = requisicaoSoap.soapObject("ProcessarLeitura");
			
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
			
			RetornoWSVO wsvo = requisicaoSoap.executar_RetWS(requisicao, URL);

			// Code 1 maps to "C", 0 to "N", any other code or an empty answer (null) to "E".
			if(wsvo != null && wsvo.getCod()==1) {
				conferencias_LeituraVO.setProcessado("C");
			} else if(wsvo != null && wsvo.getCod()==0) {
				conferencias_LeituraVO.setProcessado("N");
				try {
					// One-second pause before resubmitting; an interrupt only prints the stack
					// trace and the loop goes on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				conferencias_LeituraVO.setProcessado("E");
			}
			// The message is written on every outcome, including success, so the list can show the
			// latest server text.
			conferencias_LeituraVO.setResultadoconf(wsvo == null ? "Servidor não respondeu" : wsvo.getMsg());
			
		} while(conferencias_LeituraVO.getProcessado().compareTo("N")==0);
		
		// Always "C" or "E" here, because the loop ends only once processado is no longer "N".
		return conferencias_LeituraVO.getProcessado();
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(result.compareTo(processado)!=0) {

	    	leituraProdutosAdapter.notifyDataSetChanged();
		
	    	// atualizar a quantidade de conferidos do pedido na tabela
	    	
	    	// atualiza o adapter da tabela
	    	
			WSPedidosVO wsPedidosVO = new JSONFile<WSPedidosVO>(WSPedidosVO.class, activity).read();
			WSConfigVO wsConfigVO = new JSONFile<WSConfigVO>(WSConfigVO.class, activity).read();
		
			JSONVO<WSConfigVO> jsonvoConfig = new JSONVO<WSConfigVO>(WSConfigVO.class);
			JSONVO<WSPedidosVO> jsonvoPedidos = new JSONVO<WSPedidosVO>(WSPedidosVO.class);
			
			LocalizarPed_ProdsTask localizarPed_ProdsTask = new LocalizarPed_ProdsTask(ped_ProdsAdapter, false, ordenarPor);
			// Passes the integration URL from the stored config, then the config and orders
			// serialized back to JSON.
			localizarPed_ProdsTask.executarTarefa(wsConfigVO.getFields().getUrlIntegracao(), jsonvoConfig.voToJSon(wsConfigVO), jsonvoPedidos.voToJSon(wsPedidosVO));
			
			// Only the error outcome alerts the user; "C" just refreshes.
			if(result.compareTo("E")==0) {
				MediaPlayer mp = MediaPlayer.create(activity, R.raw.campainha);
		        mp.start();
		        
		        // After 2 seconds the sound is stopped if it is still playing, and released.
		        CountDownTimer timer = new CountDownTimer(2000, 2000) {

		        	public void onTick(long millisUntilFinished) {

		           	}

		           	public void onFinish() {
		           		if(mp.isPlaying()){
		           			mp.stop();
		        		}
		        		mp.release();
		            }
		        };
		        timer.start();
		       
		        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				// Android vibrate pattern: alternating off and on durations in ms, starting with
				// off, and -1 means play once. Here that is six 100 ms pulses over about 1.95 s in
				// total.
				long[] pattern = {0,100,110,100,210,100,310,100,410,100,310,100};
				vibrator.vibrate(pattern,-1);
			}
					
		}
		
		super.onPostExecute(result);
	}
}
