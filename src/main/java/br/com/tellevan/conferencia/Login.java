/*
 * The launcher: keeps user and password (as its MD5 hash) with the login time in the saved
 * settings, written with defaults on the first run, and logs in through LoginTask, which opens
 * Main and finishes this screen. The menu opens the settings.
 */
package br.com.tellevan.conferencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.LoginTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.utils.MD5;
import br.com.tellevan.conferencia.vo.ConfigVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Login extends AppCompatActivity {

	private EditText edvUsuario;
	private EditText edvSenha;
	private JSONFile<WSConfigVO> jsonFileConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		edvUsuario = findViewById(R.id.login_edvUsuario);
		edvSenha = findViewById(R.id.login_edvSenha);

		jsonFileConfig = new JSONFile<>(WSConfigVO.class, getBaseContext());
		WSConfigVO wsConfigVO = jsonFileConfig.read();
		if (wsConfigVO == null) {
			wsConfigVO = new WSConfigVO(new ConfigVO());
			jsonFileConfig.write(wsConfigVO);
		}
		edvUsuario.setText(wsConfigVO.getFields().getUsuario());

		findViewById(R.id.login_btEntrar).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				entrar();
			}
		});
	}

	private void entrar() {
		// Read again, so settings saved in the meantime are kept.
		WSConfigVO wsConfigVO = jsonFileConfig.read();
		wsConfigVO.getFields().setUsuario(edvUsuario.getText().toString());
		wsConfigVO.getFields().setSenha(new MD5().hash(edvSenha.getText().toString()));
		wsConfigVO.getFields().setDatalogin(new SimpleDateFormat(Consts.FORMATODATAHORA).format(new Date()));
		jsonFileConfig.write(wsConfigVO);

		new LoginTask(this).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
				new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_login_configuracoes) {
			startActivityForResult(new Intent(this, Config.class), Consts.CODE_CONFIGURACOES);
		}
		return super.onOptionsItemSelected(item);
	}
}
