package br.com.tellevan.conferencia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.utils.MD5;
import br.com.tellevan.conferencia.vo.ConfigVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import servico.Servidor;

/**
 * Runs each test against a fresh service stand-in on a free port, with the app's settings
 * pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {
    protected Servidor servidor;
    protected Context ctx;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = Servidor.iniciar(0);
        ctx = RuntimeEnvironment.getApplication();
        // The host's part: the error bell gets media info, as a device would have it.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /** Saves the settings the app reads, logged in as the given user, pointing at the stand-in. */
    protected WSConfigVO configurar(String usuario, String senha) {
        ConfigVO config = new ConfigVO();
        config.setUrlIntegracao(servidor.getUrl());
        config.setUsuario(usuario);
        config.setSenha(new MD5().hash(senha));
        config.setImpressora("IMPRESSORA01");
        WSConfigVO ws = new WSConfigVO(config);
        new JSONFile<>(WSConfigVO.class, ctx).write(ws);
        return ws;
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    protected void esperar(String oQue, BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("Esperando: " + oQue);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
