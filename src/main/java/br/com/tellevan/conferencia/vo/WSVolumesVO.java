package br.com.tellevan.conferencia.vo;

/**
 * Envelope of one volume of an order.
 */
public class WSVolumesVO {
    private String type;
    private int id;
    private VolumesVO fields;

    public VolumesVO getFields() {
        return fields;
    }
}
