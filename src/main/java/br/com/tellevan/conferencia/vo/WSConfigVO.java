/*
 * Wraps a ConfigVO in an envelope that Gson writes as type, id and fields, with id fixed at 1.
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class WSConfigVO extends VO
{
    @SerializedName("type") private final String _1type;
    @SerializedName("id") private final int _2id;
    private final ConfigVO fields;

    public WSConfigVO(final ConfigVO fields)
    {
        // fields must not be null, or getClass throws NullPointerException.
        this._1type = "UJsonClasses."+fields.getClass().getSimpleName();
        this._2id = 1;
        this.fields = fields;
    }

    public ConfigVO getFields()
    {
        return this.fields;
    }
}
