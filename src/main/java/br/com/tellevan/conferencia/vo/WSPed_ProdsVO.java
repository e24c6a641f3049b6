package br.com.tellevan.conferencia.vo;

/**
 * Envelope of one product row of an order under conference.
 */
public class WSPed_ProdsVO {
    private String type;
    private int id;
    private Ped_ProdsVO fields;

    public Ped_ProdsVO getFields() {
        return fields;
    }

    public void setFields(Ped_ProdsVO fields) {
        this.fields = fields;
    }
}
