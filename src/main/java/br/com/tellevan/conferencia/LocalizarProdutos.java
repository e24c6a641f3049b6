/*
 * Product search opened by LeituraProdutos ("pesquisa"): the typed text goes to
 * LocalizarProdutosTask, which fills the list; tapping a product returns its code in the
 * "codproduto" extra with RESULT_OK.
 */
package br.com.tellevan.conferencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.LocalizarProdutosAdapter;
import br.com.tellevan.conferencia.async.LocalizarProdutosTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

public class LocalizarProdutos extends AppCompatActivity {

    private EditText edvLocalizar;
    private LocalizarProdutosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localizar_produtos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pesquisar Produto");

        edvLocalizar = findViewById(R.id.localizar_produtos_edvLocalizar);
        Button btLocalizar = findViewById(R.id.localizar_produtos_btLocalizar);
        ListView listView = findViewById(R.id.localizar_produtos_list);

        adapter = new LocalizarProdutosAdapter(this);
        listView.setAdapter(adapter);

        btLocalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();
                new LocalizarProdutosTask(LocalizarProdutos.this, adapter).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
                        new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO), edvLocalizar.getText().toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("codproduto", adapter.getItem(position).getFields().getCodproduto());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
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
