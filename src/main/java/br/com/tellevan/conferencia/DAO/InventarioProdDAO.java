package br.com.tellevan.conferencia.DAO;

import android.content.Context;

import br.com.tellevan.conferencia.vo.InventarioProdVO;

import com.google.gson.Gson;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Sends the readings of an inventory's products (by barcode or by code, with a quantity and a
 * lot) and resets them. The SOAP calls run off the UI thread, the listener on it.
 */
public class InventarioProdDAO extends SuperDAO
{
    private String nroInventario = "";

    public InventarioProdDAO(Context context)
    {
        super( context );
    }

    public void setNroInventario(String nroInventario)
    {
        this.nroInventario = nroInventario;
    }

    public void getByCodBarras(String codBarras, String qtdeText, int nrolote, Listener listener)
    {
        InventarioProdVO vo = new InventarioProdVO();
        vo.setCodbarras_lido( codBarras );
        efetuarLeitura( vo, qtdeText, nrolote, listener );
    }

    public void getByCodigo(String codProduto, String qtdeText, int nrolote, Listener listener)
    {
        InventarioProdVO vo = new InventarioProdVO();
        vo.setCodproduto( codProduto );
        efetuarLeitura( vo, qtdeText, nrolote, listener );
    }

    /**
     * Empty quantity text (scan mode) counts one unit. The answer is the updated line (its
     * qtde_conv the total counted), a request for the lot (cod 3) or an error.
     */
    private void efetuarLeitura(InventarioProdVO vo, String qtdeText, int nrolote, final Listener listener)
    {
        vo.setNrolote( nrolote );
        vo.setQtde_lida( qtdeText.isEmpty() ? 1 : Float.parseFloat( qtdeText.replace( ',', '.' ) ) );
        final PropertyInfo linha = createPropInfoLinha( vo );

        InventarioDAO.emSegundoPlano( () -> runSoapRequest( "EfetuarLeituraInventario", linha ), ret -> {
            if ( ret.getCod() == 1 )
                listener.onProdutoFound( ret.fields );
            else if ( ret.getCod() == 3 )
                listener.onLoteSolicitado( ret.fields.getCodproduto() );
            else
                listener.onFalhaBuscaProduto( ret.getMsg() );
        });
    }

    /**
     * Sets the count of that product and lot back to 0.
     */
    public void resetLeitura(final String codProduto, final int nrolote, final Listener listener)
    {
        InventarioProdVO vo = new InventarioProdVO();
        vo.setCodproduto( codProduto );
        vo.setNrolote( nrolote );
        final PropertyInfo linha = createPropInfoLinha( vo );

        InventarioDAO.emSegundoPlano( () -> runSoapRequest( "ReiniciarLeituraInventario", linha ), ret -> {
            if ( ret.getCod() == 1 )
                listener.onProdutoReset( codProduto, nrolote );
            else
                listener.onFalhaBuscaProduto( ret.getMsg() );
        });
    }

    /**
     * The line sent, in its envelope whose id is the inventory number.
     */
    private PropertyInfo createPropInfoLinha(InventarioProdVO vo)
    {
        String json = new Gson().toJson( new InventarioProdVO.WS( vo, Integer.parseInt( nroInventario ) ) );
        return createPropInfo( "pJSONInventarioProd", String.class, json );
    }

    public interface Listener
    {
        void onProdutoFound(InventarioProdVO produto);

        void onFalhaBuscaProduto(String mensagem);

        void onLoteSolicitado(String codProduto);

        void onProdutoReset(String codProduto, int nrolote);
    }
}
