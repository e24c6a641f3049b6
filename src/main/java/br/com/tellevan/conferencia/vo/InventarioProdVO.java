/*
 * Extends ProdutosVO with inventory data for one product: lot number and text, stock quantity,
 * read quantity, converted quantity, and the barcode and unit that were read. The nested WS class
 * wraps an instance in the same type/id/fields envelope as the top-level WS classes. Unlike them,
 * it takes the id from the caller instead of fixing it at 1.
 */
package br.com.tellevan.conferencia.vo;

import com.google.gson.annotations.SerializedName;

public class InventarioProdVO extends ProdutosVO {
    private int nrolote;
    private String lote;
    private float qtde_estoque;
    private float qtde_lida;
    /**
     * qtde_conv is a separate field from qtde_lida; nothing here derives one from the other, so
     * callers set both.
     */
    private float qtde_conv;
    private String codbarras_lido;
    private String un_lida;

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public int getNrolote() {
        return nrolote;
    }

    public void setNrolote(int nrolote) {
        this.nrolote = nrolote;
    }

    public float getQtde_estoque() {
        return qtde_estoque;
    }

    public void setQtde_estoque(float qtde_estoque) {
        this.qtde_estoque = qtde_estoque;
    }

    public float getQtde_lida() {
        return qtde_lida;
    }

    public void setQtde_lida(float qtde_lida) {
        this.qtde_lida = qtde_lida;
    }

    public String getCodbarras_lido() {
        return codbarras_lido;
    }

    public void setCodbarras_lido(String codbarras_lido) {
        this.codbarras_lido = codbarras_lido;
    }

    public String getUn_lida() {
        return un_lida;
    }

    public void setUn_lida(String un_lida) {
        this.un_lida = un_lida;
    }

    public float getQtde_conv() {
        return qtde_conv;
    }

    public void setQtde_conv(float qtde_conv) {
        this.qtde_conv = qtde_conv;
    }

    public static class WS extends VO {
        @SerializedName("type") private String type;
        @SerializedName("id") private int id;
        private InventarioProdVO fields;

        public WS(InventarioProdVO fields, int id) {
            this.type = "UJsonClasses." + fields.getClass().getSimpleName();
            this.id = id;
            this.fields = fields;
        }

        public String getType() {
            return type;
        }

        /**
         * Replaces the type string computed in the constructor, so the envelope can name a
         * different class.
         */
        public void setType(String type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public InventarioProdVO getFields() {
            return fields;
        }

        public void setFields(InventarioProdVO fields) {
            this.fields = fields;
        }
    }
}
