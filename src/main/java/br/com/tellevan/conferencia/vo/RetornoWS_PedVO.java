/*
 * Bundles a RetornoWSVO with a PedidosVO, set only in the constructor; null arguments are stored
 * as given.
 */
package br.com.tellevan.conferencia.vo;

public class RetornoWS_PedVO {
    private RetornoWSVO retornoWSVO = null;
    private PedidosVO pedidosVO = null;

    public RetornoWS_PedVO(final RetornoWSVO retornoWSVO,
                           final PedidosVO pedidosVO)
    {
        this.retornoWSVO = retornoWSVO;
        this.pedidosVO = pedidosVO;
    }

    public PedidosVO getPedidosVO()
    {
        return this.pedidosVO;
    }

    public RetornoWSVO getRetornoWSVO()
    {
        return this.retornoWSVO;
    }
}
