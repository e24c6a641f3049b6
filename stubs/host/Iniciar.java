/*
 * Stand-in for the Android device that hosts the app: Robolectric plays the device. It starts the
 * integration service stand-in on 127.0.0.1 (port from -Dporta, a free one by default), points the
 * saved integration URL at it, launches the login screen as the launcher would, and saves a
 * screenshot of that first screen to target/login.png. Run it with scripts/iniciar.sh.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import br.com.tellevan.conferencia.Login;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.vo.ConfigVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servico.Servidor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Servidor servidor = Servidor.iniciar(Integer.getInteger("porta", 0));
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            ConfigVO config = new ConfigVO();
            config.setUrlIntegracao(servidor.getUrl());
            new JSONFile<>(WSConfigVO.class, ctx).write(new WSConfigVO(config));

            Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, Login.class);
            Login login = Robolectric.buildActivity(Login.class, lancador).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View tela = login.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
            tela.draw(new Canvas(bmp));
            File arquivo = new File("target/login.png");
            arquivo.getParentFile().mkdirs();
            try (FileOutputStream saida = new FileOutputStream(arquivo)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("Serviço em " + servidor.getUrl() + "; tela inicial em " + arquivo.getAbsolutePath());
        } finally {
            servidor.parar();
        }
    }
}
