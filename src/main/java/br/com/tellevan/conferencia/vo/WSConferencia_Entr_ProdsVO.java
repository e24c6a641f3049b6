package br.com.tellevan.conferencia.vo;

/**
 * Envelope of one product row of an entry conference.
 */
public class WSConferencia_Entr_ProdsVO {
    private String type;
    private int id;
    private Conferencia_Entr_ProdsVO fields;

    public Conferencia_Entr_ProdsVO getFields() {
        return fields;
    }

    public void setFields(Conferencia_Entr_ProdsVO fields) {
        this.fields = fields;
    }
}
