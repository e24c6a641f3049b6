/*
 * Holds the header data of an entry check: its number, lot number, situation, supplier, code,
 * document number and two type codes. WSConferencias_EntradasVO wraps it for sending, and
 * RetornoWS_Conferencia_EntrVO pairs it with a RetornoWSVO.
 */
package br.com.tellevan.conferencia.vo;

public class Conferencias_EntradaVO {
    /**
     * Numbers start at 0 and strings at "", so no field is null unless a setter is given null.
     */
    private int nroconf = 0;
    private String situacao = "";
    private int nroloteconf = 0;
    private String fornecedor = "";
    private String codigo = "";
    private String nrodocumento = "";
    /**
     * controlaloteprods starts as "F" and tipoconf as "C" rather than empty, so an instance whose
     * setters were never called still carries these two codes when serialized.
     */
    private String controlaloteprods = "F";
    private String tipoconf = "C";
    private String tipo = "";

    public int getNroconf() {
        return nroconf;
    }

    public void setNroconf(int nroconf) {
        this.nroconf = nroconf;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getNroloteconf() {
        return nroloteconf;
    }

    public void setNroloteconf(int nroloteconf) {
        this.nroloteconf = nroloteconf;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNrodocumento() {
        return nrodocumento;
    }

    public void setNrodocumento(String nrodocumento) {
        this.nrodocumento = nrodocumento;
    }

    public String getControlaloteprods() {
        return controlaloteprods;
    }

    public void setControlaloteprods(String controlaloteprods) {
        this.controlaloteprods = controlaloteprods;
    }

    public String getTipoconf() {
        return tipoconf;
    }

    public void setTipoconf(String tipoconf) {
        this.tipoconf = tipoconf;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
