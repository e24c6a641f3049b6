/*
 * Runs the order conference flow under Robolectric. Conferencia takes an order number and starts
 * LeituraProdutos, where readings are typed and confirmed by the service, and Continuar starts
 * ResultadoConferencia for result. The conference's lot number comes back through the WSPedidosVO
 * file the app saves on the device, which shows whether Continuar keeps the lot and Reiniciar
 * replaces it. Other tests cover products outside the order, stopping the situation polling tasks,
 * the product search screen, and the romaneio mode chosen from Main's grid. The helpers must be
 * called in flow order, since each one consumes the intent or dialog the previous step produced.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.tellevan.conferencia.adapter.LeituraProdutosAdapter;
import br.com.tellevan.conferencia.adapter.LocalizarProdutosAdapter;
import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.async.SituacaoConfPedidoTask;
import br.com.tellevan.conferencia.async.SituacaoConferencias_EntTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ConferenciaTest extends TesteBase {

    /**
     * Runs before each test, so every screen built here has an operator set.
     */
    @Before
    public void operador() {
        configurar("operador", "1234");
    }

    /** Conferencia as Main starts it ("tipo" stored under PREFS_NOME), the number typed and confirmed. */
    private Conferencia conferencia(int tipo, String nro) {
        // Committed before buildActivity so the activity reads the type during setup. Every test
        // here uses tipo 1, orders.
        ctx.getSharedPreferences(Main.PREFS_NOME, 0).edit().putInt("tipo", tipo).putBoolean("lotes", false).commit();
        return confirmar(Robolectric.buildActivity(Conferencia.class).setup().get(), nro);
    }

    private static Conferencia confirmar(Conferencia c, String nro) {
        ((EditText) c.findViewById(R.id.conferencia_edvNumero)).setText(nro);
        c.findViewById(R.id.conferencia_btConfirmar).performClick();
        return c;
    }

    /**
     * Same pattern as in the receipt flow: take the started intent, check its class, then build
     * the screen and wait for the two products of order 1001.
     */
    private LeituraProdutos leitura(Activity origem) {
        Intent[] it = new Intent[1];
        esperar("LeituraProdutos", () -> (it[0] = shadowOf(origem).getNextStartedActivity()) != null);
        assertEquals(LeituraProdutos.class.getName(), it[0].getComponent().getClassName());
        LeituraProdutos l = Robolectric.buildActivity(LeituraProdutos.class, it[0]).setup().get();
        esperar("produtos do pedido", () -> produtos(l).getCount() == 2);
        return l;
    }

    private static Ped_ProdsAdapter produtos(LeituraProdutos l) {
        return (Ped_ProdsAdapter) ((ListView) l.findViewById(R.id.leitura_produtos_lvProdutos)).getAdapter();
    }

    private static LeituraProdutosAdapter leituras(LeituraProdutos l) {
        return (LeituraProdutosAdapter) ((ListView) l.findViewById(R.id.leitura_produtos_lvLeituras)).getAdapter();
    }

    /**
     * Unlike the receipt helper, this one throws with the code in the message when the product is
     * not listed, instead of returning a sentinel.
     */
    private static double lida(LeituraProdutos l, String cod) {
        for (int i = 0; i < produtos(l).getCount(); i++)
            if (produtos(l).getItem(i).getFields().getCodproduto().equals(cod)) return produtos(l).getItem(i).getFields().getQtdelida();
        throw new AssertionError(cod);
    }

    /** Types a product code and quantity and reads; waits until the service has processed it. */
    private void ler(LeituraProdutos l, String codigo, String qtde, String processado) {
        // Counting the rows first makes the wait tell the new reading apart from earlier ones.
        int n = leituras(l).getCount();
        ((EditText) l.findViewById(R.id.leitura_produtos_edvCodigo)).setText(codigo);
        ((EditText) l.findViewById(R.id.leitura_produtos_edvQtde)).setText(qtde);
        l.findViewById(R.id.leitura_produtos_btnLeitura).performClick();
        // The new reading is expected at index n, the end of the list. Its processado flag must
        // match: "C" for accepted reads and "E" for the refused product in these tests.
        esperar("leitura de " + codigo, () -> leituras(l).getCount() == n + 1 && leituras(l).getItem(n).getProcessado().equals(processado));
    }

    /** Menu Continuar on the reading screen, and the result screen it starts. */
    private ShadowActivity.IntentForResult continuar(LeituraProdutos l) {
        shadowOf(l).clickMenuItem(R.id.menu_leitura_produtos_continuar);
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Peeking leaves the intent queued, so after the result is handled getNextStartedActivity
        // can check it was the last activity started.
        esperar("ResultadoConferencia", () -> (r[0] = shadowOf(l).peekNextStartedActivityForResult()) != null && r[0].requestCode == Consts.CODE_PROCESSARCONFERENCIA);
        return r[0];
    }

    private int loteConf() {
        // Reads the lot number back from the file the app wrote. Comparing it across openings
        // shows whether the same conference lot was kept.
        return new JSONFile<>(WSPedidosVO.class, ctx).read().getFields().getNroloteconf();
    }

    @Test
    public void pedidoLidoPorCompletoTerminaConferido() {
        LeituraProdutos l = leitura(conferencia(1, "1001"));
        ler(l, "P001", "2", "C");
        ler(l, "P002", "3", "C");
        // Reading P001 as 2 and P002 as 3 completes order 1001, so the situation below is
        // Conferido.
        esperar("quantidades lidas", () -> lida(l, "P001") == 2 && lida(l, "P002") == 3);

        ShadowActivity.IntentForResult r = continuar(l);

        ResultadoConferencia res = Robolectric.buildActivity(ResultadoConferencia.class, r.intent).setup().get();
        TextView situacao = res.findViewById(R.id.resultado_conferencia_txvSituacaoConf);
        esperar("situação", () -> situacao.getText().toString().equals("Situação: Conferido"));
        Ped_ProdsAdapter grupos = (Ped_ProdsAdapter) ((ListView) res.findViewById(R.id.resultado_conferencia_list)).getAdapter();
        // Three rows: a heading that counts 2 conferred products, then the two products.
        esperar("grupos", () -> grupos.getCount() == 3);
        assertEquals("Conferidos - 2", grupos.getItem(0).getFields().getDescricao());
        // A heading's row recycled for a product shows the product's quantity read.
        View linha = grupos.getView(1, grupos.getView(0, null, null), null);
        assertEquals(View.VISIBLE, linha.findViewById(R.id.ped_prods_adaptertxvQtdeLida).getVisibility());

        shadowOf(res).clickMenuItem(R.id.menu_resultado_conferencia_continuar);
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Sim's "F" is sent at once here, so it reaches the service before the order is typed again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        esperar("fim da conferência", res::isFinishing);
        // The result screen finishes with RESULT_CANCELED, which makes the reading screen finish
        // too.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(res).getResultCode());

        // Robolectric does not route results between screens built separately, so the result is
        // delivered by hand.
        shadowOf(l).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(l.isFinishing());
        assertEquals(r.intent, shadowOf(l).getNextStartedActivity());

        // Finished: typed again, the order starts a new conference, with no Continuar / Reiniciar.
        leitura(conferencia(1, "1001"));
    }

    @Test
    public void produtoForaDoPedidoEhRecusado() {
        LeituraProdutos l = leitura(conferencia(1, "1001"));
        // P003 is not part of order 1001, so its reading comes back flagged "E".
        ler(l, "P003", "1", "E");

        View linha = leituras(l).getView(0, null, null);
        String msg = ((TextView) linha.findViewById(R.id.leitura_produtos_adapter_txvResultadoConf)).getText().toString();
        assertTrue(msg, msg.contains("P003") && msg.contains("não pertence"));
        Vibrator vibrator = (Vibrator) l.getSystemService(Context.VIBRATOR_SERVICE);
        // A non-null pattern shows the device was made to vibrate for the refused reading.
        assertNotNull(shadowOf(vibrator).getPattern());
        // The sum is 0: the refused reading counted toward neither product in the order.
        assertEquals(0, lida(l, "P001") + lida(l, "P002"), 0);
    }

    @Test
    public void conferenciaAbertaContinuaOuReinicia() {
        LeituraProdutos l = leitura(conferencia(1, "1001"));
        // The lot of the first opening, kept to compare with later openings.
        int lote = loteConf();
        ler(l, "P001", "1", "C");

        // Continuar keeps the lot and the P001 reading already made.
        LeituraProdutos continuada = leitura(escolher(conferencia(1, "1001"), 0));
        assertEquals(lote, loteConf());
        esperar("lida continuada", () -> lida(continuada, "P001") == 1);

        // Reiniciar opens straight into a new lot with no confirmation step. Both the counted
        // quantity and the readings list start empty.
        LeituraProdutos reiniciada = leitura(escolher(conferencia(1, "1001"), 1));
        assertNotEquals(lote, loteConf());
        assertEquals(0, lida(reiniciada, "P001"), 0);
        assertEquals(0, leituras(reiniciada).getCount());

        // The service gone before Continuar: its message shows and no reading screen opens.
        Conferencia c = conferencia(1, "1001");
        AlertDialog escolha = continuarOuReiniciar();
        // The service is stopped after the choice dialog is up, so only the Continuar request
        // fails.
        servidor.parar();
        shadowOf(escolha).clickOnItem(0);
        TextView txv = c.findViewById(R.id.conferencia_txvConferencia);
        esperar("mensagem", () -> txv.getText().toString().startsWith("O Servidor não respondeu"));
        // No reading screen was started after the failure.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void naoNoResultadoDeixaAConferenciaAbertaComAsLeituras() {
        LeituraProdutos l = leitura(conferencia(1, "1001"));
        ler(l, "P001", "1", "C");
        ShadowActivity.IntentForResult r = continuar(l);
        ResultadoConferencia res = Robolectric.buildActivity(ResultadoConferencia.class, r.intent).setup().get();
        TextView situacao = res.findViewById(R.id.resultado_conferencia_txvSituacaoConf);
        // Parcial, because only one unit of P001 was read and P002 not at all.
        esperar("situação", () -> situacao.getText().toString().equals("Situação: Parcial"));

        // The line as SituacaoConfPedidoTask sets it while the situation is loading.
        situacao.setText(res.getString(R.string.situacao) + ": " + res.getString(R.string.atualizando));
        shadowOf(res).clickMenuItem(R.id.menu_resultado_conferencia_continuar);
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dlg).getMessage().toString().endsWith("A situação da conferência está sendo processada!"));
        // The negative button leaves the conference open: nothing new is started and the readings
        // stay.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The result intent peeked earlier is still the last started, so no other screen was
        // opened.
        assertEquals(r.intent, shadowOf(l).getNextStartedActivity());

        LeituraProdutos continuada = leitura(escolher(conferencia(1, "1001"), 0));
        esperar("lida mantida", () -> lida(continuada, "P001") == 1);
    }

    private Conferencia escolher(Conferencia c, int opcao) {
        shadowOf(continuarOuReiniciar()).clickOnItem(opcao);
        return c;
    }

    private AlertDialog continuarOuReiniciar() {
        AlertDialog[] d = new AlertDialog[1];
        // getListView is non-null only for list dialogs, which tells the choice dialog apart from
        // other dialogs.
        esperar("Continuar / Reiniciar", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing() && d[0].getListView() != null);
        AlertDialog dlg = d[0];
        // Fixes the item order that escolher relies on: 0 is Continuar and 1 is Reiniciar.
        assertEquals("Continuar", dlg.getListView().getAdapter().getItem(0));
        assertEquals("Reiniciar", dlg.getListView().getAdapter().getItem(1));
        return dlg;
    }

    /** The result screens' situation polling, against a service that is gone, ends once cancelled. */
    @Test
    public void situacaoCanceladaDeixaDeConsultar() throws Exception {
        // With the service stopped, every request of the two tasks fails and they keep retrying.
        servidor.parar();
        // A bare Activity is enough as the context the tasks need.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Both tasks are checked the same way, with the service URL and two empty JSON objects as
        // parameters.
        for (AsyncTask<String, Integer, RetornoWSVO> t : Arrays.asList(new SituacaoConfPedidoTask(a, new TextView(a)), new SituacaoConferencias_EntTask(a, new TextView(a)))) {
            Thread[] th = new Thread[1];
            // The thread factory keeps the worker thread, so its state can be watched from the
            // test thread.
            ExecutorService exec = Executors.newSingleThreadExecutor(r -> th[0] = new Thread(r));
            t.executeOnExecutor(exec, servidor.getUrl(), "{}", "{}");
            // TIMED_WAITING shows the task is pausing before another attempt, not running a
            // request.
            esperar("nova tentativa", () -> th[0] != null && th[0].getState() == Thread.State.TIMED_WAITING);
            // cancel(true) interrupts the worker. awaitTermination returns true only if the task's
            // loop then ends within 5 s instead of retrying forever.
            t.cancel(true);
            exec.shutdown();
            assertTrue(exec.awaitTermination(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void pesquisaPreencheCodigo() {
        LeituraProdutos l = leitura(conferencia(1, "1001"));
        shadowOf(l).clickMenuItem(R.id.menu_leitura_produtos_pesquisa);
        // getNextStartedActivityForResult removes the search intent, whose request code must be
        // CODE_LOCALIZARPRODUTOS.
        ShadowActivity.IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(Consts.CODE_LOCALIZARPRODUTOS, r.requestCode);

        LocalizarProdutos p = Robolectric.buildActivity(LocalizarProdutos.class, r.intent).setup().get();
        ((EditText) p.findViewById(R.id.localizar_produtos_edvLocalizar)).setText("sextav");
        p.findViewById(R.id.localizar_produtos_btLocalizar).performClick();
        ListView lista = p.findViewById(R.id.localizar_produtos_list);
        LocalizarProdutosAdapter adapter = (LocalizarProdutosAdapter) lista.getAdapter();
        esperar("produtos encontrados", () -> adapter.getCount() == 2);
        assertEquals("Porca Sextavada 10mm", adapter.getItem(1).getFields().getProduto());
        // Clicking position 1 picks P002 and finishes the search screen with RESULT_OK.
        lista.performItemClick(null, 1, 1);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        // The search screen's result intent is handed to the reading screen, which writes the
        // chosen code into its code field.
        shadowOf(l).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertEquals("P002", ((EditText) l.findViewById(R.id.leitura_produtos_edvCodigo)).getText().toString());
    }

    @Test
    public void numeroDesconhecidoMostraMensagem() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        GridView grid = m.findViewById(R.id.main_grvImagens);
        // Grid position 0 opens a dialog that chooses between conference types.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);    // "Conferência"
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);       // "Romaneios"
        Conferencia c = Robolectric.buildActivity(Conferencia.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // Choosing Romaneios changes the number label, showing the type reached Conferencia
        // through the intent.
        assertEquals("Nº do Romaneio", ((TextView) c.findViewById(R.id.conferencia_txvNumero)).getText().toString());
        confirmar(c, "1001");
        TextView txv = c.findViewById(R.id.conferencia_txvConferencia);
        // 1001 is an order in the test service but not a romaneio, so the romaneio wording of the
        // not-found message is expected.
        esperar("mensagem", () -> txv.getText().toString().equals("Romaneio 1001 não encontrado"));
        assertNull(shadowOf(c).getNextStartedActivity());
    }
}
