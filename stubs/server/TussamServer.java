/*
 * TussamServer: a stand-in replacement for the servers the app com.bratevio.tussam calls, for
 * local runs and tests. One port serves the paths of all four:
 *   /INFOTUS/api/v2/...                          transit data API (Bearer token)
 *   /app-ws/ws/...                               app web services (Bearer token)
 *   /AppTUSSAM_CC/web/index.php?r=api/...        control centre (HTTP Basic)
 *   /auth/realms/SSO/protocol/openid-connect/... sign-in: token, logout, auth
 * Data come from the JSON file named by system property tussam.server.data (default
 * stubs/server/data.json); all state is kept in memory.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;

import static server.Http.o;

public final class TussamServer {
    static final String INFOTUS = "/INFOTUS/api/v2/", CCW = "/app-ws/ws/";

    /** Time source of every computation (estimates, token expiry, notices); tests may fix it. */
    static volatile Clock clock = Clock.systemDefaultZone();
    static volatile boolean verbose;
    private static final Map<HttpServer, TussamServer> RUNNING = new ConcurrentHashMap<>();

    private final Auth auth;
    private final Infotus infotus;
    private final AppWs appWs;
    private final ControlCentre cc;

    private TussamServer(JsonObject data) {
        Network net = new Network(
                Http.GSON.fromJson(data.get("paradas"), new TypeToken<ArrayList<Network.Stop>>() {}.getType()),
                Http.GSON.fromJson(data.get("lineas"), new TypeToken<ArrayList<Network.Line>>() {}.getType()));
        List<JsonObject> sso = objects(data.get("ssoUsers"));
        auth = new Auth(data.getAsJsonObject("auth"), sso);
        infotus = new Infotus(net, objects(data.get("tarjetas")), data.get("fechasDisponibles").getAsInt(), data.get("radioCercanos").getAsInt());
        appWs = new AppWs(net, objects(data.get("avisos")), sso);
        cc = new ControlCentre(data.getAsJsonObject("controlCentre"));
    }

    private static List<JsonObject> objects(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TussamServer listening on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with fresh state loaded from the data file. */
    public static HttpServer start(int port) throws IOException {
        Path file = Path.of(System.getProperty("tussam.server.data", "stubs/server/data.json"));
        TussamServer ts = new TussamServer(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ts::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tussam-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        RUNNING.put(http, ts);
        return http;
    }

    /** Stops a server started by {@link #start}. */
    public static void stop(HttpServer http) {
        RUNNING.remove(http);
        http.stop(0);
    }

    /** Test hook: every access token issued so far by every running server is expired from now on. */
    public static void expireAccessTokens() {
        for (TussamServer ts : RUNNING.values()) synchronized (ts) { ts.auth.expireAll(); }
    }

    /** Test hook: the clock used for estimates, bus positions, notices and token expiry. */
    public static void setClock(Clock c) { clock = c; }

    /** Test hook: the pending registration code for an e-mail (also printed on the console), or null. */
    public static String validationCode(HttpServer http, String email) {
        TussamServer ts = RUNNING.get(http);
        synchronized (ts) { return ts.cc.pending.get(email.trim().toLowerCase()); }
    }

    /** Test hook: recorded state as JSON text (driver notices, push tokens, notice taps, users and their saved data, sessions). */
    public static String state(HttpServer http) {
        TussamServer ts = RUNNING.get(http);
        synchronized (ts) {
            return Http.GSON.toJson(o("solicitudes", ts.infotus.solicitudes, "ccw", ts.appWs.snapshot(),
                    "controlCentre", ts.cc.snapshot(), "auth", ts.auth.snapshot()));
        }
    }

    static void log(String s) {
        if (verbose) System.out.println("[TussamServer] " + s);
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            synchronized (this) { res = route(req); }
        } catch (Exception e) {
            e.printStackTrace();
            res = Http.json(500, o("estado", "ERROR", "mensaje", "Error interno: " + e, "success", false, "message", "Error interno"));
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean empty = res.status == 204 || res.status == 302 && res.body.length == 0;
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) { out.write(res.body); }
        ex.close();
    }

    private Res route(Req r) {
        String p = r.path;
        if (p.startsWith(INFOTUS)) return api(r, INFOTUS, true);
        if (p.startsWith(CCW)) return api(r, CCW, false);
        if (p.equals(ControlCentre.PATH)) return cc.handle(r);
        if (p.startsWith(Auth.PREFIX)) return auth.handle(r, p.substring(Auth.PREFIX.length()));
        return new Res(404, "text/plain; charset=utf-8", "Not found: " + p);
    }

    /** Bearer-protected data APIs; failures answer the app's error shape {"estado", "mensaje"}. */
    private Res api(Req r, String prefix, boolean infotusApi) {
        try {
            Auth.Token t = auth.check(r.header("Authorization"));
            if (t == null) throw new Fail(401, "UNAUTHORIZED", "Token ausente, desconocido, caducado o revocado");
            r.rest = r.path.substring(prefix.length());
            return infotusApi ? infotus.handle(r, t) : appWs.handle(r, t);
        } catch (Fail f) {
            Res res = Http.json(f.status, o("estado", f.code, "mensaje", f.getMessage()));
            return f.status == 401 ? res.header("WWW-Authenticate", "Bearer") : res;
        }
    }
}
