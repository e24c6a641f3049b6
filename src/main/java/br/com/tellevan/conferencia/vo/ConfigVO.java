/*
 * Holds the app settings as a plain data holder. These are the integration URL, user name and
 * password, printer, login date, current lot number and two reading-mode codes. A new ConfigVO
 * reads lot 0, padraoLeitura "L" and leituraCampoFoco "P" from the field initializers, since the
 * constructor sets nothing. WSConfigVO wraps it for sending.
 */
package br.com.tellevan.conferencia.vo;

public class ConfigVO {
    /**
     * id starts at 1 and the constructor leaves it there.
     */
    private int id = 1;
    private String urlIntegracao = "";
    private String usuario = "";
    private String senha = "";
    private String impressora = "";
    /**
     * datalogin is kept as a plain String; no date format is checked here.
     */
    private String datalogin = "";
    private int nrolote = 0;
    private String padraoLeitura = "L"; // L=Lote  E=Etiqueta
    private String leituraCampoFoco = "P"; // P = Padrão (Foco, faz a leitura assim que conferencia o valor) E= Enter (não faz a leitura após verificar o valor)

    public ConfigVO() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlIntegracao() {
        return urlIntegracao;
    }

    public void setUrlIntegracao(String urlIntegracao) {
        this.urlIntegracao = urlIntegracao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getImpressora() {
        return impressora;
    }

    public void setImpressora(String impressora) {
        this.impressora = impressora;
    }

    public String getDatalogin() {
        return datalogin;
    }

    public void setDatalogin(String datalogin) {
        this.datalogin = datalogin;
    }

    public int getNrolote() {
        return nrolote;
    }

    public void setNrolote(int nrolote) {
        this.nrolote = nrolote;
    }

    public String getPadraoLeitura() {
        return padraoLeitura;
    }

    /**
     * Any string is accepted; only "L" and "E" are named in the field comment, and nothing here
     * rejects other values.
     */
    public void setPadraoLeitura(String padraoLeitura) {
        this.padraoLeitura = padraoLeitura;
    }

    public String getLeituraCampoFoco() {
        return leituraCampoFoco;
    }

    /**
     * Any string is accepted; the field comment names only "P" and "E".
     */
    public void setLeituraCampoFoco(String leituraCampoFoco) {
        this.leituraCampoFoco = leituraCampoFoco;
    }
}
