package br.com.tellevan.conferencia.vo;

/**
 * Answer of the integration service: a code, a message and, for conferences, the type of the
 * conference.
 */
public class RetornoWSVO {
    private int cod;
    private String msg = "";
    private String tipo_conf = "";

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTipo_conf() {
        return tipo_conf;
    }
}
