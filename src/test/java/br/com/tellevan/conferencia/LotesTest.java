/*
 * Covers linking product lots in an entry conference, from the lots list through the lot editor
 * and back to the reading screen. The @Before opens conference 502, reads P003 and opens
 * Listar_Lotes for it, filling the shared fields each test uses. Lot edits go through
 * abrirEditarLote, which takes the EditarLote the lots screen started for result, and gravar,
 * which saves it and hands the result back by hand. Robolectric does not deliver results between
 * activities built separately, so without that step the lots screen would never see the saved lot.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.Listar_LotesAdapter;
import br.com.tellevan.conferencia.utils.Consts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Entry conference 502 controls product lots; P003 (5 expected) is read 5 before each test. */
public class LotesTest extends TesteBase {
    private ActivityController<LeituraProdutos_Entr> leitura;
    private Conferencia_Entr_ProdsAdapter produtos;
    private Listar_Lotes lotes;
    private ListView lvLotes;
    private Listar_LotesAdapter lista;

    @Before
    public void abrirLotesDoProdutoLido() {
        configurar("operador", "1234");
        // commit, not apply, writes the preferences synchronously, so they are stored before
        // ConferenciaEntradas is built.
        ctx.getSharedPreferences(Main.PREFS_NOME, 0).edit().putInt("tipo", 1).putBoolean("lotes", false).commit();
        ConferenciaEntradas c = Robolectric.buildActivity(ConferenciaEntradas.class).setup().get();
        ((EditText) c.findViewById(R.id.conferencia_entradas_edvConferencia)).setText("502");
        c.findViewById(R.id.conferencia_entradas_btnConfirmar).performClick();
        // peek leaves the intent in place, so getNextStartedActivity on the next line can still
        // take it.
        esperar("LeituraProdutos_Entr", () -> shadowOf(c).peekNextStartedActivity() != null);
        leitura = Robolectric.buildActivity(LeituraProdutos_Entr.class, shadowOf(c).getNextStartedActivity()).setup();
        LeituraProdutos_Entr l = leitura.get();
        ListView lvProdutos = l.findViewById(R.id.leitura_produtos_entr_lvProdutos);
        produtos = (Conferencia_Entr_ProdsAdapter) lvProdutos.getAdapter();
        // The product list loads in the background; conference 502 brings exactly one product.
        esperar("produtos", () -> produtos.getCount() == 1);

        ((EditText) l.findViewById(R.id.leitura_produtos_entr_edvCodigo)).setText("P003");
        ((EditText) l.findViewById(R.id.leitura_produtos_entr_edvQtde)).setText("5");
        l.findViewById(R.id.leitura_produtos_entr_btnLeitura).performClick();
        // The read is counted asynchronously; waiting for 5 makes sure the whole quantity is there
        // before lots are linked.
        esperar("P003 lido", () -> produtos.getItem(0).getFields().getQtdelida() == 5);

        // The item click starts Listar_Lotes, which is then built from the intent it left.
        shadowOf(lvProdutos).performItemClick(0);
        lotes = Robolectric.buildActivity(Listar_Lotes.class, shadowOf(l).getNextStartedActivity()).setup().get();
        lvLotes = lotes.findViewById(R.id.listar_lotes_list);
        lista = (Listar_LotesAdapter) lvLotes.getAdapter();
        // The service returns two lots for P003, so both list positions used by the tests exist.
        esperar("lotes do produto", () -> lista.getCount() == 2);
    }

    /**
     * Scans the list for the lot description and returns its quantity, or -1 when the lot is not
     * listed. No asserted quantity is -1, so a wait on a missing lot keeps looping until it
     * appears or times out.
     */
    private float qtdeDoLote(String nome) {
        for (int i = 0; i < lista.getCount(); i++)
            if (nome.equals(lista.getItem(i).getFields().getLote_desc())) return lista.getItem(i).getFields().getQtde();
        return -1;
    }

    /** EditarLote as the lots screen started it, for result. */
    private ShadowActivity.IntentForResult editarLote;

    /**
     * Takes the next activity the lots screen started for result, checks it used CODE_EDITARLOTE
     * and builds EditarLote from its intent. Each call consumes one started activity, so it must
     * follow exactly one start.
     */
    private EditarLote abrirEditarLote() {
        editarLote = shadowOf(lotes).getNextStartedActivityForResult();
        assertEquals(Consts.CODE_EDITARLOTE, editarLote.requestCode);
        return Robolectric.buildActivity(EditarLote.class, editarLote.intent).setup().get();
    }

    /** Saves the quantity in the open EditarLote and hands its result back to the lots screen. */
    private void gravar(EditarLote e, String qtde) {
        ((EditText) e.findViewById(R.id.editar_lote_edvQtde)).setText(qtde);
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        esperar("lote gravado", e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // Calls the lots screen's onActivityResult with the original request, as the system would
        // on return.
        shadowOf(lotes).receiveResult(editarLote.intent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
    }

    @Test
    public void loteNovoCom3Dos5LidosApareceNaListaENoTextoDeLotesDoProduto() {
        shadowOf(lotes).clickMenuItem(R.id.menu_listar_lotes_novo);
        EditarLote e = abrirEditarLote();
        // qtdeMax is 5 because all 5 read units are still unlinked.
        assertEquals(5f, editarLote.intent.getFloatExtra("qtdeMax", 0f), 0);
        ((EditText) e.findViewById(R.id.editar_lote_edvLote)).setText("L-NOVO");
        Button validade = e.findViewById(R.id.editar_lote_btDataValidade);
        validade.performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December and the button shows 31/12/2028.
        calendario.updateDate(2028, 11, 31);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar("data escolhida", () -> validade.getText().toString().equals("31/12/2028"));
        gravar(e, "3");
        esperar("lote novo na lista", () -> qtdeDoLote("L-NOVO") == 3);

        // Back on the reading screen, the product carries the lot.
        leitura.pause().resume();
        // Resuming the reading screen refreshes the product, whose lot text lists each lot as
        // "description: quantity".
        esperar("texto de lotes do produto", () -> "L-NOVO: 3".equals(produtos.getItem(0).getFields().getLista_lotes()));
        assertEquals("E", produtos.getItem(0).getFields().getInfo_lote());
    }

    @Test
    public void quantidadeAcimaDoQueFaltaVincularERecusada() {
        // Position 0 holds L-2026-01, the first of the two lots from the service.
        shadowOf(lvLotes).performItemClick(0);
        gravar(abrirEditarLote(), "3");
        esperar("lote vinculado", () -> qtdeDoLote("L-2026-01") == 3);

        // 2 of the 5 read are left: 3 more in a new lot is refused and the screen stays.
        shadowOf(lotes).clickMenuItem(R.id.menu_listar_lotes_novo);
        EditarLote e = abrirEditarLote();
        // The checks come in order: lot, date, quantity (zero or a lone "." counts as empty), then
        // the limit.
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        assertEquals("Preencha o lote!", ultimoToast());
        ((EditText) e.findViewById(R.id.editar_lote_edvLote)).setText("L-NOVO");
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        assertEquals("Preencha a data de validade!", ultimoToast());
        ((Button) e.findViewById(R.id.editar_lote_btDataValidade)).setText("31/12/2028");
        ((EditText) e.findViewById(R.id.editar_lote_edvQtde)).setText("0");
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        assertEquals("Preencha a quantidade!", ultimoToast());
        ((EditText) e.findViewById(R.id.editar_lote_edvQtde)).setText(".");
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        assertEquals("Preencha a quantidade!", ultimoToast());
        ((EditText) e.findViewById(R.id.editar_lote_edvQtde)).setText("3");
        shadowOf(e).clickMenuItem(R.id.menu_editar_lotes_carregar);
        assertEquals("A quantidade preenchida ultrapassa a quantidade lida!", ultimoToast());
        // A refused save keeps the editor open, so its result is never set.
        assertFalse(e.isFinishing());

        // The linked lot opens for its quantity only.
        shadowOf(lvLotes).performItemClick(0);
        EditarLote vinculado = abrirEditarLote();
        assertFalse(vinculado.findViewById(R.id.editar_lote_edvLote).isEnabled());
        // The quantity is shown as a float, so the 3 saved earlier reads back as "3.0".
        assertEquals("3.0", ((EditText) vinculado.findViewById(R.id.editar_lote_edvQtde)).getText().toString());
    }

    @Test
    public void desvincularTiraOLoteDaConferencia() {
        // Position 1 holds L-2026-02; linking all 5 read units to it leaves nothing to link.
        shadowOf(lvLotes).performItemClick(1);
        gravar(abrirEditarLote(), "5");
        esperar("lote vinculado", () -> qtdeDoLote("L-2026-02") == 5);

        // The long-click listener is called directly for position 1, which opens the confirmation
        // dialog clicked next.
        lvLotes.getOnItemLongClickListener().onItemLongClick(lvLotes, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar("lote desvinculado", () -> qtdeDoLote("L-2026-02") == 0);
        assertEquals("Lote desvinculado", ultimoToast());
        View linha = lista.getView(1, null, lvLotes);
        // A lot with quantity 0 hides its quantity view in the row.
        assertEquals(View.GONE, linha.findViewById(R.id.listar_lotes_adapter_txvQtde).getVisibility());

        // With the service gone, reloading (three tries, run here at once) keeps the list.
        servidor.parar();
        // Runs each AsyncTask inline on the calling thread, so all retries end before the looper
        // is idled below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        lotes.findViewById(R.id.listar_lotes_btFiltrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed reload leaves both lots in the adapter.
        assertEquals(2, lista.getCount());
    }
}
