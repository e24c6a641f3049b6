/*
 * Entry-conference counterpart of the order reading flow: it submits one reading, held in a shared
 * Confer_Entr_LeituraVO, to ProcessarLeitura_Entr. While the answer is code 0 it retries every
 * second, storing the outcome letter and message on the VO. On the UI thread, a change from the
 * processado captured at construction redraws the readings list. It then starts
 * LocalizarConfer_Entr_ProdsTask with the stored config and entry-conference JSON to reload the
 * product table. A final "E" adds a bell sound and a vibration.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutos_EntrAdapter;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConfer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ProcessarLeituras_EntrTask extends
		AsyncTaskFixed<String, Integer, String> {

	private Confer_Entr_LeituraVO confer_Entr_LeituraVO;
	private LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter;
	private Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter;
	/**
	 * Snapshot of the VO's processado before the task runs; onPostExecute compares the final
	 * letter with it, so an unchanged outcome skips every refresh.
	 */
	private String processado;
	private Activity activity;

	public ProcessarLeituras_EntrTask(Activity activity,
			Confer_Entr_LeituraVO confer_Entr_LeituraVO,
			LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter,
			Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter) {
		super();
		this.activity = activity;
		this.confer_Entr_LeituraVO = confer_Entr_LeituraVO;
		this.leituraProdutos_EntrAdapter = leituraProdutos_EntrAdapter;
		this.conferencia_Entr_ProdsAdapter = conferencia_Entr_ProdsAdapter;
		this.processado = confer_Entr_LeituraVO.getProcessado();
	}

	@Override
	protected String doInBackground(String... params) {

		// The VO is serialized again on each pass, so every retry sends its current state,
		// including the "N" set by the previous pass.
		do {

			// params: 0 is the URL and 1 the config JSON; the entry-conference data reaches the
			// request only through the VO.
			String URL = params[0];

			// Targets the entry-conference service interface instead of the default one used by
			// the order tasks.
			RequisicaoSoap requisicaoSoap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
			SoapObject requisicao = requisicaoSoap
					.soapObject("ProcessarLeitura_Entr");

			PropertyInfo pJSONConfig = new PropertyInfo();
			pJSONConfig.setName("pJSONConfig");
			pJSONConfig.setType(String.class);
			pJSONConfig.setValue(params[1]);
			requisicao.addProperty(pJSONConfig);

			PropertyInfo pJSONConfer_Entr_Leitura = new PropertyInfo();
			pJSONConfer_Entr_Leitura
					.setName("pJSONConfer_Entr_Leitura");
			pJSONConfer_Entr_Leitura.setType(String.class);
			JSONVO<WSConfer_Entr_LeituraVO> jsonvo = new JSONVO<WSConfer_Entr_LeituraVO>(
					WSConfer_Entr_LeituraVO.class);
			pJSONConfer_Entr_Leitura
					.setValue(jsonvo
							.voToJSon(new WSConfer_Entr_LeituraVO(
									confer_Entr_LeituraVO)));
			requisicao.addProperty(pJSONConfer_Entr_Leitura);

			RetornoWSVO wsvo = requisicaoSoap
					.executar_RetWS(requisicao, URL);

			// Code 1 maps to "C", 0 to "N", any other code or an empty answer (null) to "E".
			if (wsvo != null && wsvo.getCod() == 1) {
				confer_Entr_LeituraVO.setProcessado("C");
			} else if (wsvo != null && wsvo.getCod() == 0) {
				confer_Entr_LeituraVO.setProcessado("N");
				try {
					// Waits one second between retries; an interrupt is printed and the loop
					// carries on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				confer_Entr_LeituraVO.setProcessado("E");
			}
			// Stored for every outcome so the readings list shows the server's latest text, or a
			// fixed text when nothing came back.
			confer_Entr_LeituraVO.setResultadoconf(wsvo == null ? "Servidor não respondeu" : wsvo.getMsg());
			
		} while (confer_Entr_LeituraVO.getProcessado().compareTo("N") == 0);

		// Can only be "C" or "E", since the loop repeats while processado is "N".
		return confer_Entr_LeituraVO.getProcessado();

	}

	@Override
	protected void onPostExecute(String result) {

		// compareTo of 0 means the same letter, so this branch runs only when the outcome changed.
		if (result.compareTo(processado) != 0) {

			leituraProdutos_EntrAdapter.notifyDataSetChanged();

			// atualizar a quantidade de conferidos do pedido na tabela

			// atualiza o adapter da tabela

			WSConferencias_EntradasVO wsConferencias_EntradasVO = new JSONFile<WSConferencias_EntradasVO>(
					WSConferencias_EntradasVO.class, activity).read();
			// Config and entry conferences are read again from device storage, so the reload
			// reflects what is currently saved.
			WSConfigVO wsConfigVO = new JSONFile<WSConfigVO>(
					WSConfigVO.class, activity).read();

			JSONVO<WSConfigVO> jsonvoConfig = new JSONVO<WSConfigVO>(
					WSConfigVO.class);
			JSONVO<WSConferencias_EntradasVO> jsonvoConf_Entr = new JSONVO<WSConferencias_EntradasVO>(
					WSConferencias_EntradasVO.class);

			// The false flag is passed through unchanged; this task does not interpret it.
			LocalizarConfer_Entr_ProdsTask localizarConfer_Entr_ProdsTask = new LocalizarConfer_Entr_ProdsTask(
					conferencia_Entr_ProdsAdapter, false);
			localizarConfer_Entr_ProdsTask.executarTarefa(wsConfigVO.getFields()
					.getUrlIntegracao(), jsonvoConfig.voToJSon(wsConfigVO),
					jsonvoConf_Entr.voToJSon(wsConferencias_EntradasVO));

			// Only the error letter triggers sound and vibration; "C" only refreshes the lists.
			if (result.compareTo("E") == 0) {
				MediaPlayer mp = MediaPlayer.create(activity,
						R.raw.campainha);
				mp.start();

				// After 2 seconds stops the player if it is still playing, and releases it.
				CountDownTimer timer = new CountDownTimer(2000, 2000) {

					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						if (mp.isPlaying()) {
							mp.stop();
						}
						mp.release();
					}
				};
				timer.start();

				Vibrator vibrator = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Off/on durations in ms starting with off: six 100 ms pulses spread over about
				// 1.95 s, played once because of the -1 repeat index.
				long[] pattern = { 0, 100, 110, 100, 210, 100, 310, 100,
						410, 100, 310, 100 };
				vibrator.vibrate(pattern, -1);
			}

		}

		super.onPostExecute(result);
	}
}
