package br.com.tellevan.conferencia.vo;

/**
 * Counter of the next reading number, kept in Proxima_LeituraVO.json.
 */
public class Proxima_LeituraVO extends VO {
    private int proxleitura = 0;

    public int getProxleitura() {
        return proxleitura;
    }

    public void setProxleitura(int proxleitura) {
        this.proxleitura = proxleitura;
    }
}
