/*
 * Asks "LocalizarVolumes" for the label data of an order's volumes, then prints them by starting a
 * new WBluetooth worker on the printer named in the stored config. Before starting it, every
 * worker already in the shared list is destroyed, and the new worker is appended to that list. The
 * reply string is parsed as JSON in onPostExecute, on the UI thread.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.utils.WBluetooth;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSVolumesRetornoVO;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * AsyncTask responsavel por consultar volumes no servidor e imprimir as etiquetas
 */
public class ImprimirEtiquetasTask extends AsyncTaskFixed<String, Integer, String> {
	private Activity activity;
	private ProgressDialog dialog;
	/**
	 * This list is shared with the caller and changed here: earlier workers are destroyed and the
	 * new one is added.
	 */
	private List<WBluetooth> listaBluetooth;
	
	public ImprimirEtiquetasTask(Activity activity, List<WBluetooth> listaBluetooth) {
		this.activity = activity;
		this.listaBluetooth = listaBluetooth;
	}
	
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "Aguarde...", "Aguarde imprimindo etiquetas", true, false);
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String endPoint = params[0];
		
		RequisicaoSoap soap = new RequisicaoSoap();
		SoapObject request = soap.soapObject("LocalizarVolumes");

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
		
		// The volume count is the only integer argument. params[3] must parse as an int, or
		// Integer.valueOf throws before any call is made.
		PropertyInfo _pTotVolumes = new PropertyInfo();
		_pTotVolumes.setName("pTotVolumes");
		_pTotVolumes.setType(Integer.class);
		_pTotVolumes.setValue(Integer.valueOf(params[3]));
		request.addProperty(_pTotVolumes);

		return soap.executar(request, endPoint);
	}
	
	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		// An empty string is handled like null: nothing is parsed and only the alert is shown.
		if (result != null && result.compareTo("") != 0) {
			JSONVO<WSVolumesRetornoVO> jsonvo = new JSONVO<WSVolumesRetornoVO>(WSVolumesRetornoVO.class);
			WSVolumesRetornoVO obj = jsonvo.jsonToVO(result);
			List<String> _listaEtiquetas = new ArrayList<String>();
			
			// Builds one label per entry in the returned list, each entry passed its own index.
			// For three volumes, labels come from entries 0, 1 and 2.
			for (int i = 0; i < obj.getFields().getFList().size(); i++) {
				_listaEtiquetas.add(obj.getFields().getFList().get(i).getFields().getEtiqueta(i));
			}
			
			// An empty list prints nothing and shows no message.
			if (_listaEtiquetas.size() > 0) {
				JSONFile<WSConfigVO> jsonconfig = new JSONFile<WSConfigVO>(WSConfigVO.class,activity);
				WSConfigVO config = jsonconfig.read();
			
				for(WBluetooth bluetooth : listaBluetooth){
					// Exceptions while closing an old connection are swallowed, so one broken
					// worker does not stop the others from closing or the new print from starting.
					try{
						bluetooth.destroy();
					}catch(Exception e){}
				}
				
				try {
					Thread.sleep(1000L); // Aguarda após encerrar as conexões bluetooth anteriores
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The printer identifier comes from the config file read just above.
				WBluetooth bluetooth = new WBluetooth(_listaEtiquetas, activity, 0, config.getFields().getImpressora());
				listaBluetooth.add(bluetooth);
				bluetooth.start();
			}
		} else {
			// Exibe na tela a mensagem de Erro
			new Toast(activity).toastAlert("Servidor não respondeu");
		}
		super.onPostExecute(result);
	}
}
