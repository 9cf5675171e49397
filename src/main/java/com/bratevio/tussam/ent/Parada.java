/*
 * A stop that is both an ORMLite table row (id, name, coordinates, the cercanias and metro flags,
 * and the filtros line list stored as a serialized blob) and an in-memory holder of data that is
 * never persisted: distance, connecting lines, arrival estimates, service hours and flags.
 * Instances are built from a server JSON object, from a NodosVersion row, from explicit values, or
 * from Java-serialized bytes. filtros decides which lines' estimates are returned by
 * getEstimacionesFiltradas and by the wearable DataMap export. Drawing line icons first reloads
 * correspondencias from the NodosVersion table, so that call changes state. Equality and hash use
 * only id_parada.
 */
package com.bratevio.tussam.ent;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.comparators.EstimacionComparator;
import com.bratevio.tussam.ent.comparators.LineaComparator;
import com.bratevio.tussam.ent.server.General.LineaResponse;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.google.android.gms.wearable.DataMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Parada implements Serializable {

    /**
     * Fixed so that bytes written by serializeObject stay readable by deserializeObject while the
     * field layout stays compatible.
     */
    static final long serialVersionUID = 8106271504271870811L;
    @DatabaseField(id = true, columnName = "id_parada")
    private int id_parada;
    @DatabaseField(columnName = "nombre")
    private String nombre;
    @DatabaseField(columnName = "latitud")
    private double latitud;
    @DatabaseField(columnName = "longitud")
    private double longitud;
    @DatabaseField(columnName = "cercanias")
    private boolean cercanias;
    @DatabaseField(columnName = "metro")
    private boolean metro;
    /**
     * Stored with Java serialization, so Linea must stay Serializable. getEstimacionesFiltradas,
     * getEstimacionesToDataMap, ToJSON and createGenericJson read it without a null check, so it
     * must be set first by a constructor, cargarFiltros or setFiltros.
     */
    @DatabaseField(columnName = "filtros", dataType = DataType.SERIALIZABLE)
    private ArrayList<Linea> filtros;

    private double distancia;
    private ArrayList<Linea> correspondencias;
    private ArrayList<Estimacion> estimaciones;
    private String horaInicio;
    private String horaFin;
    private boolean favorita;
    private boolean update = false;

    /**
     * ORMLite builds rows through this no-arg constructor. Only estimaciones is initialised here,
     * so correspondencias and filtros stay null until they are set.
     */
    public Parada() {
        estimaciones = new ArrayList<Estimacion>();
    }

    public Parada(int id_parada, String nombre, double latitud, double longitud, double distancia, ArrayList<Linea> correspondencias, ArrayList<Linea> filtros, boolean cercanias, boolean metro) {
        estimaciones = new ArrayList<Estimacion>();
        this.id_parada = id_parada;
        this.nombre = nombre;
        this.latitud = latitud;
        this.longitud = longitud;
        this.distancia = distancia;
        this.correspondencias = correspondencias;
        this.filtros = filtros;
        this.cercanias = cercanias;
        this.metro = metro;
    }

    /**
     * Parameter order differs from the previous constructor: longitud comes before latitud.
     * estimaciones is stored as given and may be null.
     */
    public Parada(String horaInicio, String horaFin, int id_parada, String nombre, double longitud, double latitud, boolean cercanias, boolean metro, ArrayList<Linea> filtros, double distancia, ArrayList<Linea> correspondencias, ArrayList<Estimacion> estimaciones, boolean favorita) {
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
        this.id_parada = id_parada;
        this.nombre = nombre;
        this.longitud = longitud;
        this.latitud = latitud;
        this.cercanias = cercanias;
        this.metro = metro;
        this.filtros = filtros;
        this.distancia = distancia;
        this.correspondencias = correspondencias;
        this.estimaciones = estimaciones;
        this.favorita = favorita;
    }

    /**
     * Only the id, the name and filtros come from the node. filtros is parsed from its
     * lineasCoincidentes JSON. Coordinates stay 0 and correspondencias stays null.
     */
    public Parada(NodosVersion nodo) {
        estimaciones = new ArrayList<Estimacion>();
        this.id_parada = nodo.getCodigo();
        this.nombre = nodo.getDescripcion();
        cargarFiltros(nodo.getLineasCoincidentes());
    }

    /**
     * Any JSONException stops parsing at that point and keeps the fields read so far. An object
     * without "codigo" therefore leaves id_parada at 0.
     */
    public Parada(JSONObject parada) {
        estimaciones = new ArrayList<Estimacion>();
        try {
            id_parada = parada.getInt("codigo");
            nombre = parada.getString("descripcion");
            // Coordinate sources are tried in this order: decimal fields inside posicion, then E6
            // fields inside posicion, then top-level fields. The third source is checked only when
            // posicion is present.
            if (!parada.isNull("posicion")) {
                JSONObject posicion = parada.getJSONObject("posicion");
                if (!posicion.isNull("longitud") && !posicion.isNull("latitud")) {
                    longitud = posicion.getDouble("longitud");
                    latitud = posicion.getDouble("latitud");
                } else if (!posicion.isNull("longitudE6") && !posicion.isNull("latitudE6")) {
                    // E6 values are microdegrees: latitudE6 37389092 becomes 37.389092.
                    longitud = posicion.getDouble("longitudE6") / 1E6;
                    latitud = posicion.getDouble("latitudE6") / 1E6;
                } else if (!parada.isNull("longitud") && !parada.isNull("latitud")) {
                    longitud = parada.getDouble("longitud");
                    latitud = parada.getDouble("latitud");
                }
            }
            if (!parada.isNull("proximidadE6"))
                distancia = parada.getDouble("proximidadE6") / 1E6;
            estimaciones = new ArrayList<Estimacion>();
            correspondencias = new ArrayList<Linea>();

            // Each entry is parsed into the estimates for one line. The line is taken from the
            // first estimate, so a line with no estimates is left out of correspondencias.
            // contains stops a line from being added twice.
            if (!parada.isNull("lineasCoincidentes")) {
                JSONArray correspondencias = parada.getJSONArray("lineasCoincidentes");
                for (int i = 0; i < correspondencias.length(); i++) {
                    ArrayList<Estimacion> ests = Estimacion.parseEstimacionesLinea((JSONObject) correspondencias.get(i));
                    if (ests.size() > 0) {
                        Linea linea = ests.get(0).getLinea();
                        if (!this.correspondencias.contains(linea))
                            this.correspondencias.add(linea);
                        estimaciones.addAll(ests);
                    }
                }
                // Sorting happens after all lines are merged, so estimates from different lines
                // end up in one combined order.
                Collections.sort(estimaciones, new EstimacionComparator());
                Collections.sort(this.correspondencias, new LineaComparator());
            }
            if (!parada.isNull("horaInicio"))
                horaInicio = parada.getString("horaInicio");
            if (!parada.isNull("horaFin"))
                horaFin = parada.getString("horaFin");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, including bytes that hold something other than a Parada,
     * because the ClassCastException is caught too.
     */
    public static Parada deserializeObject(byte[] b) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            Object object = in.readObject();
            in.close();

            return (Parada) object;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the original order of estimaciones and drops estimates whose line is not in filtros.
     * An empty filtros gives an empty list.
     */
    public ArrayList<Estimacion> getEstimacionesFiltradas() {
        ArrayList<Estimacion> estimacionesFiltradas = new ArrayList<Estimacion>();
        for (Estimacion est : estimaciones) {
            if (filtros.contains(est.getLinea()))
                estimacionesFiltradas.add(est);
        }
        return estimacionesFiltradas;
    }

    /**
     * Uses the same filter as getEstimacionesFiltradas, producing one DataMap per kept estimate.
     */
    public ArrayList<DataMap> getEstimacionesToDataMap() {
        ArrayList<DataMap> estimacionesFiltradas = new ArrayList<DataMap>();
        if (estimaciones.size() > 0) {
            for (Estimacion est : estimaciones) {
                if (filtros.contains(est.getLinea())) {
                    DataMap estimacion = new DataMap();
                    estimacion.putInt("metros", est.getMetros());
                    try {
                        // destino is expected to be JSON with "texto". If it is not, the key is
                        // left out but the entry is still added.
                        estimacion.putString("destino", new JSONObject(est.getDestino()).getString("texto"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    estimacion.putInt("minutos", est.getMinutos());
                    estimacion.putString("color", est.getLinea().getColor());
                    estimacion.putString("linea_label", est.getLinea().getLabel());
                    estimacionesFiltradas.add(estimacion);
                }
            }
        }
        return estimacionesFiltradas;
    }

    /**
     * Replaces filtros with a new list. If the JSON is malformed partway through, the lines parsed
     * before the error remain. If the string is not an array at all, filtros is left empty.
     */
    public void cargarFiltros(String lineasCoincidentes) {
        filtros = new ArrayList<Linea>();
        try {
            JSONArray correspondencias = new JSONArray(lineasCoincidentes);
            for (int i = 0; i < correspondencias.length(); i++) {
                JSONObject correspondencia = (JSONObject) correspondencias.get(i);
                Linea linea = new Linea(correspondencia);
                filtros.add(linea);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds and returns a new list. this.filtros is not changed.
     */
    public ArrayList<Linea> convertFiltros(ArrayList<LineaResponse> lineas) {
        ArrayList<Linea> filtros = new ArrayList<Linea>();
        for (int i = 0; i < lineas.size(); i++) {
            LineaResponse l = lineas.get(i);
            Linea linea = new Linea(l.getLineaId(), l.getLabel(), l.getNombre(), l.getColor());
            filtros.add(linea);
        }
        return filtros;
    }

    public void generarIconosFiltros(LinearLayout correspondencias, Context context, OnSelectIconoParada listener) {
        generarIconosCorrespondencias(correspondencias, context, listener, 25, true);
    }

    public void generarIconosCorrespondencias(LinearLayout correspondencias, Context context, OnSelectIconoParada listener) {
        generarIconosCorrespondencias(correspondencias, context, listener, 25, false);
    }

    /**
     * Clears the layout, then rebuilds correspondencias from the stored NodosVersion for this id.
     * When filtrados is true, only lines in filtros are kept, so filtros must be non-null. If no
     * node exists or its line array is empty, the existing correspondencias is drawn unchanged.
     */
    public void generarIconosCorrespondencias(LinearLayout layoutCorrespondencias, Context c, final OnSelectIconoParada listener, int size, boolean filtrados) {

        boolean filtrosActivados;
        layoutCorrespondencias.removeAllViews();

        TussamDatabaseHelper databaseHelper = TussamDatabaseHelper.getInstance(c);
        try {
            NodosVersion nodo = databaseHelper.getNodosVersionDao().queryForId(this.getId_parada());
            if (nodo != null) {
                JSONArray correspondencias = new JSONArray(nodo.getLineasCoincidentes());
                if (correspondencias.length() > 0) {
                    if (this.correspondencias != null)
                        this.correspondencias.clear();
                    else this.correspondencias = new ArrayList<Linea>();

                    for (int i = 0; correspondencias.length() > i; i++) {
                        JSONObject lin = (JSONObject) correspondencias.get(i);
                        Linea linea = new Linea(lin);
                        if (filtrados) {
                            if (this.filtros.contains(linea)) {
                                this.correspondencias.add(linea);
                            }
                        } else
                            this.correspondencias.add(linea);
                    }
                }
            }
        } catch (SQLException | JSONException e) {
            e.printStackTrace();
        }

        if (this.getCorrespondencias() != null)
            for (final Linea linea : this.getCorrespondencias()) {
                // Example: filtros [A], correspondencias [A, B] and a listener present: A gets
                // false and B gets true. Without a listener every icon gets false.
                if (listener != null && this.filtros != null && !this.filtros.contains(linea)) {
                    filtrosActivados = true;
                } else
                    filtrosActivados = false;
                final TextView icono = linea.generarIconoLinea(size, c, false, filtrosActivados);
                if (listener != null) {
                    // The true case gets the "desactivado" description, matching a line outside
                    // filtros.
                    if (filtrosActivados)
                        icono.setContentDescription("Parada con enlace con línea " + linea + ". Filtro de horarios desactivado");
                    else
                        icono.setContentDescription("Parada con enlace con línea " + linea + ". Filtro de horarios activado");
                } else
                    icono.setContentDescription("Parada con enlace con línea " + linea);
                // Each icon captures its own Linea, so a click reports the line shown.
                icono.setOnClickListener(view -> {
                    if (listener != null)
                        listener.onSelectIcono(linea);
                });
                layoutCorrespondencias.addView(icono);
            }
    }

    /**
     * nombre is JSON with "texto", or a plain name given by the user, which is sent as it is.
     */
    public DataMap ToDataMap() {
        DataMap parada = new DataMap();
        parada.putInt("id_parada", this.getId_parada());
        try {
            parada.putString("nombre", new JSONObject(this.getNombre()).getString("texto"));
        } catch (JSONException e) {
            parada.putString("nombre", this.getNombre());
        }
        parada.putDouble("distancia", this.getDistancia());
        return parada;
    }

    /**
     * filtros is written as the string form of a JSON array, not as a nested array. On a
     * JSONException the partly filled object is returned.
     */
    public JSONObject ToJSON() {
        JSONObject parada = new JSONObject();
        try {
            parada.put("id_parada", id_parada);
            parada.put("nombre", nombre);
            JSONArray filtrosArray = new JSONArray();
            for (int i = 0; filtros.size() > i; i++)
                filtrosArray.put(filtros.get(i).toJSONfiltros());
            parada.put("filtros", filtrosArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parada;
    }

    @Override
    public String toString() {
        // A non-zero id is used as a prefix. For example, id 123 with a name whose text is "Plaza"
        // gives "123 - Plaza". When the helper yields an empty string, the raw nombre is used
        // instead.
        if (TUSSAMUtils.getTextoFromJSONFormato(this.getNombre()).equals(""))
            if (this.getId_parada() == 0)
                return this.getNombre();
            else return this.getId_parada() + " - " + this.getNombre();
        else if (this.getId_parada() == 0)
            return TUSSAMUtils.getTextoFromJSONFormato(this.getNombre());
        else
            return this.getId_parada() + " - " + TUSSAMUtils.getTextoFromJSONFormato(this.getNombre());
    }

    public String getSoloNombre() {
        return TUSSAMUtils.getTextoFromJSONFormato(this.getNombre());
    }

    /**
     * Only id_parada counts, so stops built from different sources with the same id match in
     * contains and remove calls on lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Parada parada = (Parada) o;

        return id_parada == parada.id_parada;

    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only id_parada.
        return id_parada;
    }

    /**
     * Writes the whole object graph, including estimaciones and correspondencias. Any element that
     * is not Serializable raises an IOException, and then null is returned.
     */
    public byte[] serializeObject() {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

        ObjectOutput objectOutput;
        try {
            objectOutput = new ObjectOutputStream(byteArray);

            objectOutput.writeObject(this);
            objectOutput.close();

            return byteArray.toByteArray();
        } catch (IOException e) {
            Log.e("serializeObject", "error", e);
            return null;
        }
    }

    /**
     * Unlike ToJSON, this throws JSONException to the caller. Example: filtros with macros a, b
     * and c gives "a,b,c", and an empty filtros gives "".
     */
    public JSONObject createGenericJson() throws JSONException {
        JSONObject parada = new JSONObject();
        parada.put("id", this.getId_parada());
        parada.put("idParada", this.getId_parada());
        parada.put("nombre", this.getNombre());
        String filtros = "";
        for (int i = 0; i < this.filtros.size(); i++) {
            filtros += this.filtros.get(i).getMacro();
            if (i < this.filtros.size() - 1)
                filtros += ",";
        }
        parada.put("filtros", filtros);
        parada.put("isFavorita", this.isFavorita());
        parada.put("update", this.isUpdate());
        return parada;
    }

    public ArrayList<Linea> getCorrespondencias() {
        return correspondencias;
    }

    public double getDistancia() {
        return distancia;
    }

    public ArrayList<Estimacion> getEstimaciones() {
        return estimaciones;
    }

    public ArrayList<Linea> getFiltros() {
        return filtros;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public int getId_parada() {
        return id_parada;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isCercanias() {
        return cercanias;
    }

    public boolean isFavorita() {
        return favorita;
    }

    public boolean isMetro() {
        return metro;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setCercanias(boolean cercanias) {
        this.cercanias = cercanias;
    }

    public void setCorrespondencias(ArrayList<Linea> correspondencias) {
        this.correspondencias = correspondencias;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public void setEstimaciones(ArrayList<Estimacion> estimaciones) {
        this.estimaciones = estimaciones;
    }

    public void setFavorita(boolean favorita) {
        this.favorita = favorita;
    }

    public void setFiltros(ArrayList<Linea> filtros) {
        this.filtros = filtros;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setId_parada(int id_parada) {
        this.id_parada = id_parada;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMetro(boolean metro) {
        this.metro = metro;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Receives the Linea whose icon was clicked in generarIconosCorrespondencias.
     */
    public interface OnSelectIconoParada {
        void onSelectIcono(Linea linea);
    }
}
