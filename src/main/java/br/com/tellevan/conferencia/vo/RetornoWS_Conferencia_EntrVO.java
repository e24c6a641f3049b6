/*
 * Bundles a RetornoWSVO with a Conferencias_EntradaVO. Both are set only in the constructor, since
 * there are no setters, and null arguments are stored as given.
 */
package br.com.tellevan.conferencia.vo;

public class RetornoWS_Conferencia_EntrVO {
    private RetornoWSVO retornoWSVO = null;
    private Conferencias_EntradaVO conferencias_EntradaVO = null;

    public RetornoWS_Conferencia_EntrVO(final RetornoWSVO retornoWSVO,
                                        final Conferencias_EntradaVO conferencias_EntradaVO)
    {
        this.retornoWSVO = retornoWSVO;
        this.conferencias_EntradaVO = conferencias_EntradaVO;
    }

    public Conferencias_EntradaVO getConferencias_EntradaVO()
    {
        return this.conferencias_EntradaVO;
    }

    public RetornoWSVO getRetornoWSVO()
    {
        return this.retornoWSVO;
    }
}
