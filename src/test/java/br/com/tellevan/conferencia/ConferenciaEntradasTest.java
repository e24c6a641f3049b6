/*
 * Runs the goods-receipt conference flow end to end under Robolectric. confirmar writes "tipo" to
 * the shared preferences, builds ConferenciaEntradas and confirms a number or access key. leitura
 * takes the intent that screen starts, builds LeituraProdutos_Entr from it and waits for the
 * product list. ler and lida then type readings and check them in the product adapter, and the
 * result screen is built from the intent the reading screen starts for result. Each step runs its
 * work in the background, so every check goes through esperar instead of asserting at once.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutos_EntrAdapter;
import br.com.tellevan.conferencia.utils.Consts;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ConferenciaEntradasTest extends TesteBase {

    /** ConferenciaEntradas as Main starts it ("tipo" under PREFS_NOME), with the value confirmed. */
    private ConferenciaEntradas confirmar(int tipo, String valor) {
        configurar("operador", "1234");
        // The preferences are committed before buildActivity, so the activity sees them from its
        // first lifecycle call. The tests use tipo 1 with a conference number and tipo 2 with an
        // access key.
        ctx.getSharedPreferences(Main.PREFS_NOME, 0).edit().putInt("tipo", tipo).putBoolean("lotes", false).commit();
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the text is set.
        ConferenciaEntradas c = Robolectric.buildActivity(ConferenciaEntradas.class).setup().get();
        ((EditText) c.findViewById(R.id.conferencia_entradas_edvConferencia)).setText(valor);
        c.findViewById(R.id.conferencia_entradas_btnConfirmar).performClick();
        return c;
    }

    /** The reading screen the conference start opened, with its product list loaded. */
    private LeituraProdutos_Entr leitura(Activity origem) {
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] it = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the only
        // reference to it for building the screen below.
        esperar("LeituraProdutos_Entr", () -> (it[0] = shadowOf(origem).getNextStartedActivity()) != null);
        // Fails here, rather than later with a cast or missing view, if the confirmation started
        // some other activity.
        assertEquals(LeituraProdutos_Entr.class.getName(), it[0].getComponent().getClassName());
        LeituraProdutos_Entr l = Robolectric.buildActivity(LeituraProdutos_Entr.class, it[0]).setup().get();
        // P002 is the marker that the product list has loaded: lida returns -1 until that product
        // is listed.
        esperar("produtos da conferência", () -> lida(l, "P002") >= 0);
        return l;
    }

    /** Quantity read of the product in the reading screen's list, -1 while it is not listed. */
    private static float lida(LeituraProdutos_Entr l, String cod) {
        // Scans the adapter in order and returns qtdelida of the first row with the code. A listed
        // but unread product gives 0, which the -1 sentinel keeps apart from "not loaded yet".
        Conferencia_Entr_ProdsAdapter a = (Conferencia_Entr_ProdsAdapter) ((ListView) l.findViewById(R.id.leitura_produtos_entr_lvProdutos)).getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (cod.equals(a.getItem(i).getFields().getCodproduto())) return a.getItem(i).getFields().getQtdelida();
        return -1;
    }

    /**
     * Only types and clicks without waiting. Callers wait on lida or on the toast to know the
     * reading was taken.
     */
    private static void ler(LeituraProdutos_Entr l, String cod, String qtde) {
        ((EditText) l.findViewById(R.id.leitura_produtos_entr_edvCodigo)).setText(cod);
        ((EditText) l.findViewById(R.id.leitura_produtos_entr_edvQtde)).setText(qtde);
        l.findViewById(R.id.leitura_produtos_entr_btnLeitura).performClick();
    }

    @Test
    public void porNumeroDuasLeiturasUmaEmCaixaChegamAoResultadoConferido() {
        // Conference 501 opened by its number (tipo 1).
        LeituraProdutos_Entr l = leitura(confirmar(1, "501"));

        // P001 has UN and CX: the reading waits for the unit; CX (factor 12) makes 2 into 24.
        ler(l, "P001", "2");
        // The first click records nothing. It asks for the unit through a toast, and the quantity
        // 2 stays typed for the second click.
        esperar("escolha da unidade", () -> "Selecione a unidade de medida".equals(ultimoToast()));
        Spinner unidades = l.findViewById(R.id.leitura_produtos_entr_spnUnidade);
        // Two units are offered for P001, UN at position 0 and CX at position 1.
        assertEquals(2, unidades.getCount());
        // Selecting position 1 picks CX without animating, then the same button reads again. 2
        // boxes × factor 12 gives the 24 awaited below.
        unidades.setSelection(1, false);
        l.findViewById(R.id.leitura_produtos_entr_btnLeitura).performClick();
        esperar("P001 lido em caixas", () -> lida(l, "P001") == 24);
        ler(l, "P002", "5");
        esperar("P002 lido", () -> lida(l, "P002") == 5);

        // The readings list keeps what was typed, "2 CX", not the converted 24, and shows the
        // readings in the order they were made.
        ListView lvLeituras = l.findViewById(R.id.leitura_produtos_entr_lvLeituras);
        LeituraProdutos_EntrAdapter leituras = (LeituraProdutos_EntrAdapter) lvLeituras.getAdapter();
        assertEquals("2 CX", ((TextView) leituras.getView(0, null, lvLeituras).findViewById(R.id.leitura_produtos_entr_adapter_txvQtde)).getText().toString());
        assertEquals("5 UN", ((TextView) leituras.getView(1, null, lvLeituras).findViewById(R.id.leitura_produtos_entr_adapter_txvQtde)).getText().toString());

        shadowOf(l).clickMenuItem(R.id.menu_leitura_produtos_continuar);
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // peekNextStartedActivityForResult does not remove the intent, so polling can pass over
        // other intents until the request code is CODE_PROCESSARCONFERENCIA. The intent stays
        // queued for the check further down.
        esperar("resultado", () -> (r[0] = shadowOf(l).peekNextStartedActivityForResult()) != null && r[0].requestCode == Consts.CODE_PROCESSARCONFERENCIA);
        ResultadoConferencia_Entr res = Robolectric.buildActivity(ResultadoConferencia_Entr.class, r[0].intent).setup().get();
        TextView situacao = res.findViewById(R.id.resultado_conferencia_entr_txvSituacaoConf);
        Conferencia_Entr_ProdsAdapter produtos = (Conferencia_Entr_ProdsAdapter) ((ListView) res.findViewById(R.id.resultado_conferencia_entr_list)).getAdapter();
        // Both values are filled in the background, so the test waits for them together. There are
        // three rows: a heading that counts two conferred products, then those products.
        esperar("situação e produtos", () -> situacao.getText().toString().equals("Situação: Conferido") && produtos.getCount() == 3);
        assertEquals("Conferidos - 2", produtos.getItem(0).getFields().getDescricao());
        assertEquals("Nº da Conferência: 501", ((TextView) res.findViewById(R.id.resultado_conferencia_entr_txvNroConferencia)).getText().toString());
        assertEquals("Documento: 12345", ((TextView) res.findViewById(R.id.resultado_conferencia_entr_txvDocumento)).getText().toString());
        assertEquals("Fornecedor: Metalúrgica Alfa", ((TextView) res.findViewById(R.id.resultado_conferencia_entr_txvFornecedor)).getText().toString());

        // Continuar, confirmed, finishes both screens.
        shadowOf(res).clickMenuItem(R.id.menu_resultado_conferencia_continuar);
        // The positive button of the confirmation finishes the result screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result screen reports RESULT_CANCELED, and the reading screen finishes when it gets
        // that code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(res).getResultCode());
        // Screens built separately are not linked by Robolectric, so the result is handed to the
        // reading screen by hand.
        shadowOf(l).receiveResult(r[0].intent, Activity.RESULT_CANCELED, null);
        assertTrue(l.isFinishing());

        // Typed again, the finished conference is refused: no reading screen opens to clear it.
        assertEquals(r[0].intent, shadowOf(l).getNextStartedActivity());
        // Same preferences and same number as at the start, now against a finished conference.
        ConferenciaEntradas denovo = confirmar(1, "501");
        TextView txv = denovo.findViewById(R.id.conferencia_entradas_txvConferencia);
        esperar("já finalizada", () -> txv.getText().toString().equals("Conferência 501 já finalizada"));
        // Null shows that the confirmation started no activity at all.
        assertNull(shadowOf(denovo).getNextStartedActivity());
    }

    @Test
    public void porChaveDeAcessoAchaOMesmoDocumento() {
        // Tipo 2 takes the 44-digit access key instead of the number. The title shows the same
        // conference 501.
        LeituraProdutos_Entr l = leitura(confirmar(2, "35261212345678000190550010000012341000012345"));
        assertEquals("Conferência nº 501", l.getTitle().toString());
        // Both products are listed with nothing read yet.
        assertTrue(lida(l, "P001") == 0 && lida(l, "P002") == 0);
    }

    /** The Continuar / Reiniciar choice that a conference already started brings up. */
    private ConferenciaEntradas escolher(int item) {
        // Confirming 501 again once it has been opened brings up the choice dialog instead of the
        // reading screen.
        ConferenciaEntradas c = confirmar(1, "501");
        esperar("Continuar ou Reiniciar", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog too, so the loading dialog must be skipped. The
            // choice dialog is the one showing with list items.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing() && shadowOf(d).getItems() != null;
        });
        // Item 0 is Continuar and item 1 is Reiniciar.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return c;
    }

    @Test
    public void reiniciarApagaAsLeiturasEContinuarAsMantem() {
        LeituraProdutos_Entr l = leitura(confirmar(1, "501"));
        ler(l, "P002", "5");
        esperar("P002 lido", () -> lida(l, "P002") == 5);

        // Continuar opens the reading screen with "continuar" true, and the 5 read before is still
        // counted.
        LeituraProdutos_Entr continuada = leitura(escolher(0));
        assertTrue(continuada.getIntent().getBooleanExtra("continuar", false));
        assertEquals(5, lida(continuada, "P002"), 0);

        // Reiniciar does not restart at once: it first asks for confirmation.
        ConferenciaEntradas c = escolher(1);
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmacao).getMessage().toString().startsWith("Ao Reiniciar a Conferência"));
        confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LeituraProdutos_Entr reiniciada = leitura(c);
        // The default here is true, so the assert passes only if the extra is present and false.
        assertFalse(reiniciada.getIntent().getBooleanExtra("continuar", true));
        // After the restart the earlier reading of P002 is gone.
        assertEquals(0, lida(reiniciada, "P002"), 0);
    }

    @Test
    public void produtoForaDaConferenciaTocaACampainhaQueELiberada() {
        MediaPlayer[] campainha = new MediaPlayer[1];
        // The create listener hands over the player the activity creates, so its state can be
        // checked after the activity lets go of it.
        ShadowMediaPlayer.setCreateListener((player, sombra) -> campainha[0] = player);
        LeituraProdutos_Entr l = leitura(confirmar(1, "501"));
        // P003 is not among the products of conference 501.
        ler(l, "P003", "1");
        esperar("campainha", () -> campainha[0] != null);
        // The bell (100 ms here) ends before the 2 s timer, which still releases the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(campainha[0]).getState());
    }

    @Test
    public void numeroDesconhecidoMostraAMensagemDoServico() {
        // 999 is not known to the service. Its message is shown in the conference field and no
        // reading screen is expected.
        ConferenciaEntradas c = confirmar(1, "999");
        TextView txv = c.findViewById(R.id.conferencia_entradas_txvConferencia);
        esperar("mensagem", () -> txv.getText().toString().equals("Conferência 999 não encontrada"));
    }
}
