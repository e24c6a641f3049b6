// Stand-in for the real integration service (a plain replacement that runs on this machine):
// the inventory-count operations (find, read, reset a line, finish).
package servico;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import servico.Dados.Inventario;
import servico.Dados.LinhaInv;
import servico.Dados.Lote;
import servico.Dados.Produto;

class Inventarios {
    private final Dados d;

    Inventarios(Dados d) { this.d = d; }

    String tratar(String op, Json.Param p) {
        switch (op) {
            case "LocalizarInventario": return localizar(p);
            case "EfetuarLeituraInventario": return efetuarLeitura(p);
            case "ReiniciarLeituraInventario": return reiniciar(p);
            case "FinalizarInventario": return finalizar(p);
            default: return null;
        }
    }

    /** The inventory if it is open; else null with the error answer in erro[0]. */
    private Inventario aberto(int nro, String[] erro) {
        Inventario inv = d.inventario(nro);
        if (inv == null) erro[0] = Json.txt(2, "Inventário " + nro + " não encontrado");
        else if (inv.situacao.equals("F")) erro[0] = Json.txt(2, "Inventário " + nro + " já finalizado");
        else if (inv.situacao.equals("C")) erro[0] = Json.txt(2, "Leitura do inventário " + nro + " já concluída");
        else return inv;
        return null;
    }

    private JsonObject linha(LinhaInv l) {
        Produto pr = d.produto(l.codproduto);
        Lote lote = l.nrolote > 0 ? d.lote(l.nrolote, l.codproduto) : null;
        JsonObject o = new JsonObject();
        o.addProperty("codproduto", l.codproduto);
        o.addProperty("produto", pr == null ? "" : pr.nome);
        o.addProperty("nrolote", l.nrolote);
        o.addProperty("lote", lote == null ? "" : lote.lote_desc);
        o.addProperty("qtde_estoque", d.estoque(l.codproduto, l.nrolote));
        o.addProperty("qtde_lida", (float) l.contado);
        o.addProperty("qtde_conv", (float) l.contado);
        o.addProperty("codbarras_lido", "");
        o.addProperty("un_lida", "");
        return o;
    }

    private String localizar(Json.Param p) {
        String[] erro = new String[1];
        Inventario inv = aberto(p.i("pNroInventario"), erro);
        if (inv == null) return erro[0];
        JsonObject r = Json.ret(1, "");
        r.addProperty("finalizar", inv.finalizar);
        r.addProperty("exibir_estoque", inv.exibir_estoque);
        JsonArray a = new JsonArray();
        for (LinhaInv l : inv.linhas) a.add(linha(l));
        r.add("produtos", a);
        return Json.txt(r);
    }

    private static int nroInventario(Json.Param p) {
        int nro = p.id("pJSONInventarioProd");
        return nro > 0 ? nro : p.i("pNroInventario");
    }

    private static List<LinhaInv> linhasDo(Inventario inv, String cod) {
        List<LinhaInv> r = new ArrayList<>();
        for (LinhaInv l : inv.linhas) if (l.codproduto.equalsIgnoreCase(cod)) r.add(l);
        return r;
    }

    private static LinhaInv linhaDoLote(List<LinhaInv> linhas, int nrolote) {
        for (LinhaInv l : linhas) if (l.nrolote == nrolote) return l;
        return null;
    }

    private String efetuarLeitura(Json.Param p) {
        String[] erro = new String[1];
        Inventario inv = aberto(nroInventario(p), erro);
        if (inv == null) return erro[0];
        JsonObject f = p.f("pJSONInventarioProd");
        String barras = Json.str(f, "codbarras_lido"), chave = barras.isEmpty() ? Json.str(f, "codproduto") : barras;
        Produto pr = d.produto(chave);
        if (pr == null) return Json.txt(2, "Produto " + chave + " não encontrado");
        List<LinhaInv> linhas = linhasDo(inv, pr.codigo);
        if (linhas.isEmpty()) return Json.txt(2, "Produto " + pr.rotulo() + " não pertence ao inventário " + inv.nro);
        int nrolote = Json.inteiro(f, "nrolote");
        String un = Json.str(f, "un_lida");
        double qtde = Json.num(f, "qtde_lida");
        if (qtde == 0) qtde = 1;
        if (Double.isNaN(qtde) || qtde < 0) return Json.txt(2, "Quantidade inválida: " + Json.str(f, "qtde_lida"));
        Float fator = pr.fator(un);
        if (fator == null) return Json.txt(2, "Unidade " + un + " não cadastrada para o produto " + pr.rotulo());
        boolean temLotes = linhaDoLote(linhas, 0) == null;
        if (temLotes && nrolote == 0) {
            JsonObject r = Json.ret(3, "Informe o lote do produto");
            JsonObject o = new JsonObject();
            o.addProperty("codproduto", pr.codigo);
            r.add("fields", o);
            return Json.txt(r);
        }
        LinhaInv l = linhaDoLote(linhas, nrolote);
        if (l == null)
            return Json.txt(2, nrolote == 0 ? "Produto " + pr.rotulo() + " não controla lote neste inventário"
                    : "Lote " + nrolote + " do produto " + pr.codigo + " não pertence ao inventário " + inv.nro);
        l.contado += qtde * fator;
        JsonObject o = linha(l);
        o.addProperty("qtde_lida", (float) qtde);
        o.addProperty("codbarras_lido", barras);
        o.addProperty("un_lida", un);
        JsonObject r = Json.ret(1, "");
        r.add("fields", o);
        return Json.txt(r);
    }

    private String reiniciar(Json.Param p) {
        String[] erro = new String[1];
        Inventario inv = aberto(nroInventario(p), erro);
        if (inv == null) return erro[0];
        JsonObject f = p.f("pJSONInventarioProd");
        String chave = Json.str(f, "codproduto");
        if (chave.isEmpty()) chave = Json.str(f, "codbarras_lido");
        Produto pr = d.produto(chave);
        if (pr == null) return Json.txt(2, "Produto " + chave + " não encontrado");
        LinhaInv l = linhaDoLote(linhasDo(inv, pr.codigo), Json.inteiro(f, "nrolote"));
        if (l == null) return Json.txt(2, "Produto " + pr.rotulo() + " (lote " + Json.inteiro(f, "nrolote")
                + ") não pertence ao inventário " + inv.nro);
        l.contado = 0;
        return Json.txt(1, "Leitura reiniciada");
    }

    private String finalizar(Json.Param p) {
        String[] erro = new String[1];
        Inventario inv = aberto(p.i("pNroInventario"), erro);
        if (inv == null) return erro[0];
        if (inv.finalizar.equalsIgnoreCase("T")) {
            for (LinhaInv l : inv.linhas) d.definirEstoque(l.codproduto, l.nrolote, (float) l.contado);
            inv.situacao = "F";
            return Json.txt(1, "Inventário " + inv.nro + " finalizado: estoque atualizado");
        }
        inv.situacao = "C";
        return Json.txt(1, "Leitura do inventário " + inv.nro + " concluída");
    }
}
