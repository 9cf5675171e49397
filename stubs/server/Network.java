package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bus network of the data file and the timetable model: each direction runs trips from its
 * first stop every {@code frecuencia} minutes between {@code primera} and {@code ultima}; the
 * run time between consecutive stops is fixed, a bus moves at constant speed between two stops.
 * A trip's bus is "on the line" from one headway before its departure (waiting at the first
 * stop) until it reaches the last stop. Vehicles of a direction are used in rotation.
 */
final class Network {
    static final class Stop {
        int codigo;
        String nombre;
        double lat, lng;
        List<String> iconos;
        int version = 1; // yyyyMMdd of the stop's last change
    }

    static final class Dir {
        int sentido, frecuencia;
        String destino, primera, ultima;
        int[] paradas, tiempos, buses;
        transient Line line;
        transient int[] t, x; // cumulative seconds / metres from the first stop

        int index(int stop) {
            for (int i = 0; i < paradas.length; i++) if (paradas[i] == stop) return i;
            return -1;
        }

        int duration() { return t[t.length - 1]; }

        int length() { return x[x.length - 1]; }

        /** Departure minutes of the day from the first stop. */
        List<Integer> departures() {
            List<Integer> l = new ArrayList<>();
            for (int m = minutes(primera); m <= minutes(ultima); m += frecuencia) l.add(m);
            return l;
        }
    }

    static final class Line {
        int linea;
        String label, nombre, color;
        int[] dias;
        List<Dir> sentidos;

        boolean runsOn(LocalDate d) {
            for (int x : dias) if (x == d.getDayOfWeek().getValue()) return true;
            return false;
        }

        Dir dir(int sentido) {
            for (Dir d : sentidos) if (d.sentido == sentido) return d;
            throw Http.Fail.notFound("La línea " + label + " no tiene sentido " + sentido);
        }

        boolean serves(int stop) {
            for (Dir d : sentidos) if (d.index(stop) >= 0) return true;
            return false;
        }
    }

    /** One run of a bus along a direction; dep = departure from the first stop, epoch seconds. */
    record Trip(Dir dir, long dep, int bus, boolean last) {
        long arrival(int i) { return dep + dir.t[i]; }

        /** {position along the route in metres, latitude, longitude} at time now. */
        double[] where(long now, Map<Integer, Stop> stops) {
            int[] t = dir.t;
            long e = Math.max(0, Math.min(now - dep, t[t.length - 1]));
            int i = 0;
            while (i < t.length - 2 && e >= t[i + 1]) i++;
            double f = t[i + 1] == t[i] ? 0 : (e - t[i]) / (double) (t[i + 1] - t[i]);
            Stop a = stops.get(dir.paradas[i]), b = stops.get(dir.paradas[i + 1]);
            return new double[]{dir.x[i] + f * (dir.x[i + 1] - dir.x[i]), a.lat + f * (b.lat - a.lat), a.lng + f * (b.lng - a.lng)};
        }
    }

    final Map<Integer, Stop> stops = new LinkedHashMap<>();
    final List<Line> lines;

    Network(List<Stop> stopList, List<Line> lineList) {
        for (Stop s : stopList) stops.put(s.codigo, s);
        lines = lineList;
        lines.sort(Comparator.comparingInt(l -> l.linea));
        Set<Integer> vehicles = new HashSet<>();
        for (Line l : lines)
            for (Dir d : l.sentidos) {
                d.line = l;
                String name = "línea " + l.label + " sentido " + d.sentido;
                if (d.paradas.length < 2 || d.tiempos.length != d.paradas.length - 1)
                    throw new IllegalStateException(name + ": tiempos must have one entry per pair of consecutive stops");
                d.t = new int[d.paradas.length];
                d.x = new int[d.paradas.length];
                double dist = 0;
                for (int i = 1; i < d.paradas.length; i++) {
                    Stop a = stop(d.paradas[i - 1]), b = stop(d.paradas[i]);
                    dist += distance(a.lat, a.lng, b.lat, b.lng);
                    d.t[i] = d.t[i - 1] + d.tiempos[i - 1];
                    d.x[i] = (int) Math.round(dist);
                }
                int need = (int) Math.ceil(d.duration() / (d.frecuencia * 60.0)) + 1;
                if (d.buses.length < need) throw new IllegalStateException(name + " needs at least " + need + " buses");
                for (int b : d.buses) if (!vehicles.add(b)) throw new IllegalStateException("vehicle " + b + " used twice");
            }
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(long secondsOfDay) {
        long m = Math.floorMod(secondsOfDay / 60, 24 * 60);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static long now() { return TussamServer.clock.instant().getEpochSecond(); }

    static ZoneId zone() { return TussamServer.clock.getZone(); }

    static LocalDate today() { return LocalDate.now(TussamServer.clock); }

    Stop stop(int codigo) {
        Stop s = stops.get(codigo);
        if (s == null) throw Http.Fail.notFound("La parada " + codigo + " no existe");
        return s;
    }

    Line line(int macro) {
        for (Line l : lines) if (l.linea == macro) return l;
        throw Http.Fail.notFound("La línea " + macro + " no existe");
    }

    Line line(String label) {
        for (Line l : lines) if (l.label.equalsIgnoreCase(label.trim())) return l;
        throw Http.Fail.notFound("La línea " + label + " no existe");
    }

    List<Line> linesAt(int stop) {
        List<Line> r = new ArrayList<>();
        for (Line l : lines) if (l.serves(stop)) r.add(l);
        return r;
    }

    /** The trips of a direction departing on a given service day. */
    List<Trip> trips(Dir d, LocalDate day) {
        List<Trip> r = new ArrayList<>();
        if (!d.line.runsOn(day)) return r;
        List<Integer> deps = d.departures();
        long midnight = day.atStartOfDay(zone()).toEpochSecond();
        for (int i = 0; i < deps.size(); i++) {
            long g = day.toEpochDay() * deps.size() + i;
            r.add(new Trip(d, midnight + deps.get(i) * 60L, d.buses[Math.floorMod(g, d.buses.length)], i == deps.size() - 1));
        }
        return r;
    }

    /** Trips whose bus is on the line at time now (waiting at the first stop or running), by departure. */
    List<Trip> active(Dir d, long now) {
        List<Trip> r = new ArrayList<>();
        LocalDate day = LocalDate.ofInstant(java.time.Instant.ofEpochSecond(now), zone());
        for (int k = -1; k <= 1; k++)
            for (Trip t : trips(d, day.plusDays(k)))
                if (t.dep - d.frecuencia * 60L <= now && now <= t.dep + d.duration()) r.add(t);
        return r;
    }

    Trip busTrip(int vehicle, long now) {
        for (Line l : lines)
            for (Dir d : l.sentidos)
                for (Trip t : active(d, now)) if (t.bus == vehicle) return t;
        return null;
    }
}
