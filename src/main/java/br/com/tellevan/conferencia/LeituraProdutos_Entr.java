/*
 * Reading screen of an entry conference, built like Inventario. The conference comes from
 * WSConferencias_EntradasVO.json, written by IniciarConferencia_EntrTask. A reading asks the
 * server for the product's units of measure (ListarUnidadesMedidaTask) when they are not loaded
 * yet; a product with more than one unit waits for the user to choose it. The reading then goes
 * through LocalizarCodProdutoTask, which chains the sending, the processing and the refresh of the
 * product list. Started with "continuar" false (a new conference or Reiniciar), what was read in
 * the conference is cleared on the server first. Continuar in the menu processes the conference
 * and opens its result; when the conference controls product lots, a product opens its lots.
 */
package br.com.tellevan.conferencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutos_EntrAdapter;
import br.com.tellevan.conferencia.async.LimpaConf_EntrTask;
import br.com.tellevan.conferencia.async.ListarUnidadesMedidaTask;
import br.com.tellevan.conferencia.async.LocalizarCodProdutoTask;
import br.com.tellevan.conferencia.async.LocalizarConfer_Entr_ProdsTask;
import br.com.tellevan.conferencia.async.ProcessarConferencias_EntrTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Conferencia_Entr_ProdsVO;
import br.com.tellevan.conferencia.vo.Conferencias_EntradaVO;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.WSConferencias_EntradasVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class LeituraProdutos_Entr extends AppCompatActivity {

    private Button btnLeitura, btnCamera;
    private MenuItem menuDigitar, menuCodBarras;
    private EditText edvCodBarras, edvCodigo, edvQtde;
    private Spinner spnUnidade;
    private ListView lvProdutos, lvLeituras;
    private Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter;
    private LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter;

    private WSConfigVO wsConfigVO;
    private Conferencias_EntradaVO conferencia;
    private String urlIntegracao, jsonConfig, jsonConferencia;
    private Boolean focoCodProduto = true;
    /**
     * Code (or barcode) whose units fill spnUnidade; a reading of another code loads its units
     * first.
     */
    private String codUnidades = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leitura_produtos_entr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();
        WSConferencias_EntradasVO wsConferenciaVO = new JSONFile<>(WSConferencias_EntradasVO.class, getBaseContext()).read();
        conferencia = wsConferenciaVO.getFields();
        urlIntegracao = wsConfigVO.getFields().getUrlIntegracao();
        jsonConfig = new JSONVO<>(WSConfigVO.class).voToJSon(wsConfigVO);
        jsonConferencia = new JSONVO<>(WSConferencias_EntradasVO.class).voToJSon(wsConferenciaVO);

        setTitle("Conferência nº " + conferencia.getNroconf());

        btnLeitura   = findViewById(R.id.leitura_produtos_entr_btnLeitura);
        btnCamera    = findViewById(R.id.leitura_produtos_entr_btnCamera);
        edvCodBarras = findViewById(R.id.leitura_produtos_entr_edvCodBarras);
        edvCodigo    = findViewById(R.id.leitura_produtos_entr_edvCodigo);
        edvQtde      = findViewById(R.id.leitura_produtos_entr_edvQtde);
        spnUnidade   = findViewById(R.id.leitura_produtos_entr_spnUnidade);
        lvProdutos   = findViewById(R.id.leitura_produtos_entr_lvProdutos);
        lvLeituras   = findViewById(R.id.leitura_produtos_entr_lvLeituras);

        conferencia_Entr_ProdsAdapter = new Conferencia_Entr_ProdsAdapter(this, false);
        lvProdutos.setAdapter(conferencia_Entr_ProdsAdapter);
        leituraProdutos_EntrAdapter = new LeituraProdutos_EntrAdapter(this);
        lvLeituras.setAdapter(leituraProdutos_EntrAdapter);

        btnLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ler();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(LeituraProdutos_Entr.this);
                intentIntegrator.setTitle("Aviso");
                intentIntegrator.setMessage("Para efetuar a leitura do Código de Barras é necessário a instalação do Scanner, deseja ir para a página de instalação?");
                intentIntegrator.setButtonNo("Não");
                intentIntegrator.setButtonYes("Sim");
                intentIntegrator.initiateScan();
            }
        });

        if (conferencia.getControlaloteprods().compareTo("T") == 0) {
            lvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Conferencia_Entr_ProdsVO produto = conferencia_Entr_ProdsAdapter.getItem(position).getFields();
                    Intent it = new Intent(LeituraProdutos_Entr.this, Listar_Lotes.class);
                    it.putExtra("codProd", produto.getCodproduto());
                    it.putExtra("qtdeLida", produto.getQtdelida());
                    startActivity(it);
                }
            });
        }

        // execute() runs on AsyncTask's serial executor, so the product list of onResume is
        // loaded only after the clearing.
        if (!getIntent().getBooleanExtra("continuar", false))
            new LimpaConf_EntrTask(this).execute(urlIntegracao, jsonConfig, String.valueOf(conferencia.getNroconf()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also on the way back from the lots and result screens, whose changes the list shows.
        new LocalizarConfer_Entr_ProdsTask(conferencia_Entr_ProdsAdapter, false).execute(urlIntegracao, jsonConfig, jsonConferencia);
    }

    /**
     * Checks the quantity (typed mode), then sends the reading once the units of its code are in
     * spnUnidade.
     */
    private void ler() {
        if (edvQtde.getVisibility() == View.VISIBLE && edvQtde.getText().toString().isEmpty()) {
            new Toast(this).toastAlert("Informe a Quantidade para prosseguir");
            return;
        }

        final String codigo = !edvCodBarras.getText().toString().isEmpty() ? edvCodBarras.getText().toString() : edvCodigo.getText().toString();
        if (codigo.isEmpty())
            return;

        if (codigo.compareTo(codUnidades) == 0) {
            enviarLeitura(codigo);
            return;
        }

        new ListarUnidadesMedidaTask(codigo, new ListarUnidadesMedidaTask.Callback() {
            @Override
            public void onResult(String[] unidades) {
                codUnidades = codigo;
                ArrayAdapter<String> adapterUnidades = new ArrayAdapter<>(LeituraProdutos_Entr.this, android.R.layout.simple_spinner_item, unidades);
                adapterUnidades.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnUnidade.setAdapter(adapterUnidades);

                if (unidades.length > 1)
                    new Toast(LeituraProdutos_Entr.this).toastAlert("Selecione a unidade de medida");
                else
                    enviarLeitura(codigo);
            }
        }).executarTarefa(urlIntegracao, jsonConfig);
    }

    /**
     * Empty quantity text (scan mode) means one unit of the chosen unit of measure.
     */
    private void enviarLeitura(String codigo) {
        float qtde = edvQtde.getText().toString().isEmpty() ? 1f : Float.parseFloat(edvQtde.getText().toString());
        String unidade = spnUnidade.getSelectedItem() == null ? "" : spnUnidade.getSelectedItem().toString();

        Confer_Entr_LeituraVO leitura = new Confer_Entr_LeituraVO(this, conferencia.getNroloteconf(), conferencia.getNroconf(),
                edvCodBarras.getText().toString(), edvCodigo.getText().toString(), qtde, unidade, qtde);

        new LocalizarCodProdutoTask(this, wsConfigVO, leitura, leituraProdutos_EntrAdapter, edvCodBarras, edvCodigo, edvQtde,
                conferencia_Entr_ProdsAdapter).executarTarefa(urlIntegracao, jsonConfig, codigo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leitura_produtos, menu);
        menuDigitar = menu.findItem(R.id.menu_leitura_produtos_digitar);
        menuCodBarras = menu.findItem(R.id.menu_leitura_produtos_codbarras);
        menu.findItem(R.id.menu_leitura_produtos_pesquisa).setVisible(false);

        // Starting mode as in Inventario.
        focoCodProduto = wsConfigVO.getFields().getLeituraCampoFoco().compareTo("P") == 0;

        if (wsConfigVO.getFields().getPadraoLeitura().compareTo("L") == 0 && !focoCodProduto) {
            onOptionsItemSelected(menuCodBarras);
        } else {
            onOptionsItemSelected(menuDigitar);
            if (edvCodigo.getVisibility() == View.VISIBLE && focoCodProduto)
                edvCodigo.requestFocus();
            else
                edvCodBarras.requestFocus();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_leitura_produtos_digitar:
                edvCodigo.setVisibility(View.VISIBLE);
                edvQtde.setVisibility(View.VISIBLE);
                edvCodigo.requestFocus();

                menuDigitar.setVisible(false);
                menuCodBarras.setVisible(true);
                break;
            case R.id.menu_leitura_produtos_codbarras:
                // Scan mode sends each reading with empty quantity text.
                edvCodigo.setVisibility(View.GONE);
                edvQtde.setVisibility(View.GONE);
                edvCodigo.setText("");
                edvQtde.setText("");
                edvCodBarras.requestFocus();

                menuDigitar.setVisible(true);
                menuCodBarras.setVisible(false);
                break;
            case R.id.menu_leitura_produtos_continuar:
                new ProcessarConferencias_EntrTask(this, "").executarTarefa(urlIntegracao, jsonConfig, jsonConferencia);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CANCELED from the result screen means the conference was finished.
        if (requestCode == Consts.CODE_PROCESSARCONFERENCIA && resultCode == RESULT_CANCELED)
            finish();

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            edvCodBarras.setText(result.getContents());
            ler();
        }
    }
}
