// Stand-in for the real integration service (a plain replacement that runs on this machine):
// the data model, loaded by Gson from the classpath resource servico/dados.json, plus the
// in-memory state that the operations build on top of it (conferences, readings, lot links).
package servico;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Dados {
    int proximoLoteConf = 1;
    List<Usuario> usuarios = new ArrayList<>();
    List<Produto> produtos = new ArrayList<>();
    List<Lote> lotes = new ArrayList<>();
    List<Pedido> pedidos = new ArrayList<>();
    List<Entrada> entradas = new ArrayList<>();
    List<Inventario> inventarios = new ArrayList<>();

    static class Usuario {
        String usuario = "", nome = "", senhaMd5 = "";
        boolean lotesCarga;
    }

    static class Unidade {
        String un = "";
        float fator = 1;
    }

    static class Produto {
        String codigo = "", nome = "", codbarras = "";
        List<Unidade> unidades = new ArrayList<>();
        float estoque; // stock held without a lot

        /** Factor of a unit ("" = base unit, 1); null when the product has no such unit. */
        Float fator(String un) {
            if (un == null || un.trim().isEmpty()) return 1f;
            for (Unidade u : unidades) if (u.un.equalsIgnoreCase(un.trim())) return u.fator;
            return null;
        }

        String rotulo() { return codigo + " - " + nome; }
    }

    static class Lote {
        int nro_lote, cod_fornec;
        String cod_produto = "", lote_desc = "", data_validade = "", data_fabricacao = "";
        float estoque;
    }

    static class Item {
        String codproduto = "", unidade = "UN", obs = "";
        float qtde;
    }

    /** One reading as the app sends it (order or entry), with the answer it got once processed. */
    static class Leitura {
        int idleitura;
        String codbarras = "", codproduto = "", unidade = "";
        double qtde, qtdeEnviado;
        boolean processada;
        int cod;
        String msg = "";

        static Leitura de(com.google.gson.JsonObject f) {
            Leitura l = new Leitura();
            l.idleitura = Json.inteiro(f, "idleitura");
            l.codbarras = Json.str(f, "codbarras");
            l.codproduto = Json.str(f, "codproduto");
            l.unidade = Json.str(f, "unidade");
            l.qtde = Json.num(f, "qtde");
            l.qtdeEnviado = Json.num(f, "qtde_enviado");
            return l;
        }

        /** Stores the reading once per idleitura; a repeat gets the stored one back. */
        static Leitura guardar(Map<Integer, Leitura> m, Leitura l) {
            int chave = l.idleitura > 0 ? l.idleitura : -(m.size() + 1);
            return m.computeIfAbsent(chave, k -> l);
        }
    }

    static class Pedido {
        int nro, tipo;
        String cliente = "", cidade = "";
        List<Item> itens = new ArrayList<>();
        transient List<ConfPedido> conferencias;

        List<ConfPedido> confs() {
            if (conferencias == null) conferencias = new ArrayList<>();
            return conferencias;
        }

        ConfPedido aberta() {
            for (ConfPedido c : confs()) if (c.aberta) return c;
            return null;
        }

        /** The conference with that lot number, else the open one, else the last one. */
        ConfPedido conferencia(int nrolote) {
            if (nrolote > 0) for (ConfPedido c : confs()) if (c.nrolote == nrolote) return c;
            ConfPedido a = aberta();
            if (a != null) return a;
            return confs().isEmpty() ? null : confs().get(confs().size() - 1);
        }

        static String nomeTipo(int tipo) { return tipo == 2 ? "Romaneio" : tipo == 3 ? "Lote de carga" : "Pedido"; }

        String nome() { return nomeTipo(tipo); }

        /** "ao pedido 1001", "ao romaneio 2001", "ao lote de carga 3001". */
        String aoNome() { return "ao " + nome().toLowerCase() + " " + nro; }
    }

    /** An order conference: one per IniciarConferencia, numbered by a conference lot number. */
    static class ConfPedido {
        Pedido pedido;
        int nrolote;
        boolean aberta = true;
        Map<Integer, Leitura> leituras = new LinkedHashMap<>();
        Map<String, Double> lidas = new LinkedHashMap<>(); // codproduto -> processed quantity

        double lida(String cod) { return lidas.getOrDefault(cod, 0.0); }
    }

    static class Entrada {
        int nroconf, cod_fornec;
        String codigo = "", fornecedor = "", nrodocumento = "", controlaloteprods = "F";
        List<Item> itens = new ArrayList<>();
        // State: situacao A = not started, P = in progress, C = finished.
        transient String situacao;
        transient int nroloteconf;
        transient Map<Integer, Leitura> leituras;
        transient Map<String, Double> lidas;                       // codproduto -> base quantity
        transient Map<String, TreeMap<Integer, Double>> vinculos;  // codproduto -> nro_lote -> qtde

        void limpar() {
            leituras = new LinkedHashMap<>();
            lidas = new LinkedHashMap<>();
            vinculos = new LinkedHashMap<>();
        }

        Item item(String cod) {
            for (Item i : itens) if (i.codproduto.equalsIgnoreCase(cod)) return i;
            return null;
        }

        double lida(String cod) { return lidas.getOrDefault(cod, 0.0); }

        TreeMap<Integer, Double> vinc(String cod) { return vinculos.computeIfAbsent(cod, k -> new TreeMap<>()); }

        double vinculado(String cod) {
            double s = 0;
            for (double q : vinc(cod).values()) s += q;
            return s;
        }
    }

    static class Inventario {
        int nro;
        String finalizar = "F", exibir_estoque = "F";
        List<LinhaInv> linhas = new ArrayList<>();
        transient String situacao; // A = open, C = reading concluded, F = finished (stock updated)
    }

    static class LinhaInv {
        String codproduto = "";
        int nrolote;
        transient double contado;
    }

    // ------------------------------------------------------------------ loading

    static Dados carregar() throws IOException {
        InputStream in = Dados.class.getClassLoader().getResourceAsStream("servico/dados.json");
        if (in == null) in = Dados.class.getResourceAsStream("dados.json");
        if (in == null) throw new IOException("servico/dados.json não encontrado no classpath");
        Dados d;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Dados.class);
        }
        for (Entrada e : d.entradas) {
            e.situacao = "A";
            e.limpar();
        }
        for (Inventario i : d.inventarios) i.situacao = "A";
        return d;
    }

    // ------------------------------------------------------------------ look-ups

    /** A product by code (ignoring case) or by barcode. */
    Produto produto(String codOuBarras) {
        if (codOuBarras == null) return null;
        String t = codOuBarras.trim();
        if (t.isEmpty()) return null;
        for (Produto p : produtos) if (p.codigo.equalsIgnoreCase(t)) return p;
        for (Produto p : produtos) if (p.codbarras.equals(t)) return p;
        return null;
    }

    Lote lote(int nro, String codproduto) {
        for (Lote l : lotes)
            if (l.nro_lote == nro && (codproduto == null || l.cod_produto.equalsIgnoreCase(codproduto))) return l;
        return null;
    }

    List<Lote> lotesDo(String codproduto) {
        List<Lote> r = new ArrayList<>();
        for (Lote l : lotes) if (l.cod_produto.equalsIgnoreCase(codproduto)) r.add(l);
        r.sort((a, b) -> Integer.compare(a.nro_lote, b.nro_lote));
        return r;
    }

    Pedido pedido(int nro, int tipo) {
        for (Pedido p : pedidos) if (p.nro == nro && p.tipo == tipo) return p;
        return null;
    }

    ConfPedido confPorLote(int nrolote) {
        for (Pedido p : pedidos) for (ConfPedido c : p.confs()) if (c.nrolote == nrolote) return c;
        return null;
    }

    Entrada entrada(int nroconf) {
        for (Entrada e : entradas) if (e.nroconf == nroconf) return e;
        return null;
    }

    Entrada entradaPorChave(String codigo) {
        if (codigo == null) return null;
        for (Entrada e : entradas) if (e.codigo.equals(codigo.trim())) return e;
        return null;
    }

    Inventario inventario(int nro) {
        for (Inventario i : inventarios) if (i.nro == nro) return i;
        return null;
    }

    Usuario usuario(String nome) {
        if (nome == null) return null;
        for (Usuario u : usuarios) if (u.usuario.equalsIgnoreCase(nome.trim())) return u;
        return null;
    }

    int novoLoteConf() { return proximoLoteConf++; }

    // ------------------------------------------------------------------ stock

    float estoque(String codproduto, int nrolote) {
        if (nrolote > 0) {
            Lote l = lote(nrolote, codproduto);
            return l == null ? 0f : l.estoque;
        }
        Produto p = produto(codproduto);
        return p == null ? 0f : p.estoque;
    }

    void definirEstoque(String codproduto, int nrolote, float qtde) {
        if (nrolote > 0) {
            Lote l = lote(nrolote, codproduto);
            if (l != null) l.estoque = qtde;
        } else {
            Produto p = produto(codproduto);
            if (p != null) p.estoque = qtde;
        }
    }
}
