/*
 * Reads the products of the order under conference (saved in WSPedidosVO.json by
 * IniciarConferenciaTask). The order's items are listed from LocalizarPed_ProdsTask; each reading,
 * by barcode or product code with a quantity, becomes a Conferencias_LeituraVO that
 * LocalizarCodProdutoTask checks and then sends and processes (LeituraProdutosTask,
 * ProcessarLeiturasTask), refreshing both lists. The menu switches between scan-only and typed
 * entry as in Inventario, opens the product search, and finishes through ProcessarConferenciaTask,
 * whose result screen answers RESULT_CANCELED when the conference was finished.
 */
package br.com.tellevan.conferencia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.LeituraProdutosAdapter;
import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.async.LocalizarCodProdutoTask;
import br.com.tellevan.conferencia.async.LocalizarPed_ProdsTask;
import br.com.tellevan.conferencia.async.ProcessarConferenciaTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class LeituraProdutos extends AppCompatActivity {

    private Button btnLeitura, btCodBarras;
    private MenuItem menuDigitar, menuCodBarras;
    private EditText txvQtde, txvCodigo, txvCodBarras;
    private ListView lvProdutos, lvLeituras;

    private Ped_ProdsAdapter ped_ProdsAdapter;
    private LeituraProdutosAdapter leituraProdutosAdapter;

    private Boolean focoCodProduto = true;
    private WSConfigVO wsConfigVO;
    private WSPedidosVO wsPedidosVO;
    private String ordenarPor = "D";

    private void linkViewComponents() {
        btnLeitura   = findViewById(R.id.leitura_produtos_btnLeitura);
        txvCodBarras = findViewById(R.id.leitura_produtos_edvCodBarras);
        txvCodigo    = findViewById(R.id.leitura_produtos_edvCodigo);
        txvQtde      = findViewById(R.id.leitura_produtos_edvQtde);
        btCodBarras  = findViewById(R.id.leitura_produtos_btnCamera);
        lvProdutos   = findViewById(R.id.leitura_produtos_lvProdutos);
        lvLeituras   = findViewById(R.id.leitura_produtos_lvLeituras);
    }

    private void limparInputs() {
        txvCodBarras.setText("");
        txvCodigo.setText("");
        txvQtde.setText("");
    }

    private void setActions() {
        btnLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ler();
            }
        });

        // Enter on either code field (as a scanner sends it) reads at once.
        View.OnKeyListener enterListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ler();
                    return true;
                }
                return false;
            }
        };
        txvCodBarras.setOnKeyListener(enterListener);
        txvCodigo.setOnKeyListener(enterListener);

        btCodBarras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(LeituraProdutos.this);
                intentIntegrator.setTitle("Aviso");
                intentIntegrator.setMessage("Para efetuar a leitura do Código de Barras é necessário a instalação do Scanner, deseja ir para a página de instalação?");
                intentIntegrator.setButtonNo("Não");
                intentIntegrator.setButtonYes("Sim");
                intentIntegrator.initiateScan();
            }
        });
    }

    /**
     * A quantity is required only in typed mode; in scan mode (quantity hidden) one unit is read.
     * The barcode takes priority over the product code.
     */
    private void ler() {
        String codBarras = txvCodBarras.getText().toString();
        String codigo = txvCodigo.getText().toString();

        if (txvQtde.getVisibility() == View.VISIBLE && txvQtde.getText().toString().isEmpty()) {
            new Toast(this).toastAlert("Informe a Quantidade para prosseguir");
            return;
        }
        if (!codBarras.isEmpty()) {
            codigo = "";
        } else if (codigo.isEmpty()) {
            return;
        }

        Double qtde = txvQtde.getText().toString().isEmpty() ? 1.0 : Double.valueOf(txvQtde.getText().toString());

        Conferencias_LeituraVO leitura = new Conferencias_LeituraVO(this, wsPedidosVO.getFields().getNroloteconf(),
                wsPedidosVO.getFields().getNro(), codBarras, codigo, qtde, "");

        new LocalizarCodProdutoTask(this, wsConfigVO, leitura, leituraProdutosAdapter, txvCodBarras, txvCodigo, txvQtde,
                ped_ProdsAdapter, ordenarPor).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
                new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO), codBarras.isEmpty() ? codigo : codBarras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leitura_produtos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linkViewComponents();

        wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();
        wsPedidosVO = new JSONFile<>(WSPedidosVO.class, getBaseContext()).read();

        setTitle("Conferência nº " + wsPedidosVO.getFields().getNroloteconf());

        ped_ProdsAdapter = new Ped_ProdsAdapter(this, false, true);
        lvProdutos.setAdapter(ped_ProdsAdapter);
        leituraProdutosAdapter = new LeituraProdutosAdapter(this);
        lvLeituras.setAdapter(leituraProdutosAdapter);

        setActions();

        new LocalizarPed_ProdsTask(ped_ProdsAdapter, false, ordenarPor).executarTarefa(wsConfigVO.getFields().getUrlIntegracao(),
                new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO), new JSONVO<>(WSPedidosVO.class).voToJSon(wsPedidosVO));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leitura_produtos, menu);
        menuDigitar = menu.findItem(R.id.menu_leitura_produtos_digitar);
        menuCodBarras = menu.findItem(R.id.menu_leitura_produtos_codbarras);

        focoCodProduto = wsConfigVO.getFields().getLeituraCampoFoco().compareTo("P") == 0;

        if (wsConfigVO.getFields().getPadraoLeitura().compareTo("L") == 0 && !focoCodProduto) {
            onOptionsItemSelected(menuCodBarras);
        } else {
            onOptionsItemSelected(menuDigitar);
            if (txvCodigo.getVisibility() == View.VISIBLE && focoCodProduto)
                txvCodigo.requestFocus();
            else
                txvCodBarras.requestFocus();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_leitura_produtos_digitar:
                txvCodBarras.setVisibility(View.VISIBLE);
                txvCodigo.setVisibility(View.VISIBLE);
                txvQtde.setVisibility(View.VISIBLE);

                limparInputs();
                txvCodigo.requestFocus();

                menuDigitar.setVisible(false);
                menuCodBarras.setVisible(true);
                break;
            case R.id.menu_leitura_produtos_codbarras:
                txvCodBarras.setVisibility(View.VISIBLE);
                txvCodigo.setVisibility(View.GONE);
                txvQtde.setVisibility(View.GONE);

                limparInputs();
                txvCodBarras.requestFocus();

                menuDigitar.setVisible(true);
                menuCodBarras.setVisible(false);
                break;
            case R.id.menu_leitura_produtos_pesquisa:
                startActivityForResult(new Intent(this, LocalizarProdutos.class), Consts.CODE_LOCALIZARPRODUTOS);
                break;
            case R.id.menu_leitura_produtos_continuar:
                SharedPreferences sharedPreferences = getSharedPreferences(Main.PREFS_NOME, MODE_PRIVATE);
                String pedido = new JSONVO<>(WSPedidosVO.class).voToJSon(wsPedidosVO);
                new ProcessarConferenciaTask(this, pedido, sharedPreferences.getInt("tipo", 1), ordenarPor)
                        .executarTarefa(wsConfigVO.getFields().getUrlIntegracao(), new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO), pedido);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Consts.CODE_PROCESSARCONFERENCIA) {
            // RESULT_CANCELED: the conference was finished on the result screen.
            if (resultCode == RESULT_CANCELED)
                finish();
        } else if (requestCode == Consts.CODE_LOCALIZARPRODUTOS) {
            if (resultCode == RESULT_OK) {
                // The code field is shown only in typed mode, where the quantity is asked too.
                if (txvCodigo.getVisibility() != View.VISIBLE)
                    onOptionsItemSelected(menuDigitar);
                txvCodBarras.setText("");
                txvCodigo.setText(data.getStringExtra("codproduto"));
                txvQtde.requestFocus();
            }
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                txvCodBarras.setText(result.getContents());
                ler();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
