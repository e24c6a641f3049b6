/*
 * Describes one product line of an order check as a plain data holder. It holds double quantities
 * qtde and qtdelida, along with check state, notes and lot text. It matches the core of
 * Conferencia_Entr_ProdsVO but lacks cor_conf, qtde_desd, unidade and qtde_enviado.
 */
package br.com.tellevan.conferencia.vo;

public class Ped_ProdsVO {

    /**
     * codproduto, descricao and obs start as null, while conferido, info_lote and lista_lotes
     * start as "".
     */
    private String codproduto;
    private String descricao;
    /**
     * These are double here but float in Conferencia_Entr_ProdsVO, so copying a value into that
     * class narrows it to float precision.
     */
    private double qtde;
    private String conferido = "";
    private double qtdelida;
    private String obs;
    private int tipoListagem = 0;
    private String info_lote = "";
    private String lista_lotes = "";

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

    public double getQtde() {
        return qtde;
    }

    public void setQtde(double qtde) {
        this.qtde = qtde;
    }

    public String getConferido() {
        return conferido;
    }

    public void setConferido(String conferido) {
        this.conferido = conferido;
    }

    public double getQtdelida() {
        return qtdelida;
    }

    public void setQtdelida(double qtdelida) {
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
}
