/*
 * Tests the inventory count screen. Inventario asks for the inventory number in an input dialog,
 * and then lists the rows of that inventory. linhas turns each row's visible texts into one
 * string, so whole-list states such as "P001 0.00 120; P002 0.00 80" can be compared after each
 * step. The tests cover barcode reading through the zxing scanner intent, typed reading, choosing
 * a lot, restarting a product's count, finishing the inventory so the count becomes the stock, and
 * an unknown number that asks again.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.tellevan.conferencia.adapter.LeituraProdsInventario_Adapter;

import com.google.zxing.integration.android.IntentIntegrator;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class InventarioTest extends TesteBase {

    private Inventario abrir(String nro) {
        // Called before buildActivity so the operator is set when the activity starts. The number
        // dialog is up after setup.
        configurar("operador", "1234");
        Inventario a = Robolectric.buildActivity(Inventario.class).setup().get();
        informarNumero(nro);
        return a;
    }

    private static void informarNumero(String nro) {
        // The latest dialog is the number input: its field is filled and confirmed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.dialog_input_edv1)).setText(nro);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Confirms whatever question dialog is showing last.
     */
    private static void sim() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The rows as "code [lot:] counted [stock]", visible texts only, joined by "; ". */
    private static String linhas(Inventario a) {
        ListView lv = a.findViewById(R.id.inventario_listview);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Building each row with no convertView reads every row fresh from the adapter,
            // whether or not it is on screen.
            View v = lv.getAdapter().getView(i, null, lv);
            // The ";" here and the space texto puts in front give "; " between rows. trim removes
            // the leading space of the first row.
            s.append(i > 0 ? ";" : "").append(texto(v, R.id.inventario_produtos_adapter_txvCodProduto))
                    .append(texto(v, R.id.inventario_produtos_adapter_txvLote))
                    .append(texto(v, R.id.inventario_produtos_adapter_txvQtdeLida))
                    .append(texto(v, R.id.inventario_produtos_adapter_txvQtdeEstoque));
        }
        return s.toString().trim();
    }

    private static String texto(View linha, int id) {
        TextView t = linha.findViewById(id);
        // Fields that are INVISIBLE or GONE add nothing, so a row without lots shows no lot and
        // one without stock shows no stock.
        return t.getVisibility() == View.VISIBLE ? " " + t.getText() : "";
    }

    /** Typed mode (the default settings): code and quantity, then the reading button. */
    private void lerCodigo(Inventario a, String cod, String qtde) {
        ((EditText) a.findViewById(R.id.inventario_edvCodigo)).setText(cod);
        ((EditText) a.findViewById(R.id.inventario_edvQtde)).setText(qtde);
        a.findViewById(R.id.inventario_btnLeitura).performClick();
    }

    private void esperarLinhas(Inventario a, String esperado) {
        esperar(esperado, () -> linhas(a).equals(esperado));
    }

    @Test
    public void abreInventarioComSeusItens() {
        Inventario a = abrir("1");
        // getTitle returns a CharSequence, so contentEquals compares the text whatever its type.
        esperar("título", () -> "Inventário nº 1".contentEquals(a.getTitle()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.inventario_mainlayout).getVisibility());
        // Inventory 1 lists P001 with stock 120 and P002 with stock 80, neither counted yet.
        assertEquals("P001 0.00 120; P002 0.00 80", linhas(a));
    }

    @Test
    public void leituraPorCodBarrasSomaUmaUnidadeEPorCodigoAQuantidade() {
        Inventario a = abrir("1");
        esperarLinhas(a, "P001 0.00 120; P002 0.00 80");
        ShadowActivity sa = shadowOf(a);
        // Switches the screen to barcode reading, where the camera button starts the scanner.
        sa.clickMenuItem(R.id.menu_leitura_produtos_codbarras);
        // Registers an activity for the zxing SCAN intent, so IntentIntegrator finds a scanner app
        // and starts it for result.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.google.zxing.client.android";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), ri);
        // The same barcode is scanned twice. Each scan adds one unit to P001, giving 1.00 and then
        // 2.00.
        for (int i = 1; i <= 2; i++) {
            a.findViewById(R.id.inventario_btnCamera).performClick();
            ShadowActivity.IntentForResult scan = sa.getNextStartedActivityForResult();
            assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
            // The scan result is handed back with the extras zxing returns, barcode and format.
            sa.receiveResult(scan.intent, Inventario.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "7891000000011").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
            esperarLinhas(a, "P001 " + i + ".00 120; P002 0.00 80");
        }
        // Back to typed mode, where the typed quantity is added as given: 4 for P002.
        sa.clickMenuItem(R.id.menu_leitura_produtos_digitar);
        lerCodigo(a, "P002", "4");
        esperarLinhas(a, "P001 2.00 120; P002 4.00 80");

        // The row just read (here again within the second) is highlighted for a second, without
        // holding the UI thread, and then gets its own colour back.
        ListView lv = a.findViewById(R.id.inventario_listview);
        LeituraProdsInventario_Adapter lista = (LeituraProdsInventario_Adapter) lv.getAdapter();
        // Reading 1 more of P002 brings it from 4 to 5.
        lerCodigo(a, "P002", "1");
        esperar("P002 lido", () -> lista.getLista().get(1).getQtde_conv() == 5);
        View linha = lv.getChildAt(1);
        // While highlighted, the row's background is the light grey rgb(224, 224, 224).
        assertEquals(Color.rgb(224, 224, 224), ((ColorDrawable) linha.getBackground()).getColor());
        // Advancing the looper clock by a second runs the delayed reset. The colour 0 that follows
        // is transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ColorDrawable) linha.getBackground()).getColor());
    }

    @Test
    public void produtoComLotesPedeOLoteEContaNoEscolhido() {
        Inventario a = abrir("2");
        // Inventory 2 lists P004 once per lot, 10 and 11, with the lot shown as "lot:", and P003
        // without lots.
        esperarLinhas(a, "P004 10: 0.00; P004 11: 0.00; P003 0.00");
        // The first reading of a product with lots counts nothing. It shows the lot spinner and a
        // toast.
        lerCodigo(a, "P004", "2");
        Spinner lotes = a.findViewById(R.id.inventario_spnLote);
        esperar("lotes", () -> lotes.getVisibility() == View.VISIBLE);
        assertEquals("Selecione o lote do produto", ultimoToast());
        // Three entries, with lot 11 at index 2, shown with its "B2" label.
        assertEquals(3, lotes.getAdapter().getCount());
        assertEquals("11 - \"B2\"", lotes.getAdapter().getItem(2));
        lotes.setSelection(2);
        // The same button with the same typed fields now counts 2 in lot 11. The spinner is hidden
        // again.
        a.findViewById(R.id.inventario_btnLeitura).performClick();
        esperarLinhas(a, "P004 10: 0.00; P004 11: 2.00; P003 0.00");
        assertEquals(View.GONE, lotes.getVisibility());
    }

    @Test
    public void reiniciarLeituraZeraOProdutoNoServicoTambem() {
        Inventario a = abrir("1");
        esperarLinhas(a, "P001 0.00 120; P002 0.00 80");
        lerCodigo(a, "P002", "4");
        esperarLinhas(a, "P001 0.00 120; P002 4.00 80");
        ListView lv = a.findViewById(R.id.inventario_listview);
        // ListView creates no child views until it is measured and laid out, and getChildAt would
        // return null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Long-clicking P002's row opens a menu whose first item restarts that product's count.
        lv.getChildAt(1).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reiniciar leitura", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // Confirms the restart. P002 goes back to 0.00.
        sim();
        esperarLinhas(a, "P001 0.00 120; P002 0.00 80");
        lerCodigo(a, "P002", "1");
        // The new reading shows 1.00, not 5.00, so the restart also cleared the count kept by the
        // service.
        esperarLinhas(a, "P001 0.00 120; P002 1.00 80");
    }

    @Test
    public void finalizarComFlagTTornaAContagemOEstoque() {
        Inventario a = abrir("1");
        esperarLinhas(a, "P001 0.00 120; P002 0.00 80");
        lerCodigo(a, "P001", "7");
        esperarLinhas(a, "P001 7.00 120; P002 0.00 80");
        // Continuar finishes the inventory once the question is confirmed.
        shadowOf(a).clickMenuItem(R.id.menu_leitura_produtos_continuar);
        sim();
        esperar("fechar", a::isFinishing);
        assertEquals("Inventário finalizado com sucesso", ultimoToast());
        // Finishing makes the counts the new stock: P001 goes to 7, and P002, never read, goes to
        // 0.
        assertEquals(7f, servidor.estoque("P001", 0), 0f);
        assertEquals(0f, servidor.estoque("P002", 0), 0f);
    }

    @Test
    public void numeroDesconhecidoMostraAMensagemEPedeDeNovo() {
        Inventario a = abrir("99");
        // The first dialog is kept to show that a new one replaces it.
        AlertDialog primeiro = ShadowAlertDialog.getLatestAlertDialog();
        esperar("mensagem", () -> ultimoToast() != null);
        assertEquals("Inventário 99 não encontrado", ultimoToast());
        // A new number dialog is showing. The screen stays open and its main layout stays hidden.
        assertNotSame(primeiro, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.inventario_mainlayout).getVisibility());
        // A valid number entered in the new dialog opens inventory 2.
        informarNumero("2");
        esperar("título", () -> "Inventário nº 2".contentEquals(a.getTitle()));
    }
}
