/*
 * Tests RequisicaoSoap over real HTTP against a JDK HttpServer on a free loopback port that keeps
 * the path and body of the last request and always answers one fixed SOAP envelope. One test
 * checks the endpoint path and namespace chosen by the interface, the XML escaping of a parameter,
 * and how the escaped return text becomes RetornoWSVO. The other stops the server to see what each
 * call returns when nothing answers.
 */
package br.com.tellevan.conferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.soap.WSInterface;
import br.com.tellevan.conferencia.vo.RetornoWSVO;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RequisicaoSoapTest {
    private HttpServer http;
    private String caminho;
    private String corpo;

    @Before
    public void iniciar() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", troca -> {
            // Overwritten on every request, so the assertions after each call see that call only.
            caminho = troca.getRequestURI().getPath();
            corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The return element carries JSON with XML entities; once unescaped it reads
            // {"cod":7,"msg":"a <b> ç"}.
            byte[] resposta = ("<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<SOAP-ENV:Body><NS1:xResponse xmlns:NS1=\"urn:x\"><return>{&quot;cod&quot;:7,&quot;msg&quot;:&quot;a &lt;b&gt; ç&quot;}</return>"
                    + "</NS1:xResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // The body length is known, so the response is sent with a fixed Content-Length.
            troca.sendResponseHeaders(200, resposta.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(resposta);
            }
        });
        http.start();
    }

    @After
    public void parar() {
        http.stop(0);
    }

    private SoapObject pedido(RequisicaoSoap soap) {
        SoapObject request = soap.soapObject("LimpaConfEntrada");
        PropertyInfo nro = new PropertyInfo();
        nro.setName("pNroConf");
        nro.setType(String.class);
        // The "<" checks that parameter values are XML-escaped, arriving as "50&lt;1".
        nro.setValue("50<1");
        request.addProperty(nro);
        return request;
    }

    @Test
    public void chamadaChegaAoServicoDaInterfaceEDevolveORetorno() {
        RequisicaoSoap soap = new RequisicaoSoap(WSInterface.Conferencias_Entrada);
        // The path in this URL is ignored: the request goes to the interface's own path, as the
        // next assertion shows.
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/outro/caminho";

        RetornoWSVO retorno = soap.executar_RetWS(pedido(soap), url);

        assertEquals("/isapi/WMCAndroidConf.dll/soap/IWMCConfEntrada", caminho);
        assertTrue(corpo, corpo.contains(":LimpaConfEntrada xmlns:n0=\"urn:WMCConfEntradaIntf-IWMCConfEntrada\""));
        assertTrue(corpo, corpo.contains(">50&lt;1</pNroConf>"));
        assertEquals(7, retorno.getCod());
        assertEquals("a <b> ç", retorno.getMsg());

        // The plain call always goes to IWMCAndroidConf and hands back the return text as it is.
        assertEquals("{\"cod\":7,\"msg\":\"a <b> ç\"}", soap.executar(pedido(soap), url));
        assertEquals("/isapi/WMCAndroidConf.dll/soap/IWMCAndroidConf", caminho);
    }

    @Test
    public void servidorQueNaoRespondeDaCodigoZero() {
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Stopping the server first makes the connection fail, so both calls take their no-answer
        // branch.
        http.stop(0);
        RequisicaoSoap soap = new RequisicaoSoap();

        RetornoWSVO retorno = soap.executar_RetWS(pedido(soap), url);

        assertEquals(0, retorno.getCod());
        assertTrue(retorno.getMsg(), retorno.getMsg().startsWith("O Servidor não respondeu"));
        // The plain call gives an empty string where executar_RetWS gives code 0 with a message.
        assertEquals("", soap.executar(pedido(soap), url));
    }
}
