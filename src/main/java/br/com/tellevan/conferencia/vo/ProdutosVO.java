package br.com.tellevan.conferencia.vo;

/**
 * A product as the service lists it: code and name.
 */
public class ProdutosVO {
    protected String codproduto;
    protected String produto;

    public String getCodproduto() {
        return codproduto;
    }

    public void setCodproduto(String codproduto) {
        this.codproduto = codproduto;
    }

    public String getProduto() {
        return produto;
    }
}
