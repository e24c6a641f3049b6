// Stand-in for the real integration service (a plain replacement that runs on this machine):
// login/status/version and the order-check operations (pedido, romaneio, lote de carga).
package servico;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import servico.Dados.ConfPedido;
import servico.Dados.Item;
import servico.Dados.Leitura;
import servico.Dados.Pedido;
import servico.Dados.Produto;
import servico.Dados.Usuario;

class Pedidos {
    private final Dados d;

    Pedidos(Dados d) { this.d = d; }

    String tratar(String op, Json.Param p) {
        switch (op) {
            case "login": return login(p);
            case "status": return status(p);
            case "DataCompilacao": return Json.txt(1, Servidor.VERSAO);
            case "VerificarConferencia": return verificarConferencia(p);
            case "IniciarConferencia": return iniciarConferencia(p);
            case "ReiniciarConferencia": return reiniciarConferencia(p);
            case "LocalizarNroConferencia": return localizarNroConferencia(p);
            case "ProcessarConferindo": return processarConferindo(p);
            case "LocalizarPed_Prods": return localizarPedProds(p);
            case "VerificarSituacaoConf": return verificarSituacao(p);
            case "EfetuarLeitura": return efetuarLeitura(p);
            case "ProcessarLeitura": return processarLeitura(p);
            case "LocalizarCodProduto": return localizarCodProduto(p);
            case "LocalizarProdutos": return localizarProdutos(p);
            case "ProcessarConferencia": return processarConferencia(p);
            case "LocalizarVolumes": return localizarVolumes(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ session

    private String login(Json.Param p) {
        JsonObject c = p.f("pJSON");
        String nome = Json.str(c, "usuario");
        if (nome.isEmpty()) return Json.txt(3, "Informe o usuário");
        Usuario u = d.usuario(nome);
        if (u == null || !u.senhaMd5.equalsIgnoreCase(Json.str(c, "senha")))
            return Json.txt(3, "Usuário ou senha inválidos");
        return Json.txt(u.lotesCarga ? 2 : 1, "Bem-vindo, " + u.nome);
    }

    private String status(Json.Param p) {
        String nome = Json.str(p.f("pJSON"), "usuario");
        if (nome.isEmpty()) return Json.txt(3, "Usuário não informado na configuração");
        if (d.usuario(nome) == null) return Json.txt(3, "Usuário " + nome + " não cadastrado");
        return Json.txt(1, "Servidor ativo");
    }

    // ------------------------------------------------------------------ order look-up

    private static String naoEncontrado(JsonObject f) {
        return Pedido.nomeTipo(Json.inteiro(f, "tipo")) + " " + Json.inteiro(f, "nro") + " não encontrado";
    }

    /** An order without a type (Main's label dialog sends none) is a pedido. */
    private Pedido pedido(JsonObject f) {
        int tipo = Json.inteiro(f, "tipo");
        return d.pedido(Json.inteiro(f, "nro"), tipo == 0 ? 1 : tipo);
    }

    /** The conference the request means: the order's nroloteconf, else the open one, else the last. */
    private static ConfPedido conf(Pedido ped, JsonObject f) {
        return ped.conferencia(Json.inteiro(f, "nroloteconf"));
    }

    private String verificarConferencia(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        ConfPedido c = ped.aberta();
        if (c != null)
            return Json.txt(13, ped.nome() + " " + ped.nro + " possui a conferência " + c.nrolote + " em andamento");
        return Json.txt(1, ped.nome() + " " + ped.nro + " disponível para conferência");
    }

    private String iniciarConferencia(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        ConfPedido aberta = ped.aberta();
        if (aberta != null)
            return Json.txt(13, ped.nome() + " " + ped.nro + " possui a conferência " + aberta.nrolote + " em andamento");
        ConfPedido c = new ConfPedido();
        c.pedido = ped;
        c.nrolote = d.novoLoteConf();
        ped.confs().add(c);
        JsonObject r = Json.ret(1, String.valueOf(c.nrolote));
        r.addProperty("tipo_conf", "C");
        return Json.txt(r);
    }

    private String reiniciarConferencia(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        ConfPedido c = ped.aberta();
        if (c != null) ped.confs().remove(c);
        return Json.txt(1, "Conferência reiniciada");
    }

    private String localizarNroConferencia(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        ConfPedido c = ped.conferencia(0);
        if (c == null) return Json.txt(2, "Nenhuma conferência encontrada para " + ped.nome().toLowerCase() + " " + ped.nro);
        JsonObject r = Json.ret(1, String.valueOf(c.nrolote));
        r.addProperty("tipo_conf", "C");
        return Json.txt(r);
    }

    private String processarConferindo(Json.Param p) {
        int lote = p.loteConfig();
        ConfPedido c = d.confPorLote(lote);
        if (c == null) return Json.txt(2, "Conferência " + lote + " não encontrada");
        String conferindo = p.s("pConferindo").equalsIgnoreCase("T") ? "T" : "F";
        // "F" is sent when the operator confirms finishing on the result screen: that closes it.
        if (conferindo.equals("F")) c.aberta = false;
        return Json.txt(1, conferindo);
    }

    private String processarConferencia(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        int lote = Json.inteiro(f, "nroloteconf");
        ConfPedido c = ped.conferencia(lote > 0 ? lote : p.loteConfig());
        if (c == null) return Json.txt(2, "Nenhuma conferência aberta para " + ped.nome().toLowerCase() + " " + ped.nro);
        if (!c.aberta) return Json.txt(2, "Conferência " + c.nrolote + " já finalizada");
        // Processed for the result screen only; it stays open until ProcessarConferindo "F".
        return Json.txt(1, "Conferência " + c.nrolote + " processada");
    }

    // ------------------------------------------------------------------ items and situation

    private String localizarPedProds(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return "";
        ConfPedido c = conf(ped, f);
        List<JsonObject> linhas = new ArrayList<>();
        for (Item it : ped.itens) {
            Produto pr = d.produto(it.codproduto);
            double lida = c == null ? 0 : c.lida(it.codproduto);
            JsonObject o = new JsonObject();
            o.addProperty("codproduto", it.codproduto);
            o.addProperty("descricao", pr == null ? "" : pr.nome);
            o.addProperty("qtde", (double) it.qtde);
            o.addProperty("conferido", Json.igual(lida, it.qtde) ? "T" : "F");
            o.addProperty("qtdelida", lida);
            o.addProperty("obs", it.obs == null ? "" : it.obs);
            o.addProperty("tipoListagem", 0);
            o.addProperty("info_lote", "");
            o.addProperty("lista_lotes", "");
            linhas.add(o);
        }
        Comparator<JsonObject> ordem = p.s("pOrdem").equalsIgnoreCase("C")
                ? Comparator.comparing(o -> Json.str(o, "codproduto").toLowerCase())
                : Comparator.comparing(o -> Json.str(o, "descricao").toLowerCase());
        if (p.b("pExibirStatus"))
            ordem = Comparator.<JsonObject, Integer>comparing(o -> Json.str(o, "conferido").equals("T") ? 0 : 1).thenComparing(ordem);
        linhas.sort(ordem);
        List<JsonObject> itens = new ArrayList<>();
        for (JsonObject o : linhas) itens.add(Json.envelope("Ped_ProdsVO", itens.size() + 1, o));
        return Json.lista(itens);
    }

    private String verificarSituacao(Json.Param p) {
        JsonObject f = p.f("pJSONPedido");
        Pedido ped = pedido(f);
        if (ped == null) return Json.txt(2, naoEncontrado(f));
        ConfPedido c = conf(ped, f);
        boolean todos = true, algum = false;
        for (Item it : ped.itens) {
            double lida = c == null ? 0 : c.lida(it.codproduto);
            if (!Json.igual(lida, it.qtde)) todos = false;
            if (lida != 0) algum = true;
        }
        return Json.txt(1, todos ? "F" : algum ? "P" : "A");
    }

    // ------------------------------------------------------------------ readings

    /** The conference a reading goes to: its own nrolote, else the config's. */
    private ConfPedido confDaLeitura(JsonObject f, Json.Param p) {
        int lote = Json.inteiro(f, "nrolote");
        return d.confPorLote(lote > 0 ? lote : p.loteConfig());
    }

    private String efetuarLeitura(Json.Param p) {
        JsonObject f = p.f("pJSONConferencia_Leitura");
        ConfPedido c = confDaLeitura(f, p);
        if (c == null) return Json.txt(2, "Conferência " + loteDe(f, p) + " não encontrada");
        Leitura l = Leitura.guardar(c.leituras, Leitura.de(f));
        return Json.txt(1, "Leitura " + l.idleitura + " recebida");
    }

    private static int loteDe(JsonObject f, Json.Param p) {
        int lote = Json.inteiro(f, "nrolote");
        return lote > 0 ? lote : p.loteConfig();
    }

    /** ProcessarLeitura: applies a stored reading once; repeats get the same answer. */
    private String processarLeitura(Json.Param p) {
        JsonObject f = p.f("pJSONConferencia_Leitura");
        ConfPedido c = confDaLeitura(f, p);
        if (c == null) return Json.txt(2, "Conferência " + loteDe(f, p) + " não encontrada");
        Leitura l = c.leituras.get(Json.inteiro(f, "idleitura"));
        if (l == null) {
            l = Leitura.guardar(c.leituras, Leitura.de(f));
        }
        if (!l.processada) aplicar(c, l);
        return Json.txt(l.cod, l.msg);
    }

    private void aplicar(ConfPedido c, Leitura l) {
        l.processada = true;
        Pedido ped = c.pedido;
        String chave = !l.codproduto.isEmpty() ? l.codproduto : l.codbarras;
        Produto pr = d.produto(chave);
        if (pr == null) {
            l.cod = 2;
            l.msg = "Produto " + chave + " não encontrado";
            return;
        }
        Item it = null;
        for (Item i : ped.itens) if (i.codproduto.equalsIgnoreCase(pr.codigo)) it = i;
        if (it == null) {
            l.cod = 2;
            l.msg = "Produto " + pr.rotulo() + " não pertence " + ped.aoNome();
            return;
        }
        double q = l.qtde != 0 ? l.qtde : l.qtdeEnviado;
        if (Double.isNaN(q) || q <= 0) {
            l.cod = 2;
            l.msg = "Quantidade inválida para o produto " + pr.rotulo();
            return;
        }
        double total = c.lida(it.codproduto) + q;
        c.lidas.put(it.codproduto, total);
        l.cod = 1;
        l.msg = "Produto " + pr.rotulo() + ": lida " + Json.fmt(total) + " de " + Json.fmt(it.qtde);
    }

    // ------------------------------------------------------------------ products and labels

    private String localizarCodProduto(Json.Param p) {
        String cod = p.s("pCodProduto");
        Produto pr = d.produto(cod);
        if (pr == null) return Json.txt(2, "Produto " + cod + " não encontrado");
        return Json.txt(1, pr.nome);
    }

    private String localizarProdutos(Json.Param p) {
        String t = p.s("pLocalizar").toLowerCase();
        List<JsonObject> itens = new ArrayList<>();
        for (Produto pr : d.produtos) {
            if (!(pr.codigo.equalsIgnoreCase(t) || pr.codbarras.equals(t) || pr.nome.toLowerCase().contains(t))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("codproduto", pr.codigo);
            o.addProperty("produto", pr.nome);
            itens.add(Json.envelope("ProdutosVO", itens.size() + 1, o));
        }
        return Json.lista(itens);
    }

    private String localizarVolumes(Json.Param p) {
        Pedido ped = pedido(p.f("pJSONPedido"));
        if (ped == null) return "";
        int total = Math.max(0, p.i("pTotVolumes"));
        List<JsonObject> itens = new ArrayList<>();
        for (int v = 1; v <= total; v++) {
            JsonObject o = new JsonObject();
            o.addProperty("nropedido", ped.nro);
            o.addProperty("totvolumes", total);
            o.addProperty("cliente", ped.cliente);
            o.addProperty("cidade", ped.cidade);
            itens.add(Json.envelope("VolumesVO", v, o));
        }
        return Json.lista(itens);
    }
}
