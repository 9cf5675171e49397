package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Http.Fail;
import server.Http.Req;
import server.Http.Res;
import server.Network.Dir;
import server.Network.Line;
import server.Network.Stop;
import server.Network.Trip;

import static server.Http.o;
import static server.Http.ok;

/** The transit data API ("Infotus", .../INFOTUS/api/v2/...). */
final class Infotus {
    static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd-MM-yyyy'T'HH:mm:ss");
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter OPERACION = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final Network net;
    private final List<JsonObject> cards;
    private final int fechasDias, radio;
    final JsonArray solicitudes = new JsonArray();

    Infotus(Network net, List<JsonObject> cards, int fechasDias, int radio) {
        this.net = net;
        this.cards = cards;
        this.fechasDias = fechasDias;
        this.radio = radio;
    }

    Res handle(Req r, Auth.Token token) {
        String[] p = r.rest.split("/", -1);
        String b = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tiempos": return ok(tiempos(net.stop(Http.toInt(b, "parada"))));
            case "cercanos": return ok(b.equals("viajeSugerido") ? viajeSugerido(r) : cercanos(r));
            case "solicitarViaje": return solicitarViaje(r, token);
            case "lineas":
                if (b.equals("todas")) return ok(lines(net.lines));
                LocalDate day = fecha(r.q("fechaConcreta")).toLocalDate();
                return ok(o("lineasDisponibles", lines(net.lines.stream().filter(l -> l.runsOn(day)).toList())));
            case "nodosLinea": return ok(nodosLinea(net.line(Http.toInt(b, "línea")), r));
            case "recorridos": return ok(recorridos(net.line(Http.toInt(b, "línea")), r));
            case "nodos": return ok(nodos(Http.toInt(b, "versión")));
            case "fechas": return ok(fechas());
            case "horarios": return ok(horarios(r));
            case "buses":
                if (b.equals("posicion")) return ok(posicion(r));
                if (b.equals("sugerido")) return ok(busSugerido(r));
                return ok(busesLinea(net.line(b)));
            case "duracion": return ok(duracion(r));
            case "estadoTarjeta": return ok(estadoTarjeta(card(b)));
            case "operacionesTarjeta": return ok(movimientos(card(b)));
            default: throw Fail.notFound("Recurso desconocido: " + r.rest);
        }
    }

    // ---- JSON shapes -------------------------------------------------------------------------

    static JsonObject texto(String s, List<String> iconos) {
        JsonObject o = o("texto", s);
        if (iconos != null && !iconos.isEmpty()) o.add("iconos", Http.el(iconos));
        return o;
    }

    static JsonObject line(Line l, boolean destinos) {
        JsonObject o = o("linea", l.linea, "labelLinea", l.label, "descripcion", texto(l.nombre, null), "color", l.color);
        if (destinos) {
            JsonArray a = new JsonArray();
            for (Dir d : l.sentidos)
                a.add(o("sentido", d.sentido, "destino", texto(d.destino, null), "horaInicio", d.primera, "horaFin", d.ultima));
            o.add("destinos", a);
        }
        return o;
    }

    private JsonArray lines(List<Line> ls) {
        JsonArray a = new JsonArray();
        for (Line l : ls) a.add(line(l, true));
        return a;
    }

    private JsonArray linesAt(int stop) {
        JsonArray a = new JsonArray();
        for (Line l : net.linesAt(stop)) a.add(line(l, false));
        return a;
    }

    private static JsonObject e6(double lat, double lng) {
        return o("latitudE6", Math.round(lat * 1e6), "longitudE6", Math.round(lng * 1e6));
    }

    private JsonObject stop(Stop s, boolean iconos) {
        return o("codigo", s.codigo, "descripcion", texto(s.nombre, iconos ? s.iconos : null), "posicion", e6(s.lat, s.lng));
    }

    static LocalDateTime fecha(String s) {
        if (s == null || s.isBlank()) return LocalDateTime.now(TussamServer.clock);
        try {
            return s.trim().length() == 10 ? LocalDate.parse(s.trim(), DIA).atStartOfDay() : LocalDateTime.parse(s.trim(), FECHA);
        } catch (RuntimeException e) {
            throw Fail.bad("Fecha no válida (dd-MM-yyyy'T'HH:mm:ss): " + s);
        }
    }

    // ---- stops and estimates -----------------------------------------------------------------

    private JsonObject tiempos(Stop s) {
        long now = Network.now();
        JsonArray lc = new JsonArray();
        for (Line l : net.linesAt(s.codigo)) {
            List<JsonObject> ests = new ArrayList<>();
            for (Dir d : l.sentidos) {
                int j = d.index(s.codigo);
                if (j < 0) continue;
                int n = 0;
                for (Trip t : net.active(d, now)) {
                    if (t.arrival(j) < now || n == 2) continue;
                    n++;
                    double pos = t.where(now, net.stops)[0];
                    ests.add(o("destino", texto(d.destino, null), "distancia", Math.max(0, Math.round(d.x[j] - pos)),
                            "segundos", t.arrival(j) - now, "esUltimo", t.last(), "vehiculo", t.bus()));
                }
            }
            ests.sort(Comparator.comparingLong(e -> e.get("segundos").getAsLong()));
            JsonObject lj = line(l, false);
            lj.add("estimaciones", Http.el(ests));
            lc.add(lj);
        }
        JsonObject o = stop(s, true);
        o.add("lineasCoincidentes", lc);
        return o;
    }

    private JsonArray cercanos(Req r) {
        double lat = r.needLong("latE6") / 1e6, lng = r.needLong("lngE6") / 1e6;
        int rad = r.q("radio") == null ? 0 : Http.toInt(r.q("radio"), "radio");
        double max = rad > 0 ? rad : radio;
        List<Stop> near = new ArrayList<>();
        for (Stop s : net.stops.values()) if (Network.distance(lat, lng, s.lat, s.lng) <= max) near.add(s);
        near.sort(Comparator.comparingDouble(s -> Network.distance(lat, lng, s.lat, s.lng)));
        JsonArray a = new JsonArray();
        for (Stop s : near) {
            JsonObject o = stop(s, true);
            o.addProperty("proximidadE6", Math.round(Network.distance(lat, lng, s.lat, s.lng) * 1e6));
            o.add("lineasCoincidentes", linesAt(s.codigo));
            a.add(o);
        }
        return a;
    }

    private JsonArray nodosLinea(Line l, Req r) {
        Dir d = l.dir(r.needInt("sentido"));
        boolean runs = l.runsOn(fecha(r.q("fecha")).toLocalDate());
        List<Integer> deps = d.departures();
        JsonArray a = new JsonArray();
        for (int j = 0; j < d.paradas.length; j++) {
            Stop s = net.stop(d.paradas[j]);
            JsonObject o = stop(s, false);
            o.addProperty("distancia", (double) d.x[j]);
            o.addProperty("horaInicio", runs ? Network.hhmm(deps.get(0) * 60L + d.t[j]) : "-");
            o.addProperty("horaFin", runs ? Network.hhmm(deps.get(deps.size() - 1) * 60L + d.t[j]) : "-");
            o.add("lineasCoincidentes", linesAt(s.codigo));
            a.add(o);
        }
        return a;
    }

    private JsonObject recorridos(Line l, Req r) {
        fecha(r.q("fecha"));
        JsonArray features = new JsonArray();
        for (Dir d : l.sentidos) {
            JsonArray coords = new JsonArray();
            for (int c : d.paradas) {
                Stop s = net.stop(c);
                coords.add(Http.el(List.of(s.lng, s.lat)));
            }
            String sentido = String.valueOf(d.sentido);
            features.add(o("type", "Feature",
                    "geometry", o("type", "LineString", "coordinates", coords),
                    "properties", o("Sublinea", l.label, "LabelLinea", l.label, "Color", l.color,
                            "NombreRuta", l.nombre + " (" + d.destino + ")", "Ruta", l.label + "-" + sentido,
                            "NombreLinea", l.nombre, "Package", "1", "DestinoRuta", d.destino,
                            "Linea", String.valueOf(l.linea), "Sentido", sentido)));
        }
        return o("type", "FeatureCollection", "features", features);
    }

    /** The stops changed after the given version (the yyyyMMdd of the client's last download). */
    private JsonArray nodos(int version) {
        JsonArray a = new JsonArray();
        for (Stop s : net.stops.values())
            if (s.version > version) a.add(o("codigo", s.codigo, "descripcion", texto(s.nombre, s.iconos), "lineasCoincidentes", linesAt(s.codigo)));
        return a;
    }

    private JsonArray fechas() {
        JsonArray a = new JsonArray();
        for (int i = 0; i <= fechasDias; i++) a.add(o("fecha", Network.today().plusDays(i).format(DIA)));
        return a;
    }

    private JsonObject horarios(Req r) {
        Stop s = net.stop(r.needInt("parada"));
        Line l = net.line(r.needInt("lineaId"));
        if (!l.serves(s.codigo)) throw Fail.notFound("La línea " + l.label + " no pasa por la parada " + s.codigo);
        List<Long> times = new ArrayList<>();
        if (l.runsOn(fecha(r.q("fecha")).toLocalDate()))
            for (Dir d : l.sentidos) {
                int j = d.index(s.codigo);
                if (j >= 0) for (int m : d.departures()) times.add(m * 60L + d.t[j]);
            }
        times.sort(null);
        return o("horarios", times.stream().map(Network::hhmm).toList());
    }

    // ---- buses -------------------------------------------------------------------------------

    private JsonArray busesLinea(Line l) {
        long now = Network.now();
        JsonArray a = new JsonArray();
        for (Dir d : l.sentidos)
            for (Trip t : net.active(d, now)) {
                double[] w = t.where(now, net.stops);
                JsonObject o = o("vehiculo", t.bus());
                JsonObject p = e6(w[1], w[2]);
                o.add("longitudE6", p.get("longitudE6"));
                o.add("latitudE6", p.get("latitudE6"));
                o.addProperty("sentido", d.sentido);
                a.add(o);
            }
        return a;
    }

    private Trip trip(Line l, int bus, long now) {
        for (Dir d : l.sentidos) for (Trip t : net.active(d, now)) if (t.bus() == bus) return t;
        throw Fail.notFound("El autobús " + bus + " no está en servicio en la línea " + l.label);
    }

    private JsonObject posicion(Req r) {
        Line l = net.line(r.need("labelLinea"));
        long now = Network.now();
        Trip t = trip(l, r.needInt("numBus"), now);
        double[] w = t.where(now, net.stops);
        JsonObject o = o("vehiculo", t.bus(), "sentido", t.dir().sentido, "posicion", (int) Math.round(w[0]));
        e6(w[1], w[2]).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private JsonObject busSugerido(Req r) {
        Dir d = net.line(r.need("labelLinea")).dir(r.needInt("sentido"));
        double lat = r.needLong("latE6") / 1e6, lng = r.needLong("lngE6") / 1e6;
        long now = Network.now();
        Trip best = null;
        double bestDist = 0, bestPos = 0;
        for (Trip t : net.active(d, now)) {
            double[] w = t.where(now, net.stops);
            double dist = Network.distance(lat, lng, w[1], w[2]);
            if (best == null || dist < bestDist) {
                best = t;
                bestDist = dist;
                bestPos = w[0];
            }
        }
        if (best == null) throw Fail.notFound("No hay autobuses en servicio en la línea " + d.line.label + " sentido " + d.sentido);
        return o("vehiculo", best.bus(), "sentido", d.sentido, "distancia", Math.round(bestDist * 10) / 10.0, "posicion", (double) Math.round(bestPos));
    }

    /** Nearest stop of the direction to the point, and the next bus that has not passed it yet. */
    private JsonObject viajeSugerido(Req r) {
        Dir d = net.line(r.need("labelLinea")).dir(r.needInt("sentido"));
        double lat = r.needLong("latE6") / 1e6, lng = r.needLong("lngE6") / 1e6;
        int j = 0;
        for (int i = 1; i < d.paradas.length; i++) {
            Stop a = net.stop(d.paradas[i]), b = net.stop(d.paradas[j]);
            if (Network.distance(lat, lng, a.lat, a.lng) < Network.distance(lat, lng, b.lat, b.lng)) j = i;
        }
        Stop s = net.stop(d.paradas[j]);
        long now = Network.now();
        Trip best = null;
        for (Trip t : net.active(d, now)) if (t.arrival(j) >= now && (best == null || t.arrival(j) < best.arrival(j))) best = t;
        if (best == null)
            throw Fail.notFound("No hay autobuses que vayan a pasar por la parada " + s.codigo + " (línea " + d.line.label + ")");
        double pos = best.where(now, net.stops)[0];
        return o("busSugerido", best.bus(), "paradaSugerida", s.codigo, "sentidoParada", d.sentido,
                "tiempoLlegada", best.arrival(j) - now, "distanciaBus", (double) Math.max(0, Math.round(d.x[j] - pos)),
                "proximidadParada", Math.round(Network.distance(lat, lng, s.lat, s.lng) * 10) / 10.0, "sentidoBus", d.sentido);
    }

    private Res solicitarViaje(Req r, Auth.Token token) {
        r.post();
        JsonObject b = r.json();
        for (String k : new String[]{"codigo", "vehiculo", "labelLinea", "sentido"})
            if (!b.has(k)) throw Fail.bad("Falta el campo " + k);
        Line l = net.line(Http.str(b, "labelLinea", ""));
        Dir d = l.dir(Http.num(b, "sentido", 0));
        Stop s = net.stop(Http.num(b, "codigo", 0));
        int j = d.index(s.codigo);
        if (j < 0) throw Fail.notFound("La parada " + s.codigo + " no está en la línea " + l.label + " sentido " + d.sentido);
        int bus = Http.num(b, "vehiculo", 0);
        long now = Network.now();
        Trip t = null;
        for (Trip x : net.active(d, now)) if (x.bus() == bus) t = x;
        if (t == null) throw Fail.notFound("El autobús " + bus + " no circula en la línea " + l.label + " sentido " + d.sentido);
        if (t.arrival(j) < now) throw Fail.conflict("El autobús " + bus + " ya ha pasado por la parada " + s.codigo);
        int id = solicitudes.size() + 1;
        solicitudes.add(o("id", id, "codigo", s.codigo, "vehiculo", bus, "labelLinea", l.label, "sentido", d.sentido,
                "sub", token.sub(), "hora", TussamServer.clock.instant().toString(), "segundos", t.arrival(j) - now));
        TussamServer.log("Aviso al conductor del autobús " + bus + ": viajero esperando en la parada " + s.codigo + " (" + s.nombre + ")");
        return Http.json(201, o("estado", "OK", "mensaje", "Aviso enviado al conductor del autobús " + bus, "id", id, "segundos", t.arrival(j) - now));
    }

    /** Seconds until the bus reaches the stop: ahead in its direction, or after turning round at the end. */
    private JsonObject duracion(Req r) {
        int bus = r.needInt("bus");
        Stop s = net.stop(r.needInt("nodo"));
        long now = Network.now();
        Trip t = net.busTrip(bus, now);
        if (t == null) throw Fail.notFound("El autobús " + bus + " no está en servicio");
        Dir d = t.dir();
        int j = d.index(s.codigo);
        if (j >= 0 && t.arrival(j) >= now) return o("duracion", t.arrival(j) - now);
        for (Dir o : d.line.sentidos) {
            int k = o.index(s.codigo);
            if (o != d && k >= 0) return Http.o("duracion", t.dep() + d.duration() - now + o.t[k]);
        }
        if (j >= 0) throw Fail.conflict("El autobús " + bus + " ya ha pasado por la parada " + s.codigo);
        throw Fail.notFound("La parada " + s.codigo + " no está en el recorrido del autobús " + bus);
    }

    // ---- cards -------------------------------------------------------------------------------

    private JsonObject card(String id) {
        String s = id == null ? "" : id.trim();
        if (!s.matches("\\d{1,18}")) throw Fail.bad("Número de tarjeta no válido: " + id);
        long n = Long.parseLong(s);
        for (JsonObject c : cards) if (c.get("numero").getAsLong() == n) return c;
        throw Fail.notFound("La tarjeta " + n + " no existe");
    }

    private static LocalDateTime opDate(JsonObject m) {
        return LocalDateTime.parse(m.get("fechaOperacion").getAsString(), FECHA);
    }

    private JsonArray movimientos(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("movimientos")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("numeroSerie", c.get("numero").getAsLong());
            m.add("nombreTitulo", c.get("nombreTitulo"));
            for (String k : new String[]{"fechaFinValidez", "fechaFinAmpliacion", "fechaCaducidad"}) if (!m.has(k)) m.add(k, Http.el(null));
            l.add(m);
        }
        l.sort(Comparator.comparing(Infotus::opDate).reversed());
        return (JsonArray) Http.el(l);
    }

    /** Card state; balance and last operation come from the newest movement when there is one. */
    private JsonObject estadoTarjeta(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("numero");
        o.remove("movimientos");
        o.addProperty("numeroSerie", c.get("numero").getAsLong());
        o.add("codigoResultado", c.get("resultado"));
        JsonArray ms = movimientos(c);
        if (ms.size() > 0) {
            JsonObject last = ms.get(0).getAsJsonObject();
            o.addProperty("ultimaOperacion", opDate(last).format(OPERACION));
            o.add("saldoMonedero", last.get("saldoMonederoMillis"));
            o.add("saldoViajes", last.get("saldoViajes"));
        } else {
            if (!o.has("ultimaOperacion")) o.addProperty("ultimaOperacion", "");
            if (!o.has("saldoMonedero")) o.addProperty("saldoMonedero", 0);
            if (!o.has("saldoViajes")) o.addProperty("saldoViajes", 0);
        }
        return o;
    }
}
