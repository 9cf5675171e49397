/*
 * Sessions, authorization codes and access-token expiries are kept in memory only, and access
 * tokens are signed with HMAC-SHA256 over the configured secret rather than any published key.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;

import static server.Http.o;

/**
 * Sign-in stand-in for .../auth/realms/SSO/protocol/openid-connect/{token,logout,auth}: password,
 * authorization_code (PKCE S256) and refresh_token grants. Access tokens are HS256 JWTs whose
 * payload carries sub, email and exp; refresh tokens are opaque, not rotated, valid until logout.
 */
final class Auth {
    static final String PREFIX = "/auth/realms/SSO/protocol/openid-connect/";
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    record Token(String sub, String email) {}

    private static final class Session {
        final String refresh, sub, email, clientId;
        final boolean invidente;
        boolean revoked;

        Session(String refresh, String sub, String email, boolean invidente, String clientId) {
            this.refresh = refresh;
            this.sub = sub;
            this.email = email;
            this.invidente = invidente;
            this.clientId = clientId;
        }
    }

    private record Code(JsonObject user, String clientId, String redirectUri, String challenge, long exp) {}

    private final JsonObject cfg;
    private final List<JsonObject> users;
    private final long lifetime;
    private final Mac mac;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> accessSession = new HashMap<>();
    /**
     * Expiry is read from this map, not from the token's exp claim, which lets expireAll make
     * every issued access token stale at once without changing the tokens themselves.
     */
    private final Map<String, Long> accessExp = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();

    Auth(JsonObject cfg, List<JsonObject> ssoUsers) {
        this.cfg = cfg;
        this.users = ssoUsers;
        // When the tussam.server.tokenLifetime system property is set it replaces the configured
        // lifetime; a non-numeric value makes Long.parseLong throw and the constructor fail.
        String prop = System.getProperty("tussam.server.tokenLifetime");
        lifetime = prop != null ? Long.parseLong(prop) : cfg.get("tokenLifetime").getAsLong();
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(cfg.get("secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String c(String k) { return cfg.get(k).getAsString(); }

    private String random() {
        byte[] b = new byte[24];
        rnd.nextBytes(b);
        return B64.encodeToString(b);
    }

    private String sign(String s) { return B64.encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8))); }

    static String s256(String verifier) {
        try {
            return B64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session behind a Bearer header, or null when it is missing, malformed, unknown, expired or revoked. */
    Token check(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String[] p = authorization.substring(7).trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(sign(p[0] + "." + p[1]).getBytes(), p[2].getBytes())) return null;
        try {
            String jti = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("jti").getAsString();
            Session s = accessSession.get(jti);
            if (s == null || s.revoked || accessExp.get(jti) <= Network.now()) return null;
            return new Token(s.sub, s.email);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void expireAll() { accessExp.replaceAll((k, v) -> 0L); }

    JsonObject snapshot() {
        return o("sesiones", sessions.values().stream().filter(s -> !s.revoked).count(), "codigos", codes.size());
    }

    Res handle(Req r, String what) {
        try {
            switch (what) {
                case "token": r.post(); return token(Http.form(r.body));
                case "logout": r.post(); return logout(Http.form(r.body));
                case "auth": return authorize(r);
                default: throw Fail.notFound("Unknown endpoint " + what);
            }
        } catch (Fail f) {
            return Http.json(f.status, o("error", f.code, "error_description", f.getMessage()));
        }
    }

    private Res token(Map<String, String> f) {
        String client = f.getOrDefault("client_id", "");
        if (!client.equals(c("clientId"))) throw new Fail(401, "invalid_client", "Cliente desconocido");
        String grant = f.getOrDefault("grant_type", "");
        switch (grant) {
            case "password": {
                if (!c("clientSecret").equals(f.get("client_secret"))) throw new Fail(401, "invalid_client", "Credenciales de cliente incorrectas");
                if (!c("username").equals(f.get("username")) || !c("password").equals(f.get("password")))
                    throw new Fail(401, "invalid_grant", "Invalid user credentials");
                // The password grant accepts only the single account named in the config, not the
                // users list the sign-in form checks, and its sessions always carry invidente
                // false.
                return issue(newSession(c("sub"), c("username"), false, client));
            }
            case "authorization_code": {
                Code code = codes.get(f.getOrDefault("code", ""));
                if (code == null || code.exp < Network.now()) throw new Fail(400, "invalid_grant", "Código no válido o ya usado");
                if (!code.redirectUri.equals(f.get("redirect_uri"))) throw new Fail(400, "invalid_grant", "redirect_uri no coincide");
                String verifier = f.get("code_verifier");
                if (verifier == null || !s256(verifier).equals(code.challenge)) throw new Fail(400, "invalid_grant", "PKCE verification failed");
                codes.remove(f.get("code"));
                JsonObject u = code.user;
                return issue(newSession(u.get("sub").getAsString(), u.get("email").getAsString(), Http.bool(u, "invidente", false), client));
            }
            case "refresh_token": {
                Session s = sessions.get(f.getOrDefault("refresh_token", ""));
                if (s == null || s.revoked || !s.clientId.equals(client)) throw new Fail(400, "invalid_grant", "Token de refresco no válido");
                return issue(s);
            }
            default: throw new Fail(400, "unsupported_grant_type", "grant_type no soportado: " + grant);
        }
    }

    private Session newSession(String sub, String email, boolean invidente, String client) {
        Session s = new Session(random(), sub, email, invidente, client);
        sessions.put(s.refresh, s);
        return s;
    }

    private Res issue(Session s) {
        long now = Network.now();
        String jti = random();
        String head = B64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = o("exp", now + lifetime, "iat", now, "jti", jti, "sub", s.sub, "email", s.email,
                "preferred_username", s.email, "invidente", s.invidente, "typ", "Bearer", "azp", s.clientId);
        String body = head + "." + B64.encodeToString(Http.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        accessSession.put(jti, s);
        accessExp.put(jti, now + lifetime);
        return Http.ok(o("access_token", body + "." + sign(body), "expires_in", lifetime,
                "refresh_token", s.refresh, "token_type", "Bearer", "scope", "openid email profile"));
    }

    private Res logout(Map<String, String> f) {
        Session s = sessions.get(f.getOrDefault("refresh_token", ""));
        if (s == null || s.revoked || !s.clientId.equals(f.get("client_id"))) throw new Fail(400, "invalid_grant", "Token de refresco no válido");
        s.revoked = true;
        accessSession.values().removeIf(x -> x == s);
        return new Res(204, "text/plain", null);
    }

    private Res authorize(Req r) {
        Map<String, String> p = new LinkedHashMap<>(r.query);
        if (r.method.equals("POST")) p.putAll(Http.form(r.body));
        String redirect = p.get("redirect_uri");
        if (!c("clientId").equals(p.get("client_id"))) throw new Fail(400, "invalid_client", "Cliente desconocido");
        boolean known = false;
        for (JsonElement e : cfg.getAsJsonArray("redirectUris")) known |= e.getAsString().equals(redirect);
        if (!known) throw new Fail(400, "invalid_request", "redirect_uri no permitida");
        if (!"code".equals(p.get("response_type"))) throw new Fail(400, "unsupported_response_type", "response_type debe ser code");
        if (p.get("code_challenge") == null || !"S256".equals(p.get("code_challenge_method")))
            throw new Fail(400, "invalid_request", "Se requiere PKCE con code_challenge_method=S256");
        String user = p.remove("username"), pass = p.remove("password");
        if (user == null || pass == null) return form(p, 200, "");
        JsonObject found = null;
        for (JsonObject u : users)
            if (u.get("email").getAsString().equalsIgnoreCase(user.trim()) && u.get("password").getAsString().equals(pass)) found = u;
        if (found == null) return form(p, 401, "Usuario o contraseña incorrectos");
        String code = random();
        codes.put(code, new Code(found, p.get("client_id"), redirect, p.get("code_challenge"), Network.now() + cfg.get("codeLifetime").getAsLong()));
        String loc = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        if (p.get("state") != null) loc += "&state=" + java.net.URLEncoder.encode(p.get("state"), StandardCharsets.UTF_8);
        return new Res(302, "text/plain", null).header("Location", loc);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Res form(Map<String, String> p, int status, String error) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Acceso</title></head><body>")
                .append("<form method=\"post\" action=\"").append(PREFIX).append("auth\">");
        if (!error.isEmpty()) b.append("<p>").append(esc(error)).append("</p>");
        p.forEach((k, v) -> b.append("<input type=\"hidden\" name=\"").append(esc(k)).append("\" value=\"").append(esc(v)).append("\">"));
        b.append("<p><label>Email <input name=\"username\" type=\"email\"></label></p>")
                .append("<p><label>Contraseña <input name=\"password\" type=\"password\"></label></p>")
                .append("<button type=\"submit\">Entrar</button></form></body></html>");
        return new Res(status, "text/html; charset=utf-8", b.toString());
    }
}
