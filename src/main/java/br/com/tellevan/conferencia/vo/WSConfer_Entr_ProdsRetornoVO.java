package br.com.tellevan.conferencia.vo;

/**
 * Answer listing an entry conference's products: the envelope whose fields hold the list.
 */
public class WSConfer_Entr_ProdsRetornoVO extends VO {
    private String type;
    private int id;
    private WSConfer_Entr_ProdsListVO fields;

    public WSConfer_Entr_ProdsListVO getFields() {
        return fields;
    }
}
