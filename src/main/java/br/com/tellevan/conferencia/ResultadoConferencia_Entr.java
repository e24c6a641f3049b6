/*
 * Result of an entry conference, the twin of ResultadoConferencia: the header (conference
 * number, document and supplier) comes from the saved WSConferencias_EntradasVO, the situation
 * from SituacaoConferencias_EntTask and the products, grouped by status, from
 * LocalizarConfer_Entr_ProdsTask. Confirming Continuar returns RESULT_CANCELED, so the reading
 * screen closes too; back and home return RESULT_OK.
 */
package br.com.tellevan.conferencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.async.LocalizarConfer_Entr_ProdsTask;
import br.com.tellevan.conferencia.async.SituacaoConferencias_EntTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.vo.Conferencias_EntradaVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class ResultadoConferencia_Entr extends AppCompatActivity {

	private TextView txvSituacaoConf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultado_conferencia_entr);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		WSConferencias_EntradasVO wsConferenciaVO = new JSONFile<>(WSConferencias_EntradasVO.class, getBaseContext()).read();
		WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();
		Conferencias_EntradaVO conferencia = wsConferenciaVO.getFields();

		((TextView) findViewById(R.id.resultado_conferencia_entr_txvNroConferencia)).setText(getResources().getString(R.string.numeroDaConferencia) + ": " + conferencia.getNroconf());
		((TextView) findViewById(R.id.resultado_conferencia_entr_txvDocumento)).setText(getResources().getString(R.string.documento) + ": " + conferencia.getNrodocumento());
		((TextView) findViewById(R.id.resultado_conferencia_entr_txvFornecedor)).setText(getResources().getString(R.string.fornecedor) + ": " + conferencia.getFornecedor());
		txvSituacaoConf = findViewById(R.id.resultado_conferencia_entr_txvSituacaoConf);

		Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter = new Conferencia_Entr_ProdsAdapter(this, true);
		((ListView) findViewById(R.id.resultado_conferencia_entr_list)).setAdapter(conferencia_Entr_ProdsAdapter);

		String[] parametros = new String[] { wsConfigVO.getFields().getUrlIntegracao(),
				new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO),
				new JSONVO<>(WSConferencias_EntradasVO.class).voToJSon(wsConferenciaVO) };

		new SituacaoConferencias_EntTask(this, txvSituacaoConf).executarTarefa(parametros);
		new LocalizarConfer_Entr_ProdsTask(conferencia_Entr_ProdsAdapter, true).executarTarefa(parametros);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_resultado_conferencia, menu);
		// Labels are printed for orders only.
		menu.findItem(R.id.menu_resultado_conferencia_imprimir).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_resultado_conferencia_continuar)
			sair();
		else if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	private void sair() {
		new AlertDialog.Builder(this)
				.setMessage("Deseja finalizar a conferência? " + System.getProperty("line.separator") + txvSituacaoConf.getText().toString())
				.setIcon(R.drawable.confirmacao)
				.setTitle("Confirmação").setCancelable(false)
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton("Não", null).show();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
