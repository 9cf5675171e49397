/*
 * Users start from the config's usuarios list, and every change, including registrations,
 * passwords, device ids and saved preferences, is kept only in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;

import static server.Http.o;

/**
 * The control centre (.../AppTUSSAM_CC/web/index.php?r=api/...): HTTP Basic auth, answers
 * {"success", "message", "data"}. Refusals the app should show come as 200 with success=false,
 * since the app reads the message of 2xx answers only.
 */
final class ControlCentre {
    static final String PATH = "/AppTUSSAM_CC/web/index.php";
    private static final String[] LISTS = {"suscripciones", "paradas", "tarjetas", "alertas"};

    private final String basic;
    private final List<JsonObject> users;
    private final JsonArray gcActivas;
    final Map<String, String> pending = new LinkedHashMap<>(); // e-mail (lower case) -> validation code
    private final SecureRandom rnd = new SecureRandom();

    ControlCentre(JsonObject cfg) {
        basic = "Basic " + Base64.getEncoder().encodeToString(
                (cfg.get("user").getAsString() + ":" + cfg.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
        users = new java.util.ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray("usuarios")) users.add(e.getAsJsonObject());
        gcActivas = cfg.getAsJsonArray("gcActivas");
    }

    JsonObject snapshot() {
        return o("usuarios", users, "pendientes", pending.keySet());
    }

    private static Res answer(boolean success, String message, Object data) {
        return Http.ok(o("success", success, "message", message, "data", data));
    }

    Res handle(Req r) {
        if (!basic.equals(r.header("Authorization")))
            return Http.json(401, o("success", false, "message", "Credenciales de la API incorrectas", "data", null))
                    .header("WWW-Authenticate", "Basic realm=\"AppTUSSAM_CC\"");
        String ep = r.query.getOrDefault("r", "");
        try {
            if (!ep.startsWith("api/")) throw Fail.notFound("Ruta desconocida: " + ep);
            ep = ep.substring(4);
            if (ep.equals("gcactivas")) return answer(true, "OK", gcActivas);
            r.post();
            JsonObject b = r.json();
            switch (ep) {
                case "iappusuario": return registrar(email(b));
                case "validar": return validar(b);
                case "login": return login(b);
                case "cambiarpassword": return cambiarPassword(b);
                case "eliminirusuario": {
                    JsonObject u = byId(b);
                    if (u == null) return answer(false, "Usuario no encontrado", null);
                    users.remove(u);
                    return answer(true, "Usuario eliminado", null);
                }
                case "refreshtoken": {
                    JsonObject u = byEmail(email(b));
                    if (u == null) return answer(false, "El email no está registrado", null);
                    u.addProperty("dispositivo", Http.str(b, "id", ""));
                    return answer(true, "Token actualizado", null);
                }
                case "guardarpreferencias": {
                    JsonObject u = byId(b);
                    if (u == null) return answer(false, "Usuario no encontrado", null);
                    if (b.has("tema")) u.addProperty("tema", Http.num(b, "tema", 1));
                    if (b.has("idioma")) u.addProperty("idioma", Http.str(b, "idioma", "ES"));
                    for (String k : LISTS) if (b.has(k) && b.get(k).isJsonArray()) u.add(k, b.get(k).deepCopy());
                    return answer(true, "Preferencias guardadas", profile(u));
                }
                default: throw Fail.notFound("Ruta desconocida: api/" + ep);
            }
        } catch (Fail f) {
            return Http.json(f.status, o("success", false, "message", f.getMessage(), "data", null));
        }
    }

    private static String email(JsonObject b) { return Http.str(b, "email", "").trim(); }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users) if (u.get("email").getAsString().equalsIgnoreCase(email)) return u;
        return null;
    }

    private JsonObject byId(JsonObject b) {
        int id = Http.num(b, "id", -1);
        for (JsonObject u : users) if (u.get("id").getAsInt() == id) return u;
        return null;
    }

    private Res registrar(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return answer(false, "El email no es válido", null);
        if (byEmail(email) != null) return answer(false, "El email ya está registrado", null);
        // Six zero-padded digits, so a draw of 42 gives 000042.
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        pending.put(email.toLowerCase(), code);
        // The validation code is only printed to standard output; this method sends no e-mail,
        // even though the reply says one was sent.
        System.out.println("[TussamServer] Código de validación para " + email + ": " + code);
        return answer(true, "Se ha enviado un código de validación a " + email, null);
    }

    private Res validar(JsonObject b) {
        String email = email(b), code = pending.get(email.toLowerCase());
        if (code == null) return answer(false, "No hay ningún registro pendiente para " + email, null);
        if (!code.equals(Http.str(b, "codigo_validacion", "").trim())) return answer(false, "El código de validación no es correcto", null);
        String password = Http.str(b, "password", "");
        if (password.isEmpty()) return answer(false, "La contraseña no puede estar vacía", null);
        int id = users.stream().mapToInt(u -> u.get("id").getAsInt()).max().orElse(0) + 1;
        JsonObject u = o("id", id, "email", email, "password", password, "tema", Http.num(b, "tema", 1), "idioma", Http.str(b, "idioma", "ES"));
        for (String k : LISTS) u.add(k, new JsonArray());
        users.add(u);
        pending.remove(email.toLowerCase());
        return answer(true, "Usuario validado", id);
    }

    private Res login(JsonObject b) {
        JsonObject u = byEmail(email(b));
        if (u == null) return answer(false, "El email no está registrado", null);
        if (!u.get("password").getAsString().equals(Http.str(b, "password", ""))) return answer(false, "La contraseña no es correcta", null);
        u.addProperty("dispositivo", Http.str(b, "id", ""));
        return answer(true, "Login correcto", profile(u));
    }

    private Res cambiarPassword(JsonObject b) {
        JsonObject u = byId(b);
        if (u == null) return answer(false, "Usuario no encontrado", null);
        if (!u.get("password").getAsString().equals(Http.str(b, "password_vieja", ""))) return answer(false, "La contraseña actual no es correcta", null);
        String nueva = Http.str(b, "password_nueva", "");
        if (nueva.isEmpty()) return answer(false, "La contraseña nueva no puede estar vacía", null);
        u.addProperty("password", nueva);
        return answer(true, "Contraseña cambiada", null);
    }

    /** The CC-5 login data: e-mail, idioma, id, tema and the saved lists. */
    private static JsonObject profile(JsonObject u) {
        JsonObject o = o("email", u.get("email"), "idioma", u.get("idioma"), "id", u.get("id"), "tema", u.get("tema"));
        for (String k : LISTS) o.add(k, u.has(k) ? u.get(k).deepCopy() : new JsonArray());
        return o;
    }
}
