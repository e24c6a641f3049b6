// Stand-in for the real integration service (a plain replacement that runs on this machine):
// a small HTTP server on 127.0.0.1 that takes the app's SOAP 1.1 calls, dispatches on the
// operation element's name and answers from in-memory state loaded from servico/dados.json.
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Servidor {
    static final String VERSAO = "Serviço local de testes 1.0 (compilação 2025-01-15)";
    private static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS_PADRAO = "urn:WMCAndroidIntf-IWMCAndroidConf";

    private final Dados dados;
    private final Pedidos pedidos;
    private final Entradas entradas;
    private final Inventarios inventarios;
    private HttpServer http;
    private ExecutorService executor;

    private Servidor(Dados dados) {
        this.dados = dados;
        this.pedidos = new Pedidos(dados);
        this.entradas = new Entradas(dados);
        this.inventarios = new Inventarios(dados);
    }

    /** Starts a server on 127.0.0.1 (0 = a free port) with fresh state from dados.json. */
    public static Servidor iniciar(int porta) throws IOException {
        Servidor s = new Servidor(Dados.carregar());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), porta), 50);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::atender);
        s.http.start();
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void parar() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Current stock of a product (lot 0 = held without a lot). */
    public float estoque(String codproduto, int nrolote) {
        synchronized (dados) {
            return dados.estoque(codproduto, nrolote);
        }
    }

    public static void main(String[] args) {
        int porta = 8080;
        if (args.length > 0) porta = Integer.parseInt(args[0].trim());
        try {
            Servidor s = iniciar(porta);
            System.out.println(s.getUrl());
            System.out.flush();
            Thread.currentThread().join();
        } catch (IOException e) {
            System.err.println("Não foi possível iniciar o serviço: " + e.getMessage());
            System.exit(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ HTTP + SOAP

    private void atender(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                responder(ex, 200, "text/plain; charset=utf-8", VERSAO + "\nEnvie as chamadas SOAP por POST.\n");
                return;
            }
            byte[] corpo = ex.getRequestBody().readAllBytes();
            Element op;
            try {
                op = operacao(corpo);
            } catch (Exception e) {
                responder(ex, 500, "text/xml; charset=utf-8", falha("SOAP-ENV:Client", "Requisição SOAP inválida: " + e.getMessage()));
                return;
            }
            String nome = op.getLocalName() != null ? op.getLocalName() : op.getNodeName();
            String ns = op.getNamespaceURI() != null ? op.getNamespaceURI() : NS_PADRAO;
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                String pn = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                if (params.putIfAbsent(pn, n.getTextContent()) != null) {
                    responder(ex, 500, "text/xml; charset=utf-8", falha("SOAP-ENV:Client", "Parâmetro repetido: " + pn));
                    return;
                }
            }
            String retorno;
            try {
                retorno = executar(nome, new Json.Param(params));
            } catch (RuntimeException e) {
                e.printStackTrace();
                retorno = Json.txt(9, "Erro interno no serviço: " + e);
            }
            if (retorno == null) {
                responder(ex, 500, "text/xml; charset=utf-8", falha("SOAP-ENV:Client", "Operação desconhecida: " + nome));
                return;
            }
            responder(ex, 200, "text/xml; charset=utf-8", resposta(nome, ns, retorno));
        } finally {
            ex.close();
        }
    }

    /** Runs one operation under the state lock; null when no module knows the operation. */
    String executar(String op, Json.Param p) {
        synchronized (dados) {
            String r = pedidos.tratar(op, p);
            if (r == null) r = entradas.tratar(op, p);
            if (r == null) r = inventarios.tratar(op, p);
            return r;
        }
    }

    private static Element operacao(byte[] corpo) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        Document doc = b.parse(new ByteArrayInputStream(corpo));
        Element env = doc.getDocumentElement();
        Element body = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(nomeLocal(n))) body = (Element) n;
        if (body == null) throw new IllegalArgumentException("envelope sem Body");
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        throw new IllegalArgumentException("Body sem operação");
    }

    private static String nomeLocal(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String resposta(String op, String ns, String retorno) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + NS_SOAP + "\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body><NS1:" + op + "Response xmlns:NS1=\"" + xml(ns) + "\">"
                + "<return xsi:type=\"xsd:string\">" + xml(retorno) + "</return>"
                + "</NS1:" + op + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String falha(String codigo, String texto) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + NS_SOAP + "\"><SOAP-ENV:Body><SOAP-ENV:Fault>"
                + "<faultcode>" + codigo + "</faultcode><faultstring>" + xml(texto) + "</faultstring>"
                + "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    static String xml(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static void responder(HttpExchange ex, int status, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
