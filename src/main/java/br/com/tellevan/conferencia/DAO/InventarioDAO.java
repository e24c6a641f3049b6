package br.com.tellevan.conferencia.DAO;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.tellevan.conferencia.vo.InventarioProdVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Finds an open inventory by number on the integration service and finishes it; the number found
 * is kept for finalizarInventario. The SOAP calls run off the UI thread, the listeners on it.
 */
public class InventarioDAO extends SuperDAO
{
    private String nroInventario = "";

    public InventarioDAO(Context context)
    {
        super( context );
    }

    public void checkInventarioDisponivel(final String nro, final InventarioDisponivelListener listener)
    {
        emSegundoPlano( () -> runSoapRequest( "LocalizarInventario", createPropInfo( "pNroInventario", Integer.class, Integer.valueOf( nro ) ) ), ret -> {
            if ( ret.getCod() == 1 ) {
                nroInventario = nro;
                listener.onInventarioDisponivel( ret.produtos, ret.finalizar, ret.exibir_estoque );
            }
            else
                listener.onFalhaBuscaInventario( ret.getMsg() );
        });
    }

    /**
     * With the inventory's finalize flag T the service turns the counted quantities into stock;
     * otherwise it only concludes the reading.
     */
    public void finalizarInventario(final InventarioLeiturasEnvioListener listener)
    {
        emSegundoPlano( () -> runSoapRequest( "FinalizarInventario", createPropInfo( "pNroInventario", Integer.class, Integer.valueOf( nroInventario ) ) ), ret -> {
            if ( ret.getCod() == 1 )
                listener.onLeiturasInventarioEnviado();
            else
                listener.onFalhaEnvioLeiturasInventario( ret.getMsg() );
        });
    }

    /**
     * Runs the call on a background thread and hands its parsed answer to the UI thread.
     */
    static void emSegundoPlano(final Chamada chamada, final Resposta resposta)
    {
        final Handler ui = new Handler( Looper.getMainLooper() );
        new Thread( () -> {
            final Retorno ret = Retorno.ler( chamada.executar() );
            ui.post( () -> resposta.receber( ret ) );
        }).start();
    }

    interface Chamada { String executar(); }

    interface Resposta { void receber(Retorno ret); }

    /**
     * Answer of the inventory operations: the inventory's flags and lines (LocalizarInventario) or
     * the line read (EfetuarLeituraInventario) beside cod and msg.
     */
    static class Retorno extends RetornoWSVO
    {
        String finalizar = "", exibir_estoque = "";
        List<InventarioProdVO> produtos;
        InventarioProdVO fields;

        /** An empty or unreadable answer (the call failed) becomes cod 0 with a message. */
        static Retorno ler(String json)
        {
            Retorno ret = null;
            try {
                ret = new Gson().fromJson( json, Retorno.class );
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if ( ret == null ) {
                ret = new Retorno();
                ret.setMsg( "O Servidor não respondeu" );
            }
            return ret;
        }
    }

    public interface InventarioDisponivelListener
    {
        void onInventarioDisponivel(List<InventarioProdVO> produtos, String isFinalizar, String isExibirEstoque);

        void onFalhaBuscaInventario(String mensagem);
    }

    public interface InventarioLeiturasEnvioListener
    {
        void onLeiturasInventarioEnviado();

        void onFalhaEnvioLeiturasInventario(String mensagem);
    }
}
