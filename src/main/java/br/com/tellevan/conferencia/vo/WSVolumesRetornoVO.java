package br.com.tellevan.conferencia.vo;

/**
 * Answer listing an order's volumes, one per label: the envelope whose fields hold the list.
 */
public class WSVolumesRetornoVO extends VO {
    private String type;
    private int id;
    private WSVolumesListVO fields;

    public WSVolumesListVO getFields() {
        return fields;
    }
}
