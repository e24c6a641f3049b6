/*
 * Wraps a Conferencias_LeituraVO in an envelope that Gson writes as type, id and fields. For
 * example, type comes out as "UJsonClasses.Conferencias_LeituraVO".
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class WSConferencias_LeituraVO extends VO
{
    @SerializedName("type") private final String _1type;
    @SerializedName("id") private final int _2id;
    private final Conferencias_LeituraVO fields;

    public WSConferencias_LeituraVO(final Conferencias_LeituraVO fields)
    {
        this._1type = "UJsonClasses."+fields.getClass().getSimpleName();
        // The id is 1 for every envelope, independent of the reading's own idleitura.
        this._2id = 1;
        this.fields = fields;
    }

    public Conferencias_LeituraVO getFields()
    {
        return this.fields;
    }
}
