package br.com.tellevan.conferencia.vo;

/**
 * Answer of the product search: the envelope whose fields hold the list.
 */
public class WSProdutosRetornoVO extends VO {
    private String type;
    private int id;
    private WSProdutosListVO fields;

    public WSProdutosListVO getFields() {
        return fields;
    }
}
