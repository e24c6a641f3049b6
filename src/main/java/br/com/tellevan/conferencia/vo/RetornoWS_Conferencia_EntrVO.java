package br.com.tellevan.conferencia.vo;

/**
 * Pairs the server result with the entry check it returned. Either part may be null.
 */
public class RetornoWS_Conferencia_EntrVO {
    private RetornoWSVO retornoWSVO = null;
    private Conferencias_EntradaVO conferencias_EntradaVO = null;

    public RetornoWS_Conferencia_EntrVO(final RetornoWSVO retornoWSVO,
                                        final Conferencias_EntradaVO conferencias_EntradaVO)
    {
        this.retornoWSVO = retornoWSVO;
        this.conferencias_EntradaVO = conferencias_EntradaVO;
    }

    /**
     * The getter name is missing the "t" (geConferencias_EntradaVO), so callers must use it as
     * spelt.
     */
    public Conferencias_EntradaVO geConferencias_EntradaVO()
    {
        return this.conferencias_EntradaVO;
    }

    public RetornoWSVO getRetornoWSVO()
    {
        return this.retornoWSVO;
    }
}
