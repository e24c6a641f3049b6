package br.com.tellevan.conferencia.vo;

/**
 * Envelope of one lot of a product.
 */
public class WSListar_LotesVO {
    private String type;
    private int id;
    private Listar_LotesVO fields;

    public Listar_LotesVO getFields() {
        return fields;
    }

    public void setFields(Listar_LotesVO fields) {
        this.fields = fields;
    }
}
