package br.com.tellevan.conferencia.vo;

/**
 * Answer listing a product's lots: the envelope whose fields hold the list.
 */
public class WSListar_LotesRetornoVO extends VO {
    private String type;
    private int id;
    private WSListar_LotesListVO fields;

    public WSListar_LotesListVO getFields() {
        return fields;
    }
}
