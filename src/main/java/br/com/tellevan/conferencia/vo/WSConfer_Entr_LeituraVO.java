/*
 * Wraps a Confer_Entr_LeituraVO in an envelope that Gson writes as type, id and fields. For
 * example, type comes out as "UJsonClasses.Confer_Entr_LeituraVO".
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class WSConfer_Entr_LeituraVO extends VO
{
    @SerializedName("type") private final String _1type;
    @SerializedName("id") private final int _2id;
    private final Confer_Entr_LeituraVO fields;

    public WSConfer_Entr_LeituraVO(final Confer_Entr_LeituraVO fields)
    {
        this._1type = "UJsonClasses."+fields.getClass().getSimpleName();
        // The id is 1 for every envelope, whatever idleitura the reading holds.
        this._2id = 1;
        this.fields = fields;
    }

    public Confer_Entr_LeituraVO getFields()
    {
        return this.fields;
    }
}
