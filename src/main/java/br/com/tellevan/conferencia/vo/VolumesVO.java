package br.com.tellevan.conferencia.vo;

/**
 * One volume of an order as the service sends it, with the order data its label shows.
 */
public class VolumesVO {
    private int nropedido;
    private int totvolumes;
    private String cliente = "";
    private String cidade = "";

    /**
     * Plain text of the label of volume i (0 for the first), as a label printer takes it.
     */
    public String getEtiqueta(int i) {
        return "PEDIDO: " + nropedido + "\r\n"
                + "VOLUME: " + (i + 1) + "/" + totvolumes + "\r\n"
                + "CLIENTE: " + cliente + "\r\n"
                + "CIDADE: " + cidade + "\r\n\r\n\r\n";
    }
}
