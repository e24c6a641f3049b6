/*
 * Lets the user enter or edit one lot of a product under conference: the lot code, an expiry date
 * picked through DateDialogButton, and a quantity. onCreate reads the caller's Intent extras and
 * the stored WSConfigVO, and prefills the fields when an existing lot number is passed. The save
 * menu item validates the inputs and hands them, with the integration URL and a serialized copy of
 * the config, to EditarLotesTask. Closing or going back returns the caller's own Intent, carrying
 * the quantity the lot had before editing.
 */
package br.com.tellevan.conferencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.EditarLotesTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class EditarLote extends AppCompatActivity {

    /**
     * Lot number sent by the caller; 0 means a new lot, and any positive value means an existing
     * lot whose data is prefilled.
     */
    private int nrolote = 0;
    private EditText edvLote;
    private Button btDataValidade;
    private EditText edvQtde;
    /**
     * qtdeAnterior is the lot's quantity before editing; qtdeMax is the upper limit the typed
     * quantity may reach.
     */
    private Float qtdeAnterior = 0f, qtdeMax = 0f ;
    private Intent intentResult = null;
    private WSConfigVO wsConfigVO;
    private String nroConf, loteConf, codProd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editar_lote);

        edvLote = findViewById(R.id.editar_lote_edvLote);
        btDataValidade = findViewById(R.id.editar_lote_btDataValidade);
        edvQtde = findViewById(R.id.editar_lote_edvQtde);

        btDataValidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialogButton dateDialog = new DateDialogButton(EditarLote.this, btDataValidade);
                dateDialog.show();
            }
        });

        // Settings read from the stored JSON file; their integration URL and a JSON copy of the
        // whole object are later sent with the save request.
        wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();

        intentResult = getIntent();

        nroConf = intentResult.getStringExtra("nroConf");
        loteConf = intentResult.getStringExtra("loteConf");
        codProd = intentResult.getStringExtra("codProd");
        nrolote = intentResult.getIntExtra("nrolote", 0);
        qtdeAnterior = 0f;

        // Only an existing lot is prefilled; a stored quantity of zero or less leaves the quantity
        // field blank instead of showing 0.0.
        if (nrolote > 0) {
            edvLote.setText(intentResult.getStringExtra("lote"));
            qtdeAnterior = intentResult.getFloatExtra("qtde", 0f);
            if(qtdeAnterior > 0)
                edvQtde.setText(String.valueOf(qtdeAnterior));
            else
                edvQtde.setText("");
            btDataValidade.setText(intentResult.getStringExtra("data_validade"));
            edvQtde.requestFocus();
        }

        // The limit adds back the lot's current quantity, because that quantity is replaced rather
        // than added to: with qtde 3 and qtdeMax 5 the user may enter up to 8, while a new lot
        // (qtdeAnterior 0) gets just 5.
        qtdeMax = qtdeAnterior + intentResult.getFloatExtra("qtdeMax", 0f);

        // An edicao extra of 1 locks the lot code and the expiry date so only the quantity can
        // change; any other value, including a missing extra, leaves them editable.
        edvLote.setEnabled(intentResult.getIntExtra("edicao", 0) != 1);
        btDataValidade.setEnabled(intentResult.getIntExtra("edicao", 0) != 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editar_lotes, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_editar_lotes_carregar) {

            // Checks run in this order and stop at the first failure, so the quantity is parsed
            // only once its field is non-empty; zero or negative values, and text that is not a
            // number such as a lone ".", get the same message as an empty field.
            if (edvLote.getText().toString().compareTo("") == 0) {
                new Toast(this).toastAlert("Preencha o lote!");
                edvLote.requestFocus();

            } else if (btDataValidade.getText().toString().compareTo("") == 0) {
                new Toast(this).toastAlert("Preencha a data de validade!");
                btDataValidade.requestFocus();

            } else if (edvQtde.getText().toString().compareTo("") == 0) {
                new Toast(this).toastAlert("Preencha a quantidade!");
                edvQtde.requestFocus();

            } else if (qtdeDigitada() <= 0) {
                new Toast(this).toastAlert("Preencha a quantidade!");
                edvQtde.requestFocus();

            } else if (qtdeDigitada() > qtdeMax) {
                new Toast(this).toastAlert("A quantidade preenchida ultrapassa a quantidade lida!");
                edvQtde.requestFocus();

            } else {

                JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
                // Arguments are positional: URL, serialized config, lot number, lot code, nroConf,
                // loteConf, codProd, expiry date and quantity text; the parsed quantity is also
                // given to the task separately.
                new EditarLotesTask(this, Float.parseFloat(edvQtde.getText().toString())).executarTarefa(
                        new String[]{wsConfigVO.getFields().getUrlIntegracao(), jsonvo.voToJSon(wsConfigVO), String.valueOf(nrolote), edvLote.getText().toString(), nroConf, loteConf, codProd, btDataValidade.getText().toString(), edvQtde.getText().toString()});
            }

        } else if (item.getItemId() == R.id.menu_editar_lotes_fechar) {

            sair();
        }

        return super.onContextItemSelected(item);
    }

    /**
     * The typed quantity, or 0 when the text is not a number (a lone "." or "-").
     */
    private float qtdeDigitada() {
        try {
            return Float.parseFloat(edvQtde.getText().toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public void onBackPressed() {
        sair();
    }

    private void sair(){
        // intentResult is the same Intent getIntent returns, so the previous quantity written here
        // goes back to the caller, with RESULT_CANCELED.
        getIntent().putExtra("qtde", qtdeAnterior);
        setResult(RESULT_CANCELED, intentResult);
        finish();
    }
}
