/*
 * Describes one product line of an entry check as a plain data holder. It carries float quantities
 * qtde and qtdelida, text for check state, notes and lot information, and unit and sent-quantity
 * fields. It has the same core shape as Ped_ProdsVO, but uses float instead of double and adds
 * cor_conf, qtde_desd, unidade and qtde_enviado. There is no logic here; every member is a private
 * field with a plain getter and setter.
 */
package br.com.tellevan.conferencia.vo;

public class Conferencia_Entr_ProdsVO {

    /**
     * codproduto, descricao and obs have no initializer, so they are null on a new instance, while
     * the other strings start as "". Code that compares or concatenates them must allow for null.
     */
    private String codproduto;
    private String descricao;
    private float qtde;
    private String conferido = "";
    /**
     * As a float, a fractional quantity such as 0.1F is stored only approximately, so exact
     * equality checks against qtde can fail.
     */
    private float qtdelida;
    private String obs;
    /**
     * tipoListagem starts at 0; nothing in this class gives meaning to other values.
     */
    private int tipoListagem = 0;
    private String cor_conf = "";
    private String info_lote = "";
    private String lista_lotes = "";
    private float qtde_desd = 0.0F;
    private String unidade = "";
    private float qtde_enviado = 0.0F;

    public String getCodproduto() {
        return codproduto;
    }

    public void setCodproduto(String codproduto) {
        this.codproduto = codproduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public float getQtde() {
        return qtde;
    }

    public void setQtde(float qtde) {
        this.qtde = qtde;
    }

    public String getConferido() {
        return conferido;
    }

    public void setConferido(String conferido) {
        this.conferido = conferido;
    }

    public float getQtdelida() {
        return qtdelida;
    }

    public void setQtdelida(float qtdelida) {
        this.qtdelida = qtdelida;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getTipoListagem() {
        return tipoListagem;
    }

    public void setTipoListagem(int tipoListagem) {
        this.tipoListagem = tipoListagem;
    }

    public String getInfo_lote() {
        return info_lote;
    }

    public void setInfo_lote(String info_lote) {
        this.info_lote = info_lote;
    }

    public String getLista_lotes() {
        return lista_lotes;
    }

    public void setLista_lotes(String lista_lotes) {
        this.lista_lotes = lista_lotes;
    }

    public String getCor_conf() {
        return cor_conf;
    }

    public void setCor_conf(String cor_conf) {
        this.cor_conf = cor_conf;
    }

    public float getQtde_desd() {
        return qtde_desd;
    }

    public void setQtde_desd(float qtde_desd) {
        this.qtde_desd = qtde_desd;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public float getQtde_enviado() {
        return qtde_enviado;
    }

    public void setQtde_enviado(float qtde_enviado) {
        this.qtde_enviado = qtde_enviado;
    }
}
