package br.com.tellevan.conferencia.vo;

/**
 * Order under conference: its number, the conference lot and the order type stored by Main
 * (1 pedido, 2 romaneio, 3 lote de carga).
 */
public class PedidosVO {
    private int id;
    private int nro;
    private int nroloteconf;
    private String tipoconf = "";
    private int tipo;

    public void setId(int id) {
        this.id = id;
    }

    public int getNro() {
        return nro;
    }

    public void setNro(int nro) {
        this.nro = nro;
    }

    public int getNroloteconf() {
        return nroloteconf;
    }

    public void setNroloteconf(int nroloteconf) {
        this.nroloteconf = nroloteconf;
    }

    public void setTipoconf(String tipoconf) {
        this.tipoconf = tipoconf;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
