/*
 * Checks that new reading records take their number from one counter stored in a JSON file,
 * starting at 1 in a fresh app. Order receipts and entry readings share this sequence, so the
 * order of construction decides which number each gets. New records start as not sent and not
 * processed.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.Proxima_LeituraVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximaLeituraTest {

    @Test
    public void leiturasNovasTomamOProximoNumeroDoArquivoAPartirDe1() {
        Context ctx = RuntimeEnvironment.getApplication();

        Conferencias_LeituraVO pedido = new Conferencias_LeituraVO(ctx, 5, 1001, "7891000000011", "", 1.0, "");
        Confer_Entr_LeituraVO entrada = new Confer_Entr_LeituraVO(ctx, 7, 501, "", "P001", 2f, "CX", 2f);

        assertEquals(1, pedido.getIdleitura());
        assertEquals(2, entrada.getIdleitura());
        // The file holds 2 after both records, the last number handed out.
        assertEquals(2, new JSONFile<>(Proxima_LeituraVO.class, ctx).read().getProxleitura());
        assertEquals("N", pedido.getEnviado());
        assertEquals("N", entrada.getProcessado());
    }
}
