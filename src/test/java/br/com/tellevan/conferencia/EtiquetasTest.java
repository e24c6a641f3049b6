/*
 * Tests label printing over Bluetooth, started both from Main's Etiquetas item and from
 * ResultadoConferencia's Imprimir menu. parear sets up one paired device, and the test then
 * reaches the activity's private listaBluetooth and the connection's mmSocket through reflection.
 * recebido drains the socket on a second thread and waits until the expected number of labels has
 * arrived. Each label carries "PEDIDO: n" and "VOLUME: v/total" separated by CRLF.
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
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.EditText;

import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.utils.WBluetooth;
import br.com.tellevan.conferencia.vo.PedidosVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

public class EtiquetasTest extends TesteBase {

    @Before
    public void impressora() {
        // Runs before each test, so every test has an operator set.
        configurar("operador", "1234");
    }

    /** The settings' printer (or another name) as the only paired device, Bluetooth on. */
    private static void parear(String nome) {
        // Turns Bluetooth on and makes one device with a fixed address the only bonded device. Its
        // name decides whether printing finds it: "IMPRESSORA01" reaches the socket and "OUTRA"
        // does not.
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        shadowOf(ad).setEnabled(true);
        BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dev).setName(nome);
        shadowOf(ad).setBondedDevices(Collections.singleton(dev));
    }

    @SuppressWarnings("unchecked")
    private static <T> T campo(Object o, Class<?> c, String nome) throws Exception {
        Field f = c.getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Waits for the print task to hand its labels to WBluetooth and returns that connection. */
    private WBluetooth impressao(Activity a) throws Exception {
        // The activity's own list is read, so the wait sees connections the print task adds later.
        List<WBluetooth> lista = campo(a, a.getClass(), "listaBluetooth");
        esperar("etiquetas enviadas à impressora", () -> !lista.isEmpty());
        return lista.get(0);
    }

    /** What the printer receives: drained from another thread while WBluetooth's own thread writes. */
    private String recebido(WBluetooth wb, int etiquetas) throws Exception {
        // ShadowBluetoothSocket's output stream sink gives back, as an InputStream, the bytes
        // written to the socket.
        BluetoothSocket socket = campo(wb, WBluetooth.class, "mmSocket");
        InputStream in = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // read blocks until data comes, so it runs on its own thread. The thread is a daemon, so a
        // read that never returns cannot keep the JVM alive.
        Thread leitor = new Thread(() -> {
            byte[] b = new byte[256];
            try {
                // The loop ends at end of stream. Any exception ends it quietly, leaving what was
                // already copied.
                for (int n; (n = in.read(b)) > 0; )
                    synchronized (saida) { saida.write(b, 0, n); }
            } catch (Exception ignorada) {
            }
        });
        leitor.setDaemon(true);
        leitor.start();
        esperar(etiquetas + " etiquetas", () -> {
            // A split with limit -1 keeps trailing empty pieces, so pieces minus one equals the
            // count of "VOLUME:". "x VOLUME: 1 x VOLUME: 2" gives 3 pieces, which counts 2 labels.
            synchronized (saida) { return saida.toString().split("VOLUME:", -1).length - 1 == etiquetas; }
        });
        synchronized (saida) { return saida.toString(); }
    }

    /** ResultadoConferencia of order 1001 as IniciarConferenciaTask saves it; menu Imprimir with a volume count. */
    private ResultadoConferencia imprimirPeloResultado(String volumes) {
        PedidosVO pedido = new PedidosVO();
        pedido.setId(1);
        pedido.setNro(1001);
        pedido.setTipo(1);
        // Order 1001 is written to the file the result screen reads, so it can print without
        // running a conference first.
        new JSONFile<>(WSPedidosVO.class, ctx).write(new WSPedidosVO(pedido));
        ctx.getSharedPreferences(Main.PREFS_NOME, 0).edit().putInt("tipo", 1).commit();
        return imprimir(Robolectric.buildActivity(ResultadoConferencia.class).setup().get(), volumes);
    }

    private static ResultadoConferencia imprimir(ResultadoConferencia r, String volumes) {
        shadowOf(r).clickMenuItem(R.id.menu_resultado_conferencia_imprimir);
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The volume dialog's custom view is the EditText itself.
        EditText qtde = (EditText) shadowOf(dlg).getView();
        qtde.setText(volumes);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return r;
    }

    /** Main's grid item "Etiquetas", its dialog filled in and confirmed. */
    private Main imprimirPeloMenu(String pedido, String volumes) {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        ((GridView) m.findViewById(R.id.main_grvImagens)).performItemClick(null, 3, 3);    // "Etiquetas"
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.etiquetas_dialog_edvNroPedido)).setText(pedido);
        ((EditText) dlg.findViewById(R.id.etiquetas_dialog_edvNroVolumes)).setText(volumes);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return m;
    }

    /**
     * Checks each of the three labels, 1/3 to 3/3, and the exact CRLF between the order line and
     * the volume line.
     */
    private static void tresEtiquetasDo1001(String texto) {
        for (int v = 1; v <= 3; v++)
            assertTrue(texto, texto.contains("PEDIDO: 1001\r\nVOLUME: " + v + "/3"));
    }

    @Test
    public void menuImprimeUmaEtiquetaPorVolume() throws Exception {
        parear("IMPRESSORA01");
        tresEtiquetasDo1001(recebido(impressao(imprimirPeloMenu("1001", "3")), 3));
    }

    @Test
    public void pedidoVazioNaoImprime() throws Exception {
        parear("IMPRESSORA01");
        // An empty order number with 3 volumes must be rejected before any printing starts.
        imprimirPeloMenu("", "3");
        // Runs the main looper's pending tasks so the toast has been shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nº de pedido inválido", ultimoToast());
        // The print task shows its progress dialog as soon as it starts: none was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void resultadoImprimeUmaEtiquetaPorVolumeEDeNovo() throws Exception {
        parear("IMPRESSORA01");
        ResultadoConferencia r = imprimirPeloResultado("3");
        tresEtiquetasDo1001(recebido(impressao(r), 3));

        // Printing again from the same screen closes the first connection and prints anew.
        List<WBluetooth> lista = campo(imprimir(r, "2"), ResultadoConferencia.class, "listaBluetooth");
        esperar("segunda impressão", () -> lista.size() == 2);
        // Only the new two-volume run is read from the second socket, ending with volume 2/2.
        assertTrue(recebido(lista.get(1), 2).contains("PEDIDO: 1001\r\nVOLUME: 2/2"));
    }

    @Test
    public void impressoraNaoPareadaNadaRecebe() throws Exception {
        parear("OUTRA");
        // The print task still adds a connection, but with no device named like the printer it
        // opens no socket.
        WBluetooth wb = impressao(imprimirPeloResultado("2"));
        // A second of looper time gives any posted connection work the chance to run before the
        // socket is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(campo(wb, WBluetooth.class, "mmSocket"));
    }
}
