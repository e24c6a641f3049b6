// Stand-in for the real integration service (a plain replacement that runs on this machine):
// the entry-check operations (receiving documents), units and lots.
package servico;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import servico.Dados.Entrada;
import servico.Dados.Item;
import servico.Dados.Leitura;
import servico.Dados.Lote;
import servico.Dados.Produto;
import servico.Dados.Unidade;

class Entradas {
    private final Dados d;

    Entradas(Dados d) { this.d = d; }

    String tratar(String op, Json.Param p) {
        switch (op) {
            case "VerificarConferencia_Entr": return verificar(p.f("pJSONConferencias_Entr"));
            case "IniciarConferencia_Entr": return iniciar(p.f("pJSONConferencia_Entr"));
            case "LocalizarConferencia_Entr": return localizar(p.f("pJSONConferencias_Entrada"));
            case "EfetuarLeitura_Entr": return efetuarLeitura(p);
            case "ProcessarLeitura_Entr": return processarLeitura(p);
            case "LocalizarConfer_Entr_Prods": return localizarProds(p);
            case "VerificarSituacaoConf_Entr": return situacao(p.f("pJSONConferencias_Entr"));
            case "VerificarStatusConf_Entr": return status(p.f("pJSONConferencias_Entr"));
            case "ProcessarConferencia_Entr": return processarConferencia(p.f("pJSONConferencias_Entrada"));
            case "LimpaConfEntrada": return limpar(p);
            case "ListarFator": return listarFator(p);
            case "ListarLotes": return listarLotes(p);
            case "EditaLote": return editaLote(p);
            case "DesvinculaLote": return desvinculaLote(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ look-up

    /** By nroconf (tipo "1") or access key codigo (tipo "2"); without tipo, whichever is filled. */
    private Entrada entrada(JsonObject f) {
        String tipo = Json.str(f, "tipo");
        if (tipo.equals("2") || (!tipo.equals("1") && Json.inteiro(f, "nroconf") <= 0))
            return d.entradaPorChave(Json.str(f, "codigo"));
        return d.entrada(Json.inteiro(f, "nroconf"));
    }

    private static String naoEncontrada(JsonObject f) {
        String tipo = Json.str(f, "tipo");
        if (tipo.equals("2") || (!tipo.equals("1") && Json.inteiro(f, "nroconf") <= 0))
            return "Chave de acesso não encontrada";
        return "Conferência " + Json.inteiro(f, "nroconf") + " não encontrada";
    }

    private String verificar(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        if (e.situacao.equals("P"))
            return Json.txt(13, "Conferência " + e.nroconf + " já iniciada (lote " + e.nroloteconf + ")");
        if (e.situacao.equals("C")) return Json.txt(2, "Conferência " + e.nroconf + " já finalizada");
        return Json.txt(1, "Conferência " + e.nroconf + " disponível");
    }

    private String iniciar(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        if (e.nroloteconf == 0) e.nroloteconf = d.novoLoteConf();
        e.situacao = "P";
        return Json.txt(1, "Conferência " + e.nroconf + " iniciada");
    }

    private String localizar(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        JsonObject o = new JsonObject();
        o.addProperty("nroconf", e.nroconf);
        o.addProperty("situacao", e.situacao);
        o.addProperty("nroloteconf", e.nroloteconf);
        o.addProperty("fornecedor", e.fornecedor);
        o.addProperty("codigo", e.codigo);
        o.addProperty("nrodocumento", e.nrodocumento);
        o.addProperty("controlaloteprods", e.controlaloteprods);
        o.addProperty("tipoconf", "C");
        String tipo = Json.str(f, "tipo");
        o.addProperty("tipo", tipo.isEmpty() ? "1" : tipo);
        return Json.txt(Json.envelope("Conferencias_EntradaVO", 1, o));
    }

    private String status(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        return Json.txt(1, e.situacao);
    }

    private String situacao(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        boolean todos = true, algum = false;
        for (Item it : e.itens) {
            double lida = e.lida(it.codproduto);
            if (!Json.igual(lida, it.qtde)) todos = false;
            if (lida != 0) algum = true;
        }
        return Json.txt(1, todos ? "C" : algum ? "P" : "A");
    }

    // ------------------------------------------------------------------ readings

    /** The reading's conference, started (a finished one is reopened); null with the error in erro[0]. */
    private Entrada emConferencia(JsonObject f, String[] erro) {
        int nro = Json.inteiro(f, "nroconf");
        Entrada e = d.entrada(nro);
        if (e == null) erro[0] = Json.txt(2, "Conferência " + nro + " não encontrada");
        else if (e.situacao.equals("A")) erro[0] = Json.txt(2, "Conferência " + nro + " não iniciada");
        else {
            // Back from the result screen the operator goes on reading: a new reading reopens it.
            e.situacao = "P";
            return e;
        }
        return null;
    }

    private String efetuarLeitura(Json.Param p) {
        JsonObject f = p.f("pJSONConfer_Entr_Leitura");
        String[] erro = new String[1];
        Entrada e = emConferencia(f, erro);
        if (e == null) return erro[0];
        Leitura l = Leitura.guardar(e.leituras, Leitura.de(f));
        return Json.txt(1, "Leitura " + l.idleitura + " recebida");
    }

    private String processarLeitura(Json.Param p) {
        JsonObject f = p.f("pJSONConfer_Entr_Leitura");
        Entrada e = d.entrada(Json.inteiro(f, "nroconf"));
        Leitura l = e == null ? null : e.leituras.get(Json.inteiro(f, "idleitura"));
        if (l == null) {
            String[] erro = new String[1];
            e = emConferencia(f, erro);
            if (e == null) return erro[0];
            l = Leitura.guardar(e.leituras, Leitura.de(f));
        }
        if (!l.processada) aplicar(e, l);
        return Json.txt(l.cod, l.msg);
    }

    private void aplicar(Entrada e, Leitura l) {
        l.processada = true;
        String chave = !l.codproduto.isEmpty() ? l.codproduto : l.codbarras;
        Produto pr = d.produto(chave);
        if (pr == null) {
            l.cod = 2;
            l.msg = "Produto " + chave + " não encontrado";
            return;
        }
        Item it = e.item(pr.codigo);
        if (it == null) {
            l.cod = 2;
            l.msg = "Produto " + pr.rotulo() + " não pertence à conferência " + e.nroconf;
            return;
        }
        Float fator = pr.fator(l.unidade);
        if (fator == null) {
            l.cod = 2;
            l.msg = "Unidade " + l.unidade + " não cadastrada para o produto " + pr.rotulo();
            return;
        }
        double q = l.qtdeEnviado != 0 ? l.qtdeEnviado : l.qtde;
        if (Double.isNaN(q) || q <= 0) {
            l.cod = 2;
            l.msg = "Quantidade inválida para o produto " + pr.rotulo();
            return;
        }
        double total = e.lida(it.codproduto) + q * fator;
        e.lidas.put(it.codproduto, total);
        l.cod = 1;
        l.msg = "Produto " + pr.rotulo() + ": lida " + Json.fmt(total) + " de " + Json.fmt(it.qtde);
    }

    // ------------------------------------------------------------------ items, finishing

    private String localizarProds(Json.Param p) {
        Entrada e = entrada(p.f("pJSONConferencias_Entrada"));
        if (e == null) return "";
        List<JsonObject> linhas = new ArrayList<>();
        for (Item it : e.itens) {
            Produto pr = d.produto(it.codproduto);
            double lida = e.lida(it.codproduto);
            Float fator = pr == null ? null : pr.fator(it.unidade);
            JsonObject o = new JsonObject();
            o.addProperty("codproduto", it.codproduto);
            o.addProperty("descricao", pr == null ? "" : pr.nome);
            o.addProperty("qtde", it.qtde);
            o.addProperty("conferido", Json.igual(lida, it.qtde) ? "T" : "F");
            o.addProperty("qtdelida", (float) lida);
            o.addProperty("obs", it.obs == null ? "" : it.obs);
            o.addProperty("tipoListagem", 0);
            o.addProperty("cor_conf", lida == 0 ? "" : Json.igual(lida, it.qtde) ? "G" : lida < it.qtde ? "Y" : "R");
            String lotes = listaLotes(e, it.codproduto);
            o.addProperty("info_lote", lotes.isEmpty() ? "" : "E");
            o.addProperty("lista_lotes", lotes);
            o.addProperty("qtde_desd", 0f);
            o.addProperty("unidade", it.unidade == null ? "" : it.unidade);
            o.addProperty("qtde_enviado", (float) (lida / (fator == null || fator == 0 ? 1 : fator)));
            linhas.add(o);
        }
        Comparator<JsonObject> ordem = Comparator.comparing(o -> Json.str(o, "codproduto"));
        if (p.b("pResultadoConf"))
            ordem = Comparator.<JsonObject, Integer>comparing(o -> Json.str(o, "conferido").equals("T") ? 0 : 1).thenComparing(ordem);
        linhas.sort(ordem);
        List<JsonObject> itens = new ArrayList<>();
        for (JsonObject o : linhas) itens.add(Json.envelope("Conferencia_Entr_ProdsVO", itens.size() + 1, o));
        return Json.lista(itens);
    }

    /** "L-2026-01: 3, L-2026-02: 2" for the lots linked to that product in this conference. */
    private String listaLotes(Entrada e, String cod) {
        TreeMap<Integer, Double> v = e.vinculos.get(cod);
        if (v == null) return "";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, Double> x : v.entrySet()) {
            Lote l = d.lote(x.getKey(), cod);
            if (b.length() > 0) b.append(", ");
            b.append(l == null ? String.valueOf(x.getKey()) : l.lote_desc).append(": ").append(Json.fmt(x.getValue()));
        }
        return b.toString();
    }

    private String processarConferencia(JsonObject f) {
        Entrada e = entrada(f);
        if (e == null) return Json.txt(2, naoEncontrada(f));
        if (e.situacao.equals("A")) return Json.txt(2, "Conferência " + e.nroconf + " não iniciada");
        if (e.controlaloteprods.equalsIgnoreCase("T")) {
            for (Item it : e.itens) {
                double lida = e.lida(it.codproduto), vinc = e.vinculado(it.codproduto);
                if (!Json.igual(lida, vinc)) {
                    Produto pr = d.produto(it.codproduto);
                    return Json.txt(2, "Produto " + (pr == null ? it.codproduto : pr.rotulo()) + ": quantidade lida "
                            + Json.fmt(lida) + " e vinculada a lotes " + Json.fmt(vinc) + ". Informe os lotes do produto.");
                }
            }
        }
        e.situacao = "C";
        return Json.txt(1, "Conferência " + e.nroconf + " finalizada");
    }

    private String limpar(Json.Param p) {
        Entrada e = d.entrada(p.i("pNroConf"));
        if (e == null) return Json.txt(2, "Conferência " + p.s("pNroConf") + " não encontrada");
        e.limpar();
        return Json.txt(1, "Leituras da conferência " + e.nroconf + " excluídas");
    }

    // ------------------------------------------------------------------ units and lots

    private String listarFator(Json.Param p) {
        Produto pr = d.produto(p.s("pCodProduto"));
        if (pr == null) return "";
        List<JsonObject> itens = new ArrayList<>();
        for (Unidade u : pr.unidades) {
            JsonObject o = new JsonObject();
            o.addProperty("codprdouto", pr.codigo);
            o.addProperty("un", u.un);
            itens.add(Json.envelope("FatorProduto", itens.size() + 1, o));
        }
        return Json.lista(itens);
    }

    private String listarLotes(Json.Param p) {
        Entrada e = d.entrada(p.i("pNroConf"));
        Produto pr = d.produto(p.s("pCodProduto"));
        String filtro = p.s("pFiltros").toLowerCase();
        List<JsonObject> itens = new ArrayList<>();
        if (pr != null) {
            for (Lote l : d.lotesDo(pr.codigo)) {
                if (!l.lote_desc.toLowerCase().contains(filtro)) continue;
                Double q = e == null || e.vinculos.get(pr.codigo) == null ? null : e.vinculos.get(pr.codigo).get(l.nro_lote);
                JsonObject o = new JsonObject();
                o.addProperty("nro_lote", l.nro_lote);
                o.addProperty("cod_fornec", l.cod_fornec);
                o.addProperty("cod_produto", l.cod_produto);
                o.addProperty("lote_desc", l.lote_desc);
                o.addProperty("data_validade", l.data_validade == null ? "" : l.data_validade);
                o.addProperty("data_fabricacao", l.data_fabricacao == null ? "" : l.data_fabricacao);
                o.addProperty("qtde", q == null ? 0f : q.floatValue());
                itens.add(Json.envelope("Listar_LotesVO", itens.size() + 1, o));
            }
        }
        return Json.lista(itens);
    }

    private static boolean dataValida(String s) {
        if (!s.matches("\\d{2}/\\d{2}/\\d{4}")) return false;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }

    private String editaLote(Json.Param p) {
        Entrada e = d.entrada(p.i("pNroConf"));
        if (e == null) return Json.txt(2, "Conferência " + p.s("pNroConf") + " não encontrada");
        if (e.situacao.equals("C")) return Json.txt(2, "Conferência " + e.nroconf + " já finalizada");
        Produto pr = d.produto(p.s("pCodProduto"));
        if (pr == null) return Json.txt(2, "Produto " + p.s("pCodProduto") + " não encontrado");
        if (e.item(pr.codigo) == null)
            return Json.txt(2, "Produto " + pr.rotulo() + " não pertence à conferência " + e.nroconf);
        String nome = p.s("pNomeLote");
        if (nome.isEmpty()) return Json.txt(2, "Informe o nome do lote");
        String validade = p.s("pDataValidade");
        if (!validade.isEmpty() && !dataValida(validade))
            return Json.txt(2, "Data de validade inválida: " + validade + " (use dd/mm/aaaa)");
        double qtde = p.d("pQtde");
        if (Double.isNaN(qtde) || qtde < 0) return Json.txt(2, "Quantidade inválida: " + p.s("pQtde"));
        int nro = p.i("pNroLote");
        for (Lote outro : d.lotesDo(pr.codigo))
            if (outro.nro_lote != nro && outro.lote_desc.equalsIgnoreCase(nome))
                return Json.txt(2, "Lote " + nome + " já cadastrado para o produto " + pr.codigo);
        Lote l;
        if (nro == 0) {
            l = new Lote();
            for (Lote x : d.lotes) l.nro_lote = Math.max(l.nro_lote, x.nro_lote);
            l.nro_lote++;
            l.cod_produto = pr.codigo;
            l.cod_fornec = e.cod_fornec;
            d.lotes.add(l);
        } else {
            l = d.lote(nro, pr.codigo);
            if (l == null) return Json.txt(2, "Lote " + nro + " não encontrado para o produto " + pr.codigo);
        }
        l.lote_desc = nome;
        if (!validade.isEmpty()) l.data_validade = validade;
        if (qtde == 0) e.vinc(pr.codigo).remove(l.nro_lote);
        else e.vinc(pr.codigo).put(l.nro_lote, qtde);
        if (e.vinc(pr.codigo).isEmpty()) e.vinculos.remove(pr.codigo);
        return Json.txt(100, "Lote gravado");
    }

    private String desvinculaLote(Json.Param p) {
        Entrada e = d.entrada(p.i("pNroConf"));
        if (e == null) return Json.txt(2, "Conferência " + p.s("pNroConf") + " não encontrada");
        Produto pr = d.produto(p.s("pCodProduto"));
        String cod = pr == null ? p.s("pCodProduto") : pr.codigo;
        TreeMap<Integer, Double> v = e.vinculos.get(cod);
        int nro = p.i("pNroLote");
        if (v == null || v.remove(nro) == null)
            return Json.txt(2, "Lote " + nro + " não está vinculado ao produto " + cod + " nesta conferência");
        if (v.isEmpty()) e.vinculos.remove(cod);
        return Json.txt(100, "Lote desvinculado");
    }
}
