package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Network.Line;

import static server.Http.o;
import static server.Http.ok;

/** The app web services ("CCW", .../app-ws/ws/...): notices, the user's synced data, push tokens. */
final class AppWs {
    /** A user's synced data, keyed by sub. Items are kept in the C-4 shapes, line lists as macros. */
    private static final class UserData {
        String email, idioma = "ES";
        int tema = 1;
        boolean invidente;
        final Map<Integer, JsonObject> paradas = new LinkedHashMap<>(), alertas = new LinkedHashMap<>();
        final Map<String, JsonObject> tarjetas = new LinkedHashMap<>();
        List<Integer> suscripciones = new ArrayList<>();
    }

    private final Network net;
    private final List<JsonObject> avisos;
    private final long base; // epoch ms the notices' inicioHoras/finHoras count from
    private final Map<Integer, Integer> pulsaciones = new LinkedHashMap<>();
    private final Map<String, UserData> users = new LinkedHashMap<>();
    private final Map<String, String> fcm = new LinkedHashMap<>(); // FCM token -> sub

    AppWs(Network net, List<JsonObject> avisos, List<JsonObject> ssoUsers) {
        this.net = net;
        this.avisos = avisos;
        this.base = TussamServer.clock.millis();
        for (JsonObject u : ssoUsers) {
            UserData d = new UserData();
            d.email = u.get("email").getAsString();
            d.invidente = Http.bool(u, "invidente", false);
            if (u.has("general")) apply(d, u.getAsJsonObject("general"), true);
            users.put(u.get("sub").getAsString(), d);
        }
    }

    JsonObject snapshot() {
        return o("firebaseTokens", Http.GSON.toJsonTree(fcm), "pulsaciones", Http.GSON.toJsonTree(pulsaciones), "usuarios", users.keySet());
    }

    Res handle(Req r, Auth.Token token) {
        String[] p = r.rest.split("/", -1);
        String path = p.length > 1 ? p[0] + "/" + p[1] : p[0];
        switch (path) {
            case "avisos/getAll": return ok(avisos(TussamServer.clock.millis()));
            case "avisos/getAvisosDesde":
                if (p.length < 3) throw Fail.bad("Falta la fecha");
                try {
                    long t = Long.parseLong(p[2]);
                    return ok(avisos(t));
                } catch (NumberFormatException e) {
                    throw Fail.bad("Fecha no válida (milisegundos): " + p[2]);
                }
            case "avisos/pulsacion": {
                r.post();
                int id = Http.num(r.json(), "avisoId", -1);
                if (avisos.stream().noneMatch(a -> a.get("avisoId").getAsInt() == id)) throw Fail.notFound("El aviso " + id + " no existe");
                int n = pulsaciones.merge(id, 1, Integer::sum);
                return ok(o("estado", "OK", "mensaje", "Pulsación registrada", "avisoId", id, "pulsaciones", n));
            }
            case "general/getAll": {
                r.post();
                JsonObject b = r.json();
                String sub = sub(b, token);
                UserData d = users.get(sub);
                if (d == null) {
                    users.put(sub, d = new UserData());
                    String email = Http.str(b, "email", "").trim();
                    d.email = email.isEmpty() ? token.email() : email;
                    d.idioma = Http.str(b, "idioma", d.idioma);
                    d.tema = Http.num(b, "tema", d.tema);
                }
                return ok(render(sub, d));
            }
            case "general/updateAll": {
                r.post();
                JsonObject b = r.json();
                String sub = sub(b, token);
                UserData d = users.computeIfAbsent(sub, k -> new UserData());
                if (d.email == null) d.email = token.email();
                apply(d, b, false);
                return ok(render(sub, d));
            }
            case "usuarios/firebase_token": {
                r.post();
                JsonObject b = r.json();
                String t = Http.str(b, "token", "").trim();
                if (Http.bool(b, "deleted", false))
                    return ok(o("estado", "OK", "mensaje", fcm.remove(t) != null ? "Token eliminado" : "Token no registrado"));
                if (t.isEmpty()) throw Fail.bad("Falta el token");
                // Tokens are only recorded here, keyed to the sub, and shown by snapshot; this
                // class sends no push messages with them.
                fcm.put(t, sub(b, token));
                return ok(o("estado", "OK", "mensaje", "Token registrado"));
            }
            default: throw Fail.notFound("Recurso desconocido: " + r.rest);
        }
    }

    private static String sub(JsonObject b, Auth.Token token) {
        String s = Http.str(b, "sub", "").trim();
        return s.isEmpty() ? token.sub() : s;
    }

    // ---- notices -----------------------------------------------------------------------------

    /** Notices in force at {@code t}: started and not ended. */
    private JsonObject avisos(long t) {
        JsonArray a = new JsonArray();
        for (JsonObject n : avisos) {
            // Notice windows are offsets in hours from the moment this object was built, not fixed
            // dates: with inicioHoras -2 and finHoras 24, a notice began two hours before start-up
            // and ends a day after it, and both bounds go out as epoch milliseconds.
            long ini = base + n.get("inicioHoras").getAsLong() * 3_600_000L, fin = base + n.get("finHoras").getAsLong() * 3_600_000L;
            if (fin <= t || ini > t) continue;
            JsonArray lineas = new JsonArray(), paradas = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("lineas")) lineas.add(o("lineaId", e.getAsInt()));
            for (JsonElement e : n.getAsJsonArray("paradas"))
                paradas.add(o("paradaId", e.getAsInt(), "nombre", net.stop(e.getAsInt()).nombre));
            a.add(o("avisoId", n.get("avisoId"), "categoria", n.get("categoria"), "titulo", n.get("titulo"),
                    "descripcion", n.get("descripcion"), "url", n.get("url"), "imagen", n.get("imagen"),
                    "tipoImagen", Http.num(n, "tipoImagen", 0), "fechaInicio", ini, "fechaFin", fin,
                    "mostrarEnLaHome", n.get("mostrarEnLaHome"), "enviarComoPush", n.get("enviarComoPush"),
                    "emailComoEmail", n.get("emailComoEmail"), "lineas", lineas, "paradas", paradas));
        }
        return o("numeroAvisos", a.size(), "avisos", a);
    }

    // ---- synced user data --------------------------------------------------------------------

    private static List<Integer> macros(JsonElement e) {
        List<Integer> l = new ArrayList<>();
        if (e == null || e.isJsonNull()) return l;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsInt());
            return l;
        }
        for (String s : e.getAsString().split(",")) if (!s.isBlank()) l.add(Http.toInt(s, "línea"));
        return l;
    }

    private static JsonArray arr(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Applies general/updateAll deltas (or, with seed, the data file's initial state). */
    private static void apply(UserData d, JsonObject b, boolean seed) {
        d.idioma = Http.str(b, "idioma", d.idioma);
        d.tema = Http.num(b, "tema", d.tema);
        for (JsonElement e : arr(b, seed ? "paradas" : "paradasFavoritas")) {
            JsonObject p = e.getAsJsonObject();
            int id = Http.num(p, "idParada", Http.num(p, "id", 0));
            if (!seed && !Http.bool(p, "isFavorita", false)) d.paradas.remove(id);
            else d.paradas.put(id, o("idParada", id, "nombre", Http.str(p, "nombre", ""), "filtros", macros(p.get("filtros"))));
        }
        for (JsonElement e : arr(b, "tarjetas")) {
            JsonObject t = e.getAsJsonObject();
            String chip = Http.str(t, "chip", "");
            JsonObject old = d.tarjetas.get(chip);
            if (!seed && !Http.bool(t, "isFavorita", false) && !Http.bool(t, "isUpdate", false)) d.tarjetas.remove(chip);
            else d.tarjetas.put(chip, o("chip", chip, "nombre", Http.str(t, "nombre", ""),
                    "tipo", Http.num(t, "tipo", old == null ? 0 : old.get("tipo").getAsInt()),
                    "passName", Http.str(t, "passName", old == null ? null : Http.str(old, "passName", null))));
        }
        for (JsonElement e : arr(b, "alertas")) {
            JsonObject a = e.getAsJsonObject();
            int id = Http.num(a, "id", 0);
            if (Http.bool(a, "isRemove", false)) {
                d.alertas.remove(id);
                continue;
            }
            if (id <= 0) id = d.alertas.keySet().stream().max(Integer::compare).orElse(0) + 1;
            d.alertas.put(id, o("id", id, "codigoParada", Http.num(a, "codigoParada", 0), "nombreParada", Http.str(a, "nombreParada", ""),
                    "desde", Http.str(a, "desde", ""), "antelacion", Http.num(a, "antelacion", 0), "dias", Http.str(a, "dias", "{}"),
                    "filtrosArray", macros(a.get("filtrosArray")), "correspondenciasArray", macros(a.get("correspondenciasArray")),
                    "activada", Http.bool(a, "activada", false), "misalertas", Http.bool(a, "misalertas", true),
                    "ultimaejecucion", isoDate(Http.str(a, "ultimaejecucion", null))));
        }
        if (b.has("suscripciones")) {
            List<Integer> l = new ArrayList<>();
            for (JsonElement e : arr(b, "suscripciones")) {
                if (e.isJsonPrimitive()) l.add(e.getAsInt());
                else for (String k : new String[]{"idLinea", "lineaId", "linea", "id"})
                    if (e.getAsJsonObject().has(k)) {
                        l.add(Http.num(e.getAsJsonObject(), k, 0));
                        break;
                    }
            }
            d.suscripciones = l;
        }
    }

    /** java.util.Date#toString text (what the app sends) or ISO-8601 to ISO-8601 UTC; anything else null. */
    private static String isoDate(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s).toInstant().toString();
        } catch (Exception e) {
            try {
                return java.time.OffsetDateTime.parse(s).toInstant().toString();
            } catch (Exception x) {
                return null;
            }
        }
    }

    private JsonObject lineaResponse(Line l) {
        String nombre = Http.GSON.toJson(Infotus.texto(l.nombre, null));
        return o("lineaId", l.linea, "linea", l.linea, "label", l.label, "labelLinea", l.label, "nombre", nombre, "color", l.color);
    }

    private JsonArray lineas(JsonElement macros) {
        JsonArray a = new JsonArray();
        for (JsonElement e : macros.getAsJsonArray())
            for (Line l : net.lines) if (l.linea == e.getAsInt()) a.add(lineaResponse(l));
        return a;
    }

    private JsonObject render(String sub, UserData d) {
        JsonArray paradas = new JsonArray(), tarjetas = new JsonArray(), alertas = new JsonArray(), sus = new JsonArray();
        for (JsonObject p : d.paradas.values()) {
            JsonObject x = p.deepCopy();
            x.add("filtros", lineas(p.get("filtros")));
            paradas.add(x);
        }
        for (JsonObject t : d.tarjetas.values()) {
            JsonObject x = t.deepCopy();
            x.add("pass_name", t.get("passName"));
            tarjetas.add(x);
        }
        for (JsonObject a : d.alertas.values()) {
            JsonObject x = a.deepCopy();
            x.add("filtrosArray", lineas(a.get("filtrosArray")));
            x.add("correspondenciasArray", lineas(a.get("correspondenciasArray")));
            alertas.add(x);
        }
        for (int m : d.suscripciones) {
            JsonObject x = o("idLinea", m);
            for (Line l : net.lines)
                if (l.linea == m) x = o("idLinea", m, "nombre", l.nombre, "label", l.label, "color", l.color);
            sus.add(x);
        }
        return o("status", "OK", "error", "", "user", o("sub", sub, "email", d.email, "idioma", d.idioma, "tema", d.tema, "invidente", d.invidente),
                "paradas", paradas, "tarjetas", tarjetas, "alertas", alertas, "suscripciones", sus);
    }
}
