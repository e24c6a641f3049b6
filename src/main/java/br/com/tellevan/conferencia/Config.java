/*
 * Edits the saved settings: integration URL, the printer's Bluetooth name, the reading pattern and
 * the focus field, the last two through WResource spinners over parallel string-arrays. Saving
 * writes the file and checks the server through ConfigTask, which closes the screen when it
 * answers cod 1; the menu also shows the server's version.
 */
package br.com.tellevan.conferencia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.ConfigTask;
import br.com.tellevan.conferencia.async.DataCompilacaoTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.WResource;
import br.com.tellevan.conferencia.vo.ConfigVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class Config extends AppCompatActivity {

	private EditText edvUrl;
	private EditText edvImpressora;
	private Spinner spnPadraoLeitura;
	private Spinner spnCampoFoco;
	private WResource wPadraoLeitura;
	private WResource wCampoFoco;
	private JSONFile<WSConfigVO> jsonFileConfig;
	private WSConfigVO wsConfigVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		edvUrl = findViewById(R.id.config_edvUrl);
		edvImpressora = findViewById(R.id.config_edvImpressora);
		spnPadraoLeitura = findViewById(R.id.config_spnPadraoLeitura);
		spnCampoFoco = findViewById(R.id.config_spnCampoFoco);

		wPadraoLeitura = new WResource(this, R.array.padraoLeitura, R.array.padraoLeituraValores);
		wCampoFoco = new WResource(this, R.array.leituraCampoFoco, R.array.leituraCampoFocoValores);
		spnPadraoLeitura.setAdapter(wPadraoLeitura.getAdapterFromString());
		spnCampoFoco.setAdapter(wCampoFoco.getAdapterFromString());

		jsonFileConfig = new JSONFile<>(WSConfigVO.class, getBaseContext());
		wsConfigVO = jsonFileConfig.read();
		if (wsConfigVO == null) {
			wsConfigVO = new WSConfigVO(new ConfigVO());
		}
		ConfigVO config = wsConfigVO.getFields();
		edvUrl.setText(config.getUrlIntegracao());
		edvImpressora.setText(config.getImpressora());
		spnPadraoLeitura.setSelection(wPadraoLeitura.getIndexOf(config.getPadraoLeitura()));
		spnCampoFoco.setSelection(wCampoFoco.getIndexOf(config.getLeituraCampoFoco()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_config, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_config_salvar:
			salvar();
			break;
		case R.id.menu_config_versao:
			new DataCompilacaoTask(this).executarTarefa(edvUrl.getText().toString());
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void salvar() {
		ConfigVO config = wsConfigVO.getFields();
		config.setUrlIntegracao(edvUrl.getText().toString());
		config.setImpressora(edvImpressora.getText().toString());
		config.setPadraoLeitura(wPadraoLeitura.getValueOf(spnPadraoLeitura.getSelectedItemPosition()));
		config.setLeituraCampoFoco(wCampoFoco.getValueOf(spnCampoFoco.getSelectedItemPosition()));
		jsonFileConfig.write(wsConfigVO);

		new ConfigTask(this).executarTarefa(config.getUrlIntegracao(), new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO));
	}
}
