/*
 * Starts an entry conference (receiving goods). Main stores under PREFS_NOME the "tipo" chosen
 * there: 1 looks the conference up by its number, 2 by the invoice's access key. Confirming builds
 * the conference JSON and hands it to VerificarConferencia_EntrTask, which writes its messages in
 * txvConferencia and goes on to IniciarConferencia_EntrTask and the reading screen.
 */
package br.com.tellevan.conferencia;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.VerificarConferencia_EntrTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.vo.Conferencias_EntradaVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class ConferenciaEntradas extends AppCompatActivity {

    private EditText edvConferencia;
    private TextView txvConferencia;
    private int wTipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conferencia_entradas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Conferência de Entrada");

        wTipo = getSharedPreferences(Main.PREFS_NOME, MODE_PRIVATE).getInt("tipo", 1);

        edvConferencia = findViewById(R.id.conferencia_entradas_edvConferencia);
        txvConferencia = findViewById(R.id.conferencia_entradas_txvConferencia);

        edvConferencia.setHint(wTipo == 2 ? R.string.chaveDeAcesso : R.string.numeroDaConferencia);

        findViewById(R.id.conferencia_entradas_btnConfirmar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmar();
            }
        });
    }

    private void confirmar() {
        Conferencias_EntradaVO conferencia = new Conferencias_EntradaVO();
        conferencia.setTipo(String.valueOf(wTipo));

        if (wTipo == 2) {
            conferencia.setCodigo(edvConferencia.getText().toString().trim());
        } else {
            try {
                conferencia.setNroconf(Integer.valueOf(edvConferencia.getText().toString()));
            } catch (Exception e) {
                new Toast(this).toastAlert("Nº de conferência inválido");
                return;
            }
        }

        WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();

        new VerificarConferencia_EntrTask(this, txvConferencia).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
                new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO),
                new JSONVO<>(WSConferencias_EntradasVO.class).voToJSon(new WSConferencias_EntradasVO(conferencia)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
