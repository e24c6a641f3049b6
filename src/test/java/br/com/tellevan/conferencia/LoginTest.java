/*
 * Drives the login and settings screens through Robolectric against the local service from
 * TesteBase. Each test checks what an outcome leaves behind: the next started activity, the latest
 * toast and the settings JSON file. The helpers entrar and salvarConfig rewrite the settings with
 * configurar before building their screen, so every scenario starts from a known file. Tests then
 * call esperar to run the main looper until the background call has answered, and only then
 * assert.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.vo.ConfigVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends TesteBase {

    /**
     * Saves settings with an empty user and password so the screen starts blank, types the
     * credentials and taps Entrar. It returns right after the click, so callers still have to wait
     * for the service reply.
     */
    private Login entrar(String usuario, String senha) {
        configurar("", "");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edvUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.login_edvSenha)).setText(senha);
        // The button drops taps within 600 ms of the last one; the emulated clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.login_btEntrar).performClick();
        return login;
    }

    /**
     * Builds Main from the intent Login started, taps the first grid image and returns the item
     * labels of the newest AlertDialog, which are the conference types offered to the logged user.
     */
    private CharSequence[] tiposDeConferencia(Intent abrirMain) {
        Main main = Robolectric.buildActivity(Main.class, abrirMain).setup().get();
        shadowOf((GridView) main.findViewById(R.id.main_grvImagens)).performItemClick(0);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getItems();
    }

    @Test
    public void senhaCertaAbreMainComOuSemLotesDeCarga() {
        Login login = entrar("operador", "1234");
        // On success Login finishes itself, so waiting for isFinishing is what shows the
        // asynchronous login has returned.
        esperar("login", login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertArrayEquals(new CharSequence[] {"Pedidos", "Romaneios"}, tiposDeConferencia(main));
        ConfigVO salvo = new JSONFile<>(WSConfigVO.class, ctx).read().getFields();
        // After a successful login the settings file is rewritten: the password is kept as this
        // uppercase hex digest rather than as typed, and the login date is filled.
        assertEquals("81DC9BDB52D04DC20036DBD8313ED055", salvo.getSenha());
        assertFalse(salvo.getDatalogin().isEmpty());

        // A second login in the same test; entrar rewrites the settings first, so nothing saved by
        // the first user carries over, and this user is offered a third type.
        Login gerente = entrar("gerente", "4321");
        esperar("login", gerente::isFinishing);
        assertArrayEquals(new CharSequence[] {"Pedidos", "Romaneios", "Lotes de Carga"},
                tiposDeConferencia(shadowOf(gerente).getNextStartedActivity()));
    }

    @Test
    public void senhaErradaFicaNoLoginComAMensagemDoServico() {
        Login login = entrar("operador", "0000");
        esperar("mensagem", () -> ultimoToast() != null);
        assertEquals("Usuário ou senha inválidos", ultimoToast());
        // A refused login leaves the screen open and starts no activity.
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void configuracaoCorrompidaVoltaAoPadraoAoAbrir() throws Exception {
        // A truncated JSON object, so reading the file fails; after Login opens, the file must
        // read back with an empty user.
        Files.write(new File(ctx.getFilesDir(), "WSConfigVO.json").toPath(), "{\"fields\":{\"usu".getBytes());
        Robolectric.buildActivity(Login.class).setup();
        assertEquals("", new JSONFile<>(WSConfigVO.class, ctx).read().getFields().getUsuario());
    }

    /**
     * Opens Config logged in, fills URL and printer, picks the second reading pattern and taps
     * Salvar. Whether the screen closes depends on the URL answering, so callers wait either for
     * finishing or for a toast.
     */
    private Config salvarConfig(String url) {
        configurar("operador", "1234");
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        ((EditText) config.findViewById(R.id.config_edvUrl)).setText(url);
        ((EditText) config.findViewById(R.id.config_edvImpressora)).setText("ZEBRA02");
        ((Spinner) config.findViewById(R.id.config_spnPadraoLeitura)).setSelection(1);
        shadowOf(config).clickMenuItem(R.id.menu_config_salvar);
        return config;
    }

    @Test
    public void configuracoesSalvasFechamComServidorAlcancavel() {
        Config config = salvarConfig(servidor.getUrl());
        esperar("fechar", config::isFinishing);
        ConfigVO salvo = new JSONFile<>(WSConfigVO.class, ctx).read().getFields();
        assertEquals("ZEBRA02", salvo.getImpressora());
        // Spinner position 1 is saved as reading pattern "E", and the focus field comes out as
        // "P".
        assertEquals("E", salvo.getPadraoLeitura());
        assertEquals("P", salvo.getLeituraCampoFoco());
    }

    @Test
    public void configuracoesFicamAbertasComURLInalcancavel() {
        // Port 1 on the loopback address normally has no listener, so the connection fails at once
        // and the save is refused with the no-answer message.
        Config config = salvarConfig("http://127.0.0.1:1/");
        esperar("mensagem", () -> ultimoToast() != null);
        assertTrue(ultimoToast(), ultimoToast().startsWith("O Servidor não respondeu"));
        assertFalse(config.isFinishing());
    }

    @Test
    public void versaoDoServidor() {
        configurar("operador", "1234");
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        // The version item asks the service and reports its answer in a toast.
        shadowOf(config).clickMenuItem(R.id.menu_config_versao);
        esperar("versão", () -> ultimoToast() != null);
        assertTrue(ultimoToast(), ultimoToast().startsWith("Versão do Servidor: "));
    }
}
