/*
 * Runs an inventory count: it asks for an inventory number through InputDialog, loads that
 * inventory's products through InventarioDAO, and then records readings by barcode or product
 * code, optionally with a quantity and a lot. Each reading goes to InventarioProdDAO, whose answer
 * arrives in ProdutoDaoListener, which adds the item to the list adapter, asks for a lot through
 * the spinner, or shows an error. hashLotes, rebuilt from the adapter's list, supplies the lots
 * offered per product, and lastCodProduto and lastCodBarras record which input the spinner belongs
 * to. Readings are reset from the list's context menu, and the options menu switches between
 * scan-only and typed entry and finishes the inventory.
 */
package br.com.tellevan.conferencia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.tellevan.conferencia.DAO.InventarioDAO;
import br.com.tellevan.conferencia.DAO.InventarioProdDAO;
import br.com.tellevan.conferencia.adapter.LeituraProdsInventario_Adapter;
import br.com.tellevan.conferencia.dialogs.InputDialog;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.vo.InventarioProdVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Inventario extends AppCompatActivity implements InputDialog.Listener {

    // <editor-fold desc="Constantes">
    private static final int C_MENU_RESET_LEITURA   = 91872;
    // </editor-fold>

    // <editor-fold desc="Atributos">
    private InventarioProdDAO produtosDao;
    private InventarioDAO inventarioDAO;

    private ProgressDialog progDialog;
    private LeituraProdsInventario_Adapter listAdapter;
    /**
     * Lots per product code, each entry formatted as the lot number, " - " and the quoted lot
     * code; built by updateLotesDisponiveis and read by setLotesSpinItems.
     */
    private HashMap <String, List<String>> hashLotes;

    /**
     * Codes of the input that last got a product or lot answer from the DAO; getLoteSelecionado
     * compares them with the current fields to tell whether the shown lot spinner still belongs to
     * this input.
     */
    private String lastCodProduto = "", lastCodBarras = "";

    // Flags de finalização do inventário e de exibição do estoque
    private String isFinalizarInventario = "";
    /**
     * Both flags are set from the inventory lookup result; isExibirEstoque is also passed on to
     * the list adapter.
     */
    private String isExibirEstoque       = "";

    public void setIsFinalizarInventario(String isFinalizarInventario){
        this.isFinalizarInventario = isFinalizarInventario;
    }
    public void setIsExibirEstoque(String isExibirEstoque){
        this.isExibirEstoque = isExibirEstoque;
    }

    // Demais Componentes
    private ImageButton btnLeitura, btCodBarras;
    private MenuItem menuDigitar, menuCodBarras;
    private EditText txvQtde,txvCodigo,txvCodBarras;
    private TextView txvLotes;
    private Spinner spnLotes;
    private ListView lvProdutos;
    private ConstraintLayout mainLayout;

    // Configuração da leitura dos produtos
    private Boolean focoCodProduto = true;
    /**
     * Read in onCreate; onCreateOptionsMenu uses its focus field ("P" for product code) and its
     * reading pattern ("L") to choose the starting entry mode.
     */
    private WSConfigVO wsConfigVO;
    // </editor-fold>

    ProdutoDaoListener          produtoDaoListener      = new ProdutoDaoListener();
    BtnLeituraClickListener     btnLeituraClickListener = new BtnLeituraClickListener();

    /**
     * Shows the lot spinner only when the product has known lots; otherwise hides it and drops its
     * adapter. The label always ends with the same visibility as the spinner.
     */
    private void setLotesSpinItems(String codProduto){

        if(hashLotes.containsKey(codProduto)){
            spnLotes.setVisibility(View.VISIBLE);
            List<String> lotes = new ArrayList<>();
            // A blank first entry means getLoteSelecionado returns 0 until the user picks a real
            // lot.
            lotes.add("");
            lotes.addAll(hashLotes.get(codProduto));

            ArrayAdapter<String> adapterLotes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lotes);
            adapterLotes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spnLotes.setAdapter(adapterLotes);
            spnLotes.setSelection(-1);
            txvLotes.setText("Lote Produto " + codProduto + ": ");
        }
        else{
            spnLotes.setVisibility(View.GONE);
            spnLotes.setAdapter(null);
        }

        txvLotes.setVisibility(spnLotes.getVisibility());
    }

    //Utilizada para limpar os inputs de texto após a pesquisa
    private void limparInputs(){
        txvCodBarras.setText("");
        txvCodigo.setText("");
        txvQtde.setText("");

        // With the fields just emptied, getLoteSelecionado itself hides the spinner when they no
        // longer match the last codes; if the spinner is still shown with a lot chosen, it is
        // hidden here, so the next reading starts without a lot.
        if(getLoteSelecionado() > 0){
            spnLotes.setVisibility(View.GONE);
            txvLotes.setVisibility(View.GONE);
        }
    }

    private void linkViewComponents(){
        btnLeitura      = findViewById(R.id.inventario_btnLeitura);
        txvCodBarras    = findViewById(R.id.inventario_edvCodBarras);
        txvCodigo       = findViewById(R.id.inventario_edvCodigo);
        txvQtde         = findViewById(R.id.inventario_edvQtde);
        mainLayout      = findViewById(R.id.inventario_mainlayout);
        lvProdutos      = findViewById(R.id.inventario_listview);
        spnLotes        = findViewById(R.id.inventario_spnLote);
        txvLotes        = findViewById(R.id.inventario_txvLote);
        btCodBarras     = findViewById(R.id.inventario_btnCamera);
    }

    /**
     * Modal, indeterminate and not cancelable; kept in progDialog, which the DAO callbacks dismiss
     * when the answer arrives.
     */
    private void showProgressDlg(String mensagem){
        progDialog = ProgressDialog.show(this, "Aguarde...", mensagem,true, false);
    }


    /**
     * Returns the lot number chosen in the spinner, or 0 for no lot. If the code fields changed
     * since the DAO last answered, the spinner belonged to another input, so it is cleared and
     * hidden first. The number is the text before " - ": an entry like 12 - "A1" gives 12.
     */
    private int getLoteSelecionado(){

        if(!lastCodProduto.equals(txvCodigo.getText().toString()) || !lastCodBarras.equals(txvCodBarras.getText().toString())){
            spnLotes.setAdapter(null);
            spnLotes.setVisibility(View.GONE);
            txvLotes.setVisibility(View.GONE);
        }

        if(spnLotes.getVisibility() == View.VISIBLE) {
            String loteAtual = spnLotes.getSelectedItem().toString();

            if (loteAtual.isEmpty())
                return 0;
            else
                return Integer.valueOf(loteAtual.split(" - ")[0]);
        }

        return 0;
    }

    private void setActions(){
        btnLeitura.setOnClickListener(btnLeituraClickListener);

        txvCodBarras.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the barcode field sends the lookup at once with the quantity text and
                // the current lot; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    showProgressDlg("Buscando dados do produto");
                    produtosDao.getByCodBarras(txvCodBarras.getText().toString(), txvQtde.getText().toString(), getLoteSelecionado(), produtoDaoListener);
                    return true;
                }
                return false;
            }
        });

        // Same flow keyed by the typed product code instead of the barcode.
        txvCodigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    showProgressDlg("Buscando dados do produto");
                    produtosDao.getByCodigo(txvCodigo.getText().toString(), txvQtde.getText().toString(), getLoteSelecionado(), produtoDaoListener);
                    return true;
                }
                return false;
            }
        });

        btCodBarras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IntentIntegrator starts the scanner and shows the dialog set here when no
                // scanner app is installed; the scanned result comes back in onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(Inventario.this);
                intentIntegrator.setTitle("Aviso");
                intentIntegrator.setMessage("Para efetuar a leitura do Código de Barras é necessário a instalação do Scanner, deseja ir para a página de instalação?");
                intentIntegrator.setButtonNo("Não");
                intentIntegrator.setButtonYes("Sim");
                intentIntegrator.initiateScan();
            }
        });

    }

    private void showNumeroInventarioInputDialog(){
        InputDialog inventarioDialog =
        new InputDialog(this, this, "Inventário", "Informe o número do Inventário");
        inventarioDialog.show();
    }

    // <editor-fold desc="Menu Contextual">
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Ação");
        menu.add(0, C_MENU_RESET_LEITURA, 0, "Reiniciar leitura");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu is registered on lvProdutos, so the info's position indexes the adapter's list.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case C_MENU_RESET_LEITURA:
                new AlertDialog.Builder(this)
                        .setMessage("Deseja reiniciar a leitura do produto selecionado?")
                        .setTitle("Confirmação")
                        .setCancelable(false)
                        .setPositiveButton(
                                "Sim",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // The reset is keyed by the product code and lot number of
                                        // the long-pressed row, and the answer goes to
                                        // produtoDaoListener.
                                        produtosDao.resetLeitura(listAdapter.getLista().get(info.position).getCodproduto(), listAdapter.getLista().get(info.position).getNrolote(), produtoDaoListener);
                                    }
                                })
                        .setNegativeButton("Não", null)
                        .show();
                return true;
            default:
                return false;
        }
    }
    // </editor-fold>

    //<editor-fold desc="Requerimentos Activity">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inventario);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Leitura Inventário");

        hashLotes = new HashMap<>();

        linkViewComponents();

        // Everything stays hidden until an inventory number is confirmed and found;
        // onInventarioDisponivel makes the layout visible.
        mainLayout.setVisibility(View.INVISIBLE);
        txvCodigo.setVisibility(View.GONE);
        txvQtde.setVisibility(View.GONE);
        spnLotes.setVisibility(View.GONE);
        txvLotes.setVisibility(View.GONE);

        listAdapter = new LeituraProdsInventario_Adapter(Inventario.this);
        lvProdutos.setAdapter(listAdapter);

        setActions();
        registerForContextMenu(lvProdutos);

        // The DAOs and settings are created before the dialog opens, because confirming it calls
        // inventarioDAO.
        inventarioDAO = new InventarioDAO(this);
        produtosDao = new InventarioProdDAO(this);
        wsConfigVO = new JSONFile<>(WSConfigVO.class, getBaseContext()).read();

        showNumeroInventarioInputDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leitura_produtos, menu);
        menuDigitar = menu.findItem(R.id.menu_leitura_produtos_digitar);
        menuCodBarras = menu.findItem(R.id.menu_leitura_produtos_codbarras);
        menu.findItem(R.id.menu_leitura_produtos_pesquisa).setVisible(false);

        // Focus field "P" puts focus on the product code field; any other value puts it on the
        // barcode field.
        if (wsConfigVO.getFields().getLeituraCampoFoco().compareTo("P") == 0) {
            focoCodProduto = true;
        } else {
            focoCodProduto = false;
        }

        // Scan-only mode is chosen only when the pattern is "L" and focus is on the barcode; every
        // other combination starts in typed mode. onOptionsItemSelected is called directly to
        // reuse its layout switching.
        if (wsConfigVO.getFields().getPadraoLeitura().compareTo("L") == 0 && !focoCodProduto) {
            onOptionsItemSelected(menuCodBarras);
        } else {
            onOptionsItemSelected(menuDigitar);
            if(txvCodigo.getVisibility() == View.VISIBLE && focoCodProduto)
                txvCodigo.requestFocus();
            else
                txvCodBarras.requestFocus();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Typed mode shows all three inputs, so BtnLeituraClickListener will require a
            // quantity.
            case R.id.menu_leitura_produtos_digitar:
                txvCodBarras.setVisibility(View.VISIBLE);
                txvCodigo.setVisibility(View.VISIBLE);
                txvQtde.setVisibility(View.VISIBLE);

                limparInputs();
                txvCodigo.requestFocus();

                menuDigitar.setVisible(false);
                menuCodBarras.setVisible(true);
                break;
            // Scan mode hides the quantity, so readings are sent with empty quantity text.
            case R.id.menu_leitura_produtos_codbarras:
                txvCodBarras.setVisibility(View.VISIBLE);
                txvCodigo.setVisibility(View.GONE);
                txvQtde.setVisibility(View.GONE);

                limparInputs();
                if(txvCodigo.getVisibility() == View.VISIBLE && focoCodProduto)
                    txvCodigo.requestFocus();
                else
                    txvCodBarras.requestFocus();

                menuDigitar.setVisible(true);
                menuCodBarras.setVisible(false);
                break;
            case R.id.menu_leitura_produtos_continuar:
                // Nothing is sent when the list is empty; otherwise a confirmation leads to
                // finalizarInventario.
                if(listAdapter.getCount() == 0){
                    android.widget.Toast.makeText(this, "Nenhuma leitura foi informada!", android.widget.Toast.LENGTH_SHORT).show();
                    break;
                }
                else {
                    // isFinalizarInventario "T" selects the message about finishing the inventory
                    // and generating stock movement; any other value asks only to conclude the
                    // reading.
                    new AlertDialog.Builder(this)
                            .setMessage(!isFinalizarInventario.equals("T") ?
                                    "Deseja concluir a leitura deste inventário? A finalização deverá ser processada pelo gestão Acme." : "Deseja finalizar o inventário e gerar a movimentação de estoque?")
                            .setTitle("Confirmação")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Sim",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            finalizarInventario();
                                        }
                                    })
                            .setNegativeButton("Não", null)
                            .show();
                    break;
                }
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for requests that are not scan results; a scan's text
        // is put in the barcode field and sent as if the reading button were pressed.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result!=null) {
            txvCodBarras.setText(result.getContents());
            btnLeituraClickListener.onClick(btnLeitura);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation before closing; the Up button reaches here too,
        // through android.R.id.home.
        new AlertDialog.Builder(this)
                .setMessage("Deseja sair sem finalizar a leitura do Inventário?")
                .setTitle("Confirmação")
                .setCancelable(false)
                .setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton("Não", null)
                .show();
    }
    //</editor-fold>

    //<editor-fold desc="Listeners">

    /**
     * Tratamento para o resultado da consulta dos produtos
     *      - onProdutoFound    -> Caso o produto seja encontrado, adiciona-o a lista e limpa
     *                              os campos de entrada de dados
     *      - onFalhaBuscaProduto -> Em caso de falha, limpa os campos e exibe a mensagem recebida
     */
    class ProdutoDaoListener implements InventarioProdDAO.Listener{

        @Override
        public void onProdutoFound(InventarioProdVO produtoEncontrado) {
            // The codes are saved before limparInputs empties the fields; the emptied fields then
            // differ from them, so the lot spinner is hidden for the next product.
            listAdapter.addItem(produtoEncontrado);
            progDialog.dismiss();

            lastCodProduto = txvCodigo.getText().toString();
            lastCodBarras = txvCodBarras.getText().toString();

            limparInputs();
        }

        @Override
        public void onFalhaBuscaProduto(String mensagem) {
            progDialog.dismiss();
            limparInputs();
            android.widget.Toast.makeText(Inventario.this, mensagem, android.widget.Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoteSolicitado(String codProduto) {
            progDialog.dismiss();

            // The fields are not cleared here, and saving their codes ties the spinner to this
            // input: while they stay unchanged, getLoteSelecionado reads the chosen lot when the
            // same reading is sent again.
            lastCodProduto = txvCodigo.getText().toString();
            lastCodBarras = txvCodBarras.getText().toString();
            setLotesSpinItems(codProduto);
            android.widget.Toast.makeText(Inventario.this, "Selecione o lote do produto", android.widget.Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProdutoReset(String codProduto, int nrolote) {
            // No progress dialog to dismiss, because the reset is started from the context menu
            // without one.
            listAdapter.resetItemQtde(codProduto, nrolote);
        }
    }

    class BtnLeituraClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // A quantity is required only when its field is shown, in typed mode; when both codes
            // are filled, the barcode takes priority over the product code.
            if(txvQtde.getVisibility() == View.VISIBLE && txvQtde.getText().toString().isEmpty())
                android.widget.Toast.makeText(Inventario.this, "Informe a Quantidade para prosseguir", android.widget.Toast.LENGTH_SHORT).show();
            else if(!txvCodBarras.getText().toString().isEmpty()){
                showProgressDlg("Enviando leitura do produto");
                produtosDao.getByCodBarras(txvCodBarras.getText().toString(), txvQtde.getText().toString(), getLoteSelecionado(), produtoDaoListener);
            }
            else if(!txvCodigo.getText().toString().isEmpty()){
                showProgressDlg("Enviando leitura do produto");
                produtosDao.getByCodigo(txvCodigo.getText().toString(), txvQtde.getText().toString(), getLoteSelecionado(), produtoDaoListener);
            }
        }
    }

    @Override
    public void onInputDialogConfirmado(final String inputData) {

        // An empty number closes the screen, as cancelling the dialog does.
        if(inputData.isEmpty()){
            finish();
        }
        else {
            progDialog = ProgressDialog.show(this, "Aguarde...", "Buscando Inventário",true, false);

            inventarioDAO.checkInventarioDisponivel(inputData, new InventarioDAO.InventarioDisponivelListener() {
                @Override
                public void onInventarioDisponivel(List<InventarioProdVO> produtos, String isFinalizar, String isExibirEstoque) {
                    // On success the inventory number is kept in produtosDao for later readings,
                    // the adapter gets the product list, and hashLotes is rebuilt from it.
                    Inventario.this.setTitle("Inventário nº " + inputData);
                    Inventario.this.setIsFinalizarInventario(isFinalizar);
                    Inventario.this.setIsExibirEstoque(isExibirEstoque);
                    progDialog.dismiss();

                    mainLayout.setVisibility(View.VISIBLE);

                    // Seta o número inventário para efetuar a comunicação
                    produtosDao.setNroInventario(inputData);
                    listAdapter.setLista(produtos);
                    listAdapter.setIsExibirEstoque(isExibirEstoque);
                    updateLotesDisponiveis();
                }

                @Override
                public void onFalhaBuscaInventario(String mensagem) {
                    // On failure the message is shown, the number dialog opens again and the
                    // number stored in produtosDao is cleared.
                    progDialog.dismiss();
                    android.widget.Toast.makeText(Inventario.this, mensagem, android.widget.Toast.LENGTH_SHORT).show();
                    showNumeroInventarioInputDialog();
                    produtosDao.setNroInventario("");
                }
            });
        }
    }

    /**
     * Rebuilds hashLotes from the adapter's list, grouping items with nrolote above 0 by product
     * code: a product listed for lots 3 and 7 gets two entries, starting 3 - and 7 -, in list
     * order. Items without a lot add nothing, so their products get no spinner.
     */
    public void updateLotesDisponiveis(){
        hashLotes.clear();

        for(InventarioProdVO item : listAdapter.getLista()) {
            if (item.getNrolote() > 0) {
                if (!hashLotes.containsKey(item.getCodproduto()))
                    hashLotes.put(item.getCodproduto(), new ArrayList<String>());

                hashLotes.get(item.getCodproduto()).add(String.format("%d - \"%s\"", item.getNrolote(), item.getLote()));
            }
        }
    }

    @Override
    public void onInputDialogCancelado() {
        finish();
    }
    //</editor-fold>

    //<editor-fold desc="Métodos">
    private void finalizarInventario(){
        // The readings are finished through inventarioDAO; success closes the screen, while
        // failure keeps it open and shows the message so the action can be repeated.
        progDialog = ProgressDialog.show(this, "Aguarde...", "Finalizando inventário",true, false);
        inventarioDAO.finalizarInventario(new InventarioDAO.InventarioLeiturasEnvioListener() {
            @Override
            public void onLeiturasInventarioEnviado() {
                progDialog.dismiss();
                android.widget.Toast.makeText(Inventario.this, "Inventário finalizado com sucesso", android.widget.Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFalhaEnvioLeiturasInventario(String mensagem) {
                progDialog.dismiss();
                android.widget.Toast.makeText(Inventario.this, mensagem, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
    //</editor-fold>
}
