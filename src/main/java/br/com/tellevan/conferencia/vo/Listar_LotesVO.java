/*
 * Describes one lot of a product from a supplier as a plain data holder. It holds a lot number,
 * supplier code, product code, description, validity and manufacturing dates, and a quantity.
 * There is no logic; every member is a private field with a getter and setter.
 */
package br.com.tellevan.conferencia.vo;

public class Listar_LotesVO {
    private int nro_lote;
    private int cod_fornec;
    private String cod_produto;
    private String lote_desc;
    /**
     * Both dates are plain Strings with no format check here.
     */
    private String data_validade;
    private String data_fabricacao;
    /**
     * qtde is a boxed Float, so unlike the int fields it is null when never set. Assigning getQtde
     * to a float then throws NullPointerException.
     */
    private Float qtde;

    public int getNro_lote() {
        return nro_lote;
    }

    public void setNro_lote(int nro_lote) {
        this.nro_lote = nro_lote;
    }

    public int getCod_fornec() {
        return cod_fornec;
    }

    public void setCod_fornec(int cod_fornec) {
        this.cod_fornec = cod_fornec;
    }

    public String getCod_produto() {
        return cod_produto;
    }

    public void setCod_produto(String cod_produto) {
        this.cod_produto = cod_produto;
    }

    public String getLote_desc() {
        return lote_desc;
    }

    public void setLote_desc(String lote_desc) {
        this.lote_desc = lote_desc;
    }

    public String getData_validade() {
        return data_validade;
    }

    public void setData_validade(String data_validade) {
        this.data_validade = data_validade;
    }

    public String getData_fabricacao() {
        return data_fabricacao;
    }

    public void setData_fabricacao(String data_fabricacao) {
        this.data_fabricacao = data_fabricacao;
    }

    public Float getQtde() {
        return qtde;
    }

    public void setQtde(Float qtde) {
        this.qtde = qtde;
    }
}
