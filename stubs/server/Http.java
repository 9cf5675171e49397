package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request/response plumbing and JSON helpers shared by the stand-in's handlers. */
final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {}

    /** A failed request: status, a short code (estado / OAuth error) and a human-readable message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        static Fail bad(String m) { return new Fail(400, "BAD_REQUEST", m); }
        static Fail notFound(String m) { return new Fail(404, "NOT_FOUND", m); }
        static Fail conflict(String m) { return new Fail(409, "CONFLICT", m); }
    }

    static final class Req {
        final String method, path, body;
        final Map<String, String> query;
        final HttpExchange ex;
        String rest = "";

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = form(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String q(String k) { return query.get(k); }

        String need(String k) {
            String v = query.get(k);
            if (v == null || v.isBlank()) throw Fail.bad("Falta el parámetro " + k);
            return v.trim();
        }

        int needInt(String k) { return toInt(need(k), k); }

        long needLong(String k) {
            try {
                return Long.parseLong(need(k));
            } catch (NumberFormatException e) {
                throw Fail.bad("Parámetro " + k + " no válido");
            }
        }

        void post() {
            if (!method.equals("POST")) throw new Fail(405, "METHOD_NOT_ALLOWED", "Use POST");
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Fail.bad("El cuerpo no es un objeto JSON");
            }
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static Res json(int status, JsonElement e) { return new Res(status, "application/json; charset=utf-8", GSON.toJson(e)); }

    static Res ok(JsonElement e) { return json(200, e); }

    static int toInt(String s, String what) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw Fail.bad("Valor no válido para " + what + ": " + s);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Builds a JSON object from key/value pairs; values may be JSON elements, numbers, strings, booleans, collections or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return def;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException x) {
            throw Fail.bad("Valor no válido para " + k);
        }
    }

    static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return def;
        String s = e.getAsString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }
}
