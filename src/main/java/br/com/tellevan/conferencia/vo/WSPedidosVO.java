/*
 * Wraps an order payload with a type tag and an id, which Gson writes under the keys "type" and
 * "id".
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class WSPedidosVO extends VO {

    @SerializedName("type")
    private final String _1type;
    @SerializedName("id")
    private final int _2id;
    private final PedidosVO fields;

    public WSPedidosVO(PedidosVO fields) {
        // The tag uses the runtime class of fields, so a PedidosVO instance gives
        // "UJsonClasses.PedidosVO"; the id is always 1.
        this._1type = "UJsonClasses." + fields.getClass().getSimpleName();
        this._2id = 1;
        this.fields = fields;
    }

    public PedidosVO getFields() {
        return fields;
    }
}
