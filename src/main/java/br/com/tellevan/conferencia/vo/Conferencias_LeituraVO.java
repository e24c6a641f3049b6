/*
 * Holds one barcode reading tied to a lot and an nropedido, with its own S/N flags and result
 * fields. The full constructor follows the same steps as Confer_Entr_LeituraVO's: it stores the
 * reading data and draws idleitura from the Proxima_LeituraVO counter through JSONFile. It then
 * marks the reading as not yet validated, sent or processed. Both classes build their JSONFile
 * from Proxima_LeituraVO.class in the same way. WSConferencias_LeituraVO wraps an instance for
 * sending.
 */
package br.com.tellevan.conferencia.vo;

import android.content.Context;

import br.com.tellevan.conferencia.json.JSONFile;

public class Conferencias_LeituraVO {
    private int id = 1;
    private int nroleitura = 0;
    private int nrolote = 0;
    private int nropedido = 0;
    private String codbarras = "";
    /**
     * qtde and qtde_resultado are double, while qtde_enviado is float, so copying a fractional
     * value between them can change its last digits.
     */
    private double qtde = 0.0;
    private String codproduto = ""; // Código do produto gerado através do cod barras
    private int idleitura = 0;
    private int status = 0; //0=p/ validar  1= validado
    private String enviado = ""; //S/N
    private String resultadoconf = ""; //S/N
    private String produto = "";
    private double qtde_resultado = 0.0;
    private String processado = ""; //S/N
    /**
     * tipo has no initializer and neither constructor sets it, so it is 0 until setTipo is called.
     */
    private int tipo;
    /**
     * codproduto_resultado starts as null, unlike the other strings, which start as "".
     */
    private String codproduto_resultado;
    private float qtde_enviado = 0.0F;
    private String unidade = "";

    public Conferencias_LeituraVO(){}

    /**
     * qtde arrives as a boxed Double and is unboxed by setQtde. Passing null therefore throws
     * NullPointerException after nrolote through unidade are set, but before the counter file is
     * touched. Unlike the entry reading, this constructor takes no sent quantity, so qtde_enviado
     * stays 0.0F.
     */
    public Conferencias_LeituraVO(
            final Context context,
            final int nrolote,
            final int nropedido,
            final String codbarras,
            final String codproduto,
            final Double qtde,
            final String unidade
    ) {
        this.setNrolote(nrolote);
        this.setNropedido(nropedido);
        this.setCodbarras(codbarras);
        this.setCodproduto(codproduto);
        this.setUnidade(unidade);
        this.setQtde(qtde);

        // Crio o Controle da Proxima leitura
        JSONFile<Proxima_LeituraVO> jsonFile =
                new JSONFile<>(Proxima_LeituraVO.class, context);
        Proxima_LeituraVO proxima_LeituraVO = jsonFile.read();
        // Se o Json não existir ele deve ser inicializado
        if(proxima_LeituraVO == null)
        {
            proxima_LeituraVO = new Proxima_LeituraVO();
            // Starting from 0 means the first reading ever gets idleitura 1 after the increment
            // below.
            proxima_LeituraVO.setProxleitura(0);
        }
        // Atualizo o proximo numero
        proxima_LeituraVO.setProxleitura(proxima_LeituraVO.getProxleitura() + 1);
        // Salvo o arquivo
        jsonFile.write(proxima_LeituraVO);
        // The stored number and this reading's idleitura are the same value. For example, a stored
        // 7 becomes 8, 8 is written, and this reading gets 8.
        this.setIdleitura(proxima_LeituraVO.getProxleitura());
        this.setStatus(0);
        this.setEnviado("N");
        this.setProcessado("N");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNroleitura() {
        return nroleitura;
    }

    public void setNroleitura(int nroleitura) {
        this.nroleitura = nroleitura;
    }

    public int getNrolote() {
        return nrolote;
    }

    public void setNrolote(int nrolote) {
        this.nrolote = nrolote;
    }

    public int getNropedido() {
        return nropedido;
    }

    public void setNropedido(int nropedido) {
        this.nropedido = nropedido;
    }

    public String getCodbarras() {
        return codbarras;
    }

    public void setCodbarras(String codbarras) {
        this.codbarras = codbarras;
    }

    public double getQtde() {
        return qtde;
    }

    public void setQtde(double qtde) {
        this.qtde = qtde;
    }

    public int getIdleitura() {
        return idleitura;
    }

    /**
     * Changes only this object's number; the counter file keeps whatever the constructor wrote.
     */
    public void setIdleitura(int idleitura) {
        this.idleitura = idleitura;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEnviado() {
        return enviado;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }

    public String getCodproduto() {
        return codproduto;
    }

    public void setCodproduto(String codproduto) {
        this.codproduto = codproduto;
    }

    public String getResultadoconf() {
        return resultadoconf;
    }

    public void setResultadoconf(String resultadoconf) {
        this.resultadoconf = resultadoconf;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public double getQtde_resultado() {
        return qtde_resultado;
    }

    public void setQtde_resultado(double qtde_resultado) {
        this.qtde_resultado = qtde_resultado;
    }

    public String getProcessado() {
        return processado;
    }

    public void setProcessado(String processado) {
        this.processado = processado;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getCodproduto_resultado() {
        return codproduto_resultado;
    }

    public void setCodproduto_resultado(String codproduto_resultado) {
        this.codproduto_resultado = codproduto_resultado;
    }

    public float getQtde_enviado() {
        return qtde_enviado;
    }

    public void setQtde_enviado(float qtde_enviado) {
        this.qtde_enviado = qtde_enviado;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }
}
