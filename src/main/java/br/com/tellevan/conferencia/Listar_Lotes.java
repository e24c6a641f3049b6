/*
 * Lots of one product of an entry conference that controls product lots, opened from the product
 * list of LeituraProdutos_Entr (extras codProd and qtdeLida). btFiltrar reloads the list through
 * Listar_LotesTask with the filter text; DesvincularLoteTask clicks it too. "Novo Lote" and a tap
 * on a lot open EditarLote, which may link at most what was read of the product and is not yet in
 * a lot; a lot already linked opens with edicao 1, so only its quantity changes. A long press
 * unlinks the lot from the conference.
 */
package br.com.tellevan.conferencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.Listar_LotesAdapter;
import br.com.tellevan.conferencia.async.DesvincularLoteTask;
import br.com.tellevan.conferencia.async.Listar_LotesTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Conferencias_EntradaVO;
import br.com.tellevan.conferencia.vo.Listar_LotesVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class Listar_Lotes extends AppCompatActivity {

    private ImageButton btFiltrar;
    private EditText edvFiltro;
    private Listar_LotesAdapter listar_LotesAdapter;
    private Conferencias_EntradaVO conferencia;
    private String urlIntegracao, jsonConfig, codProd;
    private float qtdeLida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listar_lotes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();
        urlIntegracao = wsConfigVO.getFields().getUrlIntegracao();
        jsonConfig = new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO);
        conferencia = new JSONFile<>(WSConferencias_EntradasVO.class, getBaseContext()).read().getFields();

        codProd = getIntent().getStringExtra("codProd");
        qtdeLida = getIntent().getFloatExtra("qtdeLida", 0f);
        setTitle("Lotes do produto " + codProd);

        edvFiltro = findViewById(R.id.listar_lotes_edvFiltro);
        btFiltrar = findViewById(R.id.listar_lotes_btFiltrar);
        ListView lvLotes = findViewById(R.id.listar_lotes_list);

        listar_LotesAdapter = new Listar_LotesAdapter(this);
        lvLotes.setAdapter(listar_LotesAdapter);

        btFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Listar_LotesTask(listar_LotesAdapter).executarTarefa(urlIntegracao, jsonConfig, String.valueOf(conferencia.getNroconf()),
                        String.valueOf(conferencia.getNroloteconf()), codProd, edvFiltro.getText().toString());
            }
        });

        lvLotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editarLote(listar_LotesAdapter.getItem(position).getFields());
            }
        });

        lvLotes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                desvincularLote(listar_LotesAdapter.getItem(position).getFields());
                return true;
            }
        });

        btFiltrar.callOnClick();
    }

    /**
     * Opens EditarLote for the given lot, or for a new one when lote is null.
     */
    private void editarLote(Listar_LotesVO lote) {
        float qtdeVinculada = 0f;
        for (int i = 0; i < listar_LotesAdapter.getCount(); i++)
            qtdeVinculada += listar_LotesAdapter.getItem(i).getFields().getQtde();

        Intent it = new Intent(this, EditarLote.class);
        it.putExtra("nroConf", String.valueOf(conferencia.getNroconf()));
        it.putExtra("loteConf", String.valueOf(conferencia.getNroloteconf()));
        it.putExtra("codProd", codProd);
        it.putExtra("qtdeMax", qtdeLida - qtdeVinculada);
        if (lote != null) {
            it.putExtra("nrolote", lote.getNro_lote());
            it.putExtra("lote", lote.getLote_desc());
            it.putExtra("qtde", lote.getQtde().floatValue());
            it.putExtra("data_validade", lote.getData_validade());
            it.putExtra("edicao", lote.getQtde() > 0 ? 1 : 0);
        }
        startActivityForResult(it, Consts.CODE_EDITARLOTE);
    }

    private void desvincularLote(final Listar_LotesVO lote) {
        new AlertDialog.Builder(this)
                .setMessage("Deseja desvincular o lote " + lote.getLote_desc() + " desta conferência?")
                .setTitle("Confirmação")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DesvincularLoteTask(Listar_Lotes.this, btFiltrar).executarTarefa(urlIntegracao, jsonConfig, String.valueOf(lote.getNro_lote()),
                                String.valueOf(conferencia.getNroconf()), String.valueOf(conferencia.getNroloteconf()), codProd);
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_listar_lotes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_listar_lotes_novo)
            editarLote(null);
        else if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Consts.CODE_EDITARLOTE && resultCode == RESULT_OK)
            btFiltrar.callOnClick();
    }
}
