package br.com.tellevan.conferencia.vo;

/**
 * Answer listing an order's products: the envelope whose fields hold the list.
 */
public class WSPed_ProdsRetornoVO extends VO {
    private String type;
    private int id;
    private WSPed_ProdsListVO fields;

    public WSPed_ProdsListVO getFields() {
        return fields;
    }
}
