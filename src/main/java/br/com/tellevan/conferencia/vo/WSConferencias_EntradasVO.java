/*
 * Wraps a Conferencias_EntradaVO in an envelope that Gson writes as type, id and fields. type is
 * built from the runtime class name, and id is fixed at 1.
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class WSConferencias_EntradasVO extends VO
{
    @SerializedName("type") private final String _1type;
    @SerializedName("id") private final int _2id;
    private final Conferencias_EntradaVO fields;

    public WSConferencias_EntradasVO(final Conferencias_EntradaVO fields)
    {
        // fields must not be null, since getClass on it would throw NullPointerException.
        this._1type = "UJsonClasses."+fields.getClass().getSimpleName();
        this._2id = 1;
        this.fields = fields;
    }

    public Conferencias_EntradaVO getFields()
    {
        return this.fields;
    }


}
