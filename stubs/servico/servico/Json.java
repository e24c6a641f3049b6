// Stand-in for the real integration service (a plain replacement that runs on this machine):
// JSON helpers for the app's envelopes ({"type":"UJsonClasses.X","id":n,"fields":{...}}),
// TList lists, RetornoWSVO answers, and typed access to the SOAP operation parameters.
package servico;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {}

    /** {"cod":n,"msg":"..."} */
    static JsonObject ret(int cod, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("cod", cod);
        o.addProperty("msg", msg == null ? "" : msg);
        return o;
    }

    static String txt(int cod, String msg) { return GSON.toJson(ret(cod, msg)); }

    static String txt(JsonElement e) { return GSON.toJson(e); }

    static JsonObject envelope(String classe, int id, JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "UJsonClasses." + classe);
        o.addProperty("id", id);
        o.add("fields", fields);
        return o;
    }

    /** The TList envelope around the given item envelopes. */
    static String lista(List<JsonObject> itens) {
        JsonArray a = new JsonArray();
        for (JsonObject i : itens) a.add(i);
        JsonObject f = new JsonObject();
        f.add("FList", a);
        f.addProperty("FCapacity", itens.size());
        f.addProperty("FCount", itens.size());
        return GSON.toJson(envelope("TList", 1, f));
    }

    /** Quantities in messages: "2", "2,5". */
    static String fmt(double v) {
        if (Math.abs(v - Math.rint(v)) < 1e-9) return String.valueOf((long) Math.rint(v));
        String s = String.format(Locale.ROOT, "%.3f", v).replaceAll("0+$", "");
        return s.replace('.', ',');
    }

    static boolean igual(double a, double b) { return Math.abs(a - b) < 1e-6; }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static double num(JsonObject o, String k) { return numero(str(o, k)); }

    static int inteiro(JsonObject o, String k) { return (int) Math.round(num(o, k)); }

    static double numero(String s) {
        if (s == null) return 0;
        String t = s.trim();
        if (t.isEmpty()) return 0;
        if (t.indexOf(',') >= 0) t = t.replace(".", "").replace(',', '.');
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static JsonObject parse(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The "fields" object of an envelope, or the object itself when it is not an envelope. */
    static JsonObject campos(String s) {
        JsonObject o = parse(s);
        if (o == null) return new JsonObject();
        if (o.has("fields") && o.get("fields").isJsonObject()) return o.getAsJsonObject("fields");
        return o;
    }

    /** The parameters of one SOAP operation call, by name (first occurrence wins). */
    static final class Param {
        final Map<String, String> m;

        Param(Map<String, String> m) { this.m = m; }

        String s(String n) { String v = m.get(n); return v == null ? "" : v.trim(); }

        int i(String n) {
            double d = numero(s(n));
            return Double.isNaN(d) ? 0 : (int) Math.round(d);
        }

        double d(String n) { return numero(s(n)); }

        boolean b(String n) {
            String v = s(n);
            return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("T");
        }

        /** The fields of the envelope carried by parameter n. */
        JsonObject f(String n) { return campos(s(n)); }

        /** The "id" of the envelope carried by parameter n (0 when absent). */
        int id(String n) {
            JsonObject o = parse(s(n));
            return o == null ? 0 : inteiro(o, "id");
        }

        /** The config's nrolote (the conference lot in progress). */
        int loteConfig() { return inteiro(f("pJSONConfig"), "nrolote"); }
    }
}
