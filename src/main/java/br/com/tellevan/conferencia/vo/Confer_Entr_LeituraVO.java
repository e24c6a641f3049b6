/*
 * Holds one barcode reading taken during an entry check, together with its quantities and the S/N
 * flags that track it after capture. The no-argument constructor leaves every field at its initial
 * value. The full constructor fills in the reading data and draws a fresh idleitura from a
 * Proxima_LeituraVO counter that JSONFile reads and writes back. Readings built that way start
 * with status 0, enviado "N" and processado "N". WSConfer_Entr_LeituraVO wraps an instance in a
 * type/id/fields envelope.
 */
package br.com.tellevan.conferencia.vo;

import android.content.Context;

import br.com.tellevan.conferencia.json.JSONFile;

public class Confer_Entr_LeituraVO {
    /**
     * id starts at 1 and neither constructor changes it; only setId does.
     */
    private int id = 1;
    private int nro = 0; // Id do local
    private int nroconf = 0;
    private int nrolote = 0;
    private String codbarras = "";
    private String codproduto = ""; // Código do produto gerado através do cod barras
    private float qtde = 0.0F;
    private int idleitura = 0;
    private int status = 0; //0=p/ validar  1= validado
    private String enviado = ""; //S/N
    private String resultadoconf = ""; //S/N
    private String produto = "";
    private float qtde_resultado = 0.0F;
    private String processado = ""; //S/N
    /**
     * codproduto_resultado has no initializer, so it is null on a new instance, while the other
     * strings start empty.
     */
    private String codproduto_resultado;
    private String unidade = "";
    private float qtde_enviado = 0.0F;
    /**
     * Builds an instance without touching the reading counter, so idleitura stays 0 and the flags
     * stay empty strings.
     */
    public Confer_Entr_LeituraVO(){}

    /**
     * Each call raises the stored reading counter by one and writes it back before returning, so
     * readings built one after another get consecutive idleitura values. id and nro keep their
     * defaults, and context is used only to build the JSONFile.
     */
    public Confer_Entr_LeituraVO(final Context context, int nrolote,
                                 int nroconf, String codbarras, String codproduto,
                                 float qtde, String unidade, float qtdeEnviado) {
        this.setNrolote(nrolote);
        this.setNroconf(nroconf);
        this.setCodbarras(codbarras);
        this.setCodproduto(codproduto);
        this.setQtde(qtde);
        this.setUnidade(unidade);
        this.setQtde_enviado(qtdeEnviado);
        // Crio o Controle da Proxima leitura
        final JSONFile<Proxima_LeituraVO> jsonFile =
                new JSONFile<>(Proxima_LeituraVO.class, context);
        Proxima_LeituraVO proxima_LeituraVO = jsonFile.read();
        // Se o Json não existir ele deve ser inicializado
        if(proxima_LeituraVO == null)
        {
            proxima_LeituraVO = new Proxima_LeituraVO();
            // Starting from 0 means the very first reading gets idleitura 1 after the increment
            // below.
            proxima_LeituraVO.setProxleitura(0);
        }
        // Atualizo o proximo numero
        proxima_LeituraVO.setProxleitura(proxima_LeituraVO.getProxleitura() + 1);
        // Salvo o arquivo
        jsonFile.write(proxima_LeituraVO);
        // The value written to the file is the same one stored here, so the file holds the last
        // number handed out. For example, a stored 41 gives this reading 42, and 42 is saved.
        this.setIdleitura(proxima_LeituraVO.getProxleitura());
        // A new reading starts as not validated, not sent and not processed; later code changes
        // these through the setters.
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

    public int getNro() {
        return nro;
    }

    public void setNro(int nro) {
        this.nro = nro;
    }

    public int getNroconf() {
        return nroconf;
    }

    public void setNroconf(int nroconf) {
        this.nroconf = nroconf;
    }

    public int getNrolote() {
        return nrolote;
    }

    public void setNrolote(int nrolote) {
        this.nrolote = nrolote;
    }

    public String getCodbarras() {
        return codbarras;
    }

    public void setCodbarras(String codbarras) {
        this.codbarras = codbarras;
    }

    public String getCodproduto() {
        return codproduto;
    }

    public void setCodproduto(String codproduto) {
        this.codproduto = codproduto;
    }

    public float getQtde() {
        return qtde;
    }

    public void setQtde(float qtde) {
        this.qtde = qtde;
    }

    public int getIdleitura() {
        return idleitura;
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

    public float getQtde_resultado() {
        return qtde_resultado;
    }

    public void setQtde_resultado(float qtde_resultado) {
        this.qtde_resultado = qtde_resultado;
    }

    public String getProcessado() {
        return processado;
    }

    public void setProcessado(String processado) {
        this.processado = processado;
    }

    public String getCodproduto_resultado() {
        return codproduto_resultado;
    }

    public void setCodproduto_resultado(String codproduto_resultado) {
        this.codproduto_resultado = codproduto_resultado;
    }

    /**
     * Replaces the counter-derived number only on this object; the counter file is not updated.
     */
    public void setIdleitura(int idleitura) {
        this.idleitura = idleitura;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public float getQtde_enviado() {
        return qtde_enviado;
    }

    public void setQtde_enviado(float qtde_enviado) {
        this.qtde_enviado = qtde_enviado;
    }
}
