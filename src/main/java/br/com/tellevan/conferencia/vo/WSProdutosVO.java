package br.com.tellevan.conferencia.vo;

/**
 * Envelope of one product of a search answer: type, id and fields.
 */
public class WSProdutosVO {
    private String type;
    private int id;
    private ProdutosVO fields;

    public ProdutosVO getFields() {
        return fields;
    }

    public void setFields(ProdutosVO fields) {
        this.fields = fields;
    }
}
