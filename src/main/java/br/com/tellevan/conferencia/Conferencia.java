/*
 * Asks for the number of the order, romaneio or load lot to check, by the "tipo" that Main stored,
 * and hands it to VerificarConferenciaTask, which starts or resumes the conference (and opens
 * LeituraProdutos) or writes the service's message into txvConferencia.
 */
package br.com.tellevan.conferencia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.VerificarConferenciaTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.vo.PedidosVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

public class Conferencia extends AppCompatActivity {

    private EditText edvNumero;
    private TextView txvConferencia;
    private int tipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conferencia);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Conferência");

        SharedPreferences sharedPreferences = getSharedPreferences(Main.PREFS_NOME, MODE_PRIVATE);
        tipo = sharedPreferences.getInt("tipo", 1);

        TextView txvNumero = findViewById(R.id.conferencia_txvNumero);
        edvNumero = findViewById(R.id.conferencia_edvNumero);
        txvConferencia = findViewById(R.id.conferencia_txvConferencia);
        Button btConfirmar = findViewById(R.id.conferencia_btConfirmar);

        if (tipo == 2) {
            txvNumero.setText(R.string.numeroDoRomaneio);
        } else if (tipo == 3) {
            txvNumero.setText(R.string.numeroDoLoteDeCarga);
        } else {
            txvNumero.setText(R.string.numeroDoPedido);
        }

        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmar();
            }
        });
    }

    private void confirmar() {
        int nro;
        try {
            nro = Integer.valueOf(edvNumero.getText().toString());
        } catch (Exception e) {
            new Toast(this).toastAlert("Informe o número");
            return;
        }
        txvConferencia.setText("");

        PedidosVO pedidosVO = new PedidosVO();
        pedidosVO.setId(1);
        pedidosVO.setNro(nro);
        pedidosVO.setTipo(tipo);

        WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();

        JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
        JSONVO<WSPedidosVO> jsonvo1 = new JSONVO<>(WSPedidosVO.class);

        new VerificarConferenciaTask(this, txvConferencia).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
                jsonvo.voToJSon(wsConfigVO), jsonvo1.voToJSon(new WSPedidosVO(pedidosVO)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
