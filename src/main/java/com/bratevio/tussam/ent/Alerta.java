/*
 * Holds one user alert for a bus stop: a launch time in desde, the weekdays marked in dias, and
 * filter and connecting line lists, kept as an ORMLite row and exchanged as JSON. The JSON
 * constructor, convertDias and the cargar helpers read server text; ToJSON writes the server shape
 * and createGenericJson a flatter client shape. pendienteLanzar stays true for the rest of a due
 * day until setUltimaejecucion records a run at or after that day's launch time.
 */
package com.bratevio.tussam.ent;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.bratevio.tussam.ent.server.General.LineaResponse;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Alerta implements Serializable {

    /**
     * Changing it makes bytes written earlier fail in deserializeObject, which then returns null.
     */
    static final long serialVersionUID = 8106271504271870809L;
    /**
     * checkDiaMarcado compares these keys against Calendar.DAY_OF_WEEK; a marked key with any
     * other name matches no weekday.
     */
    private static final String TAG_DOMINGO = "dia_domingo";
    private static final String TAG_VIERNES = "dia_viernes";
    private static final String TAG_SABADO = "dia_sabado";
    private static final String TAG_JUEVES = "dia_jueves";
    private static final String TAG_MIERCOLES = "dia_miercoles";
    private static final String TAG_MARTES = "dia_martes";
    private static final String TAG_LUNES = "dia_lunes";
    @DatabaseField(columnName = "id_alerta", generatedId = true)
    private int id_alerta;
    @DatabaseField(columnName = "antelacion")
    private int antelacion;
    @DatabaseField(columnName = "codigo_parada")
    private int codigo_parada;
    /**
     * Launch time as "HH:mm"; anything getFechaLanzarHoy cannot split and parse means
     * pendienteLanzar never reports the alert as due.
     */
    @DatabaseField(columnName = "desde")
    private String desde;
    /**
     * May hold plain text or a JSON object with a "texto" field; getNombre_paradaTexto returns the
     * part meant for display.
     */
    @DatabaseField(columnName = "nombre_parada")
    private String nombre_parada;
    @DatabaseField(columnName = "misalertas")
    private boolean misalertas;
    @DatabaseField(columnName = "activada")
    private boolean activada;
    /**
     * Stored as text to whole seconds; null means no run yet, which pendienteLanzar treats as not
     * launched today.
     */
    @DatabaseField(columnName = "ultimaejecucion", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date ultimaejecucion;
    /**
     * Stored as a Java-serialized column and may be null; every method here that iterates it
     * checks for null first.
     */
    @DatabaseField(columnName = "filtros", dataType = DataType.SERIALIZABLE)
    private ArrayList<Linea> filtrosArray;
    @DatabaseField(columnName = "correspondencias", dataType = DataType.SERIALIZABLE)
    private ArrayList<Linea> correspondenciasArray;
    /**
     * IdentityHashMap matches keys by reference, not equals, so setDia puts a day under the key
     * already held for an equal name. Every reader here iterates all entries, so each entry counts.
     */
    @DatabaseField(columnName = "dias", dataType = DataType.SERIALIZABLE)
    private IdentityHashMap<String, Boolean> dias;


    /**
     * Not database columns; they travel only in createGenericJson as isRemove and isUpdate.
     */
    private boolean remove;
    private boolean update;

    public Alerta() {
        dias = new IdentityHashMap<>();// se crea un objeto de esta clase vacio lanzado desde base de datos
    }

    public Alerta(int antelacion, int id_alerta, int codigo_parada, String desde, String nombre_parada, IdentityHashMap<String, Boolean> dias, ArrayList<Linea> filtrosArray, ArrayList<Linea> correspondenciasArray, boolean misalertas, boolean activada, Date ultimaejecucion) {
        this.dias =  new IdentityHashMap<>();
        this.antelacion = antelacion;
        this.id_alerta = id_alerta;
        this.codigo_parada = codigo_parada;
        this.desde = desde;
        this.nombre_parada = nombre_parada;
        // This replaces the map created above, so the alert shares the caller's map instead of
        // copying it.
        this.dias = dias;
        this.filtrosArray = filtrosArray;
        this.correspondenciasArray = correspondenciasArray;
        this.misalertas = misalertas;
        this.activada = activada;
        this.ultimaejecucion = ultimaejecucion;
    }

    public Alerta(int id_alerta, int codigo_parada, String nombre_parada, String desde, ArrayList<Linea> correspondenciasArray) {

        this.dias = new IdentityHashMap<>();

        this.id_alerta = id_alerta;
        this.codigo_parada = codigo_parada;
        this.nombre_parada = nombre_parada;
        this.desde = desde;
        this.correspondenciasArray = correspondenciasArray;
        // Filters start empty rather than null, and with dias empty checkDiaMarcado lets every day
        // through and checkRepetir returns false.
        setFiltrosArray(new ArrayList<>());


    }

    public Alerta(JSONObject alerta) {

        this.dias = new IdentityHashMap<>();
        // convertir desde JSON del server a objeto
        try {

            if (!alerta.isNull("antelacion"))
                this.antelacion = alerta.getInt("antelacion");

            if (!alerta.isNull("codigo_parada"))
                codigo_parada = alerta.getInt("codigo_parada");

            if (!alerta.isNull("desde"))
                this.desde = alerta.getString("desde");

            if (!alerta.isNull("nombre_parada"))
                nombre_parada = alerta.getString("nombre_parada");

            if (!alerta.isNull("dias")) {
                // dias arrives as a string holding a JSON object, such as {"dia_lunes":true}, so
                // it is parsed again; a non-boolean value throws ClassCastException, which this
                // catch does not handle.
                String dias = alerta.getString("dias");
                JSONObject dModelo = new JSONObject(dias);
                //converter el string de los dias en un JSON
                Iterator<String> iterator = dModelo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    setDia((boolean) dModelo.get(key), key);
                }
            }


            if (!alerta.isNull("filtrosArray")) {
                cargarFiltros(alerta.getString("filtrosArray"));
            }

            if (!alerta.isNull("correspondenciasArray"))
                cargarCorresp(alerta.getString("correspondenciasArray"));


            // Every alert built from server JSON is flagged misalertas, whatever the payload
            // holds.
            misalertas = true;
            // Only the integer 1 turns activada on; any other number leaves it false.
            if (!alerta.isNull("activada"))
                activada = alerta.getInt("activada") == 1;

            if (!alerta.isNull("antelacion"))
                antelacion = alerta.getInt("antelacion");


        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Any exception, including null bytes or bytes holding another class, is swallowed and yields
     * null.
     */
    public static Alerta deserializeObject(byte[] b) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            Alerta objGen = (Alerta) in.readObject();
            in.close();
            return objGen;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike the identity-keyed dias this builds an ordinary HashMap; a non-boolean value throws
     * ClassCastException, not the declared JSONException.
     */
    public static Map<String, Boolean> toMap(JSONObject object) throws JSONException {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            boolean value = (boolean) object.get(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps the day of date in the default time zone: any moment with (8, 30) becomes that day at
     * 08:30:00.000.
     */
    private static Date setTime(Date date, int hourOfDay, int minute) {
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(date);
        gcal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        gcal.set(Calendar.MINUTE, minute);
        gcal.set(Calendar.SECOND, 0);
        gcal.set(Calendar.MILLISECOND, 0);
        return gcal.getTime();
    }

    private String getDiasJSON() throws JSONException {
        JSONObject dMap = new JSONObject();

// Convert map to JSON
        for (Map.Entry<String, Boolean> entry : getDias().entrySet()) {
            dMap.put(entry.getKey(), entry.getValue());
        }
        return dMap.toString();
    }

    /**
     * Returns "texto" when nombre_parada parses as a JSON object holding it; otherwise the raw
     * value is returned.
     */
    public String getNombre_paradaTexto() {
        try {
            // el nombre puede venir como JSON con el campo "texto"
            JSONObject object = new JSONObject(nombre_parada);
            return object.getString("texto");

        } catch (Exception ex) {
            return nombre_parada;
        }
    }

    /**
     * Example: after setDia(true, "dia_lunes"), setDia(false, new String("dia_lunes")) finds the
     * equal stored key, so put overwrites it and dias still holds one Monday entry, now false.
     */
    public void setDia(boolean valor, String key) {
        for (String dia : this.dias.keySet()) if (dia.equals(key)) key = dia;
        this.dias.put(key, valor);
    }

    /**
     * Clearing first keeps repeated calls from stacking icons; each filter adds one size-25 icon
     * in list order.
     */
    public void generarIconosFiltros(final LinearLayout filtrosLayout, final Context context, final Parada.OnSelectIconoParada onSelectIconoParada) {
        filtrosLayout.removeAllViews();

        if (getFiltrosArray() != null)

            for (Linea filtro : getFiltrosArray())
                filtrosLayout.addView(filtro.generarIconoLinea(25, context,false,false));
    }

    // hay que lanzar la alerta ahora y aun no se ha lanzado hoy
    public boolean pendienteLanzar() {

        // comprobar dias marcados
        boolean puedoRepetirHoy = checkDiaMarcado();

        // Due only when today passes checkDiaMarcado, now is strictly after today's launch time,
        // and the last run is missing or earlier. Example: desde "08:30" at 09:00 with a last run
        // yesterday at 08:31 gives true; after a run recorded at 08:31 today it gives false until
        // tomorrow after 08:30.
        if (puedoRepetirHoy) {
            Log.d("checkDiaMarcado", "checkDiaMarcado alerta");
            // now is taken before getFechaLanzarHoy, so its fallback of the current time is never
            // earlier than now and the check fails.
            Date now = new Date();
            Date fechaLanzar = getFechaLanzarHoy(); //hora
            if (now.getTime() > fechaLanzar.getTime()) {
                Log.d("checkDiaMarcado", "getTime mayor fecha lanzar");
                if (getUltimaejecucion() == null || (getUltimaejecucion().getTime() < fechaLanzar.getTime())) {
                    return true; // aun no se ha lanzado hoy
                }else{
                    Log.d("checkDiaMarcado", "else " + getUltimaejecucion() + "    " + fechaLanzar );
                }
            }
        }
        return false;
    }

    //obtener fecha hora de lanzar avisio con formato estandar
    private Date getFechaLanzarHoy() {
        // Example: "08:30" gives today 08:30:00; "08:30:00" or "0830" splits into three or one
        // part and a non-numeric part fails parsing, all falling back to the current time. The
        // lenient calendar rolls "25:00" to 01:00 tomorrow.
        String hora[] = desde.split(":");
        if (hora.length == 2) {
            try {
                int hour = Integer.parseInt(hora[0]);
                int min = Integer.parseInt(hora[1]);
                Date fechaLanzar = setTime(new Date(), hour, min);
                return fechaLanzar;
            } catch (Exception ex) {
                return new Date();
            }
        }
        return new Date();
    }

    //marcar por lo menos un dia
    //true dia valido
    private boolean checkDiaMarcado() {

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
// Calendar.Sunday (1) to Calendar.Saturday (7)
        boolean lanzar = true;
        for (Map.Entry<String, Boolean> entry : getDias().entrySet()) {//recorrer el mapa
            if (entry.getValue()) {
                if (entry.getKey().equals(TAG_DOMINGO) && day == Calendar.SUNDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_LUNES) && day == Calendar.MONDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_MARTES) && day == Calendar.TUESDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_MIERCOLES) && day == Calendar.WEDNESDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_JUEVES) && day == Calendar.THURSDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_VIERNES) && day == Calendar.FRIDAY) {
                    return true;
                }
                if (entry.getKey().equals(TAG_SABADO) && day == Calendar.SATURDAY) {
                    return true;
                }
                lanzar = false;
            }
        }
        return lanzar;
    }

    // Hay algún dia marcado..
    public boolean checkRepetir() {
        // Days stored as false count as unmarked, so a map holding only false values gives false.
        for (Map.Entry<String, Boolean> entry : getDias().entrySet())
            if (entry.getValue()) return true;
        return false;
    }

    // convertir la clase en JSON del server
    public JSONObject ToJSON() {
        // dias and both line lists go in as JSON text strings, matching the getString reads in the
        // JSON constructor; null lists become "[]" and the flags the strings "1" and "0". A
        // JSONException is printed and the partial object returned.
        JSONObject alerta = new JSONObject();

        try {
            alerta.put("antelacion", antelacion); //int
            alerta.put("codigo_parada", codigo_parada);
            alerta.put("desde", desde); //string
            alerta.put("nombre_parada", nombre_parada);
            alerta.put("dias", getDiasJSON());
            JSONArray arrayFiltros = new JSONArray();
            if (filtrosArray != null) {
                for (int i = 0; filtrosArray.size() > i; i++) {
                    arrayFiltros.put(filtrosArray.get(i).toJSONfiltros());
                }
            }
            alerta.put("filtrosArray", arrayFiltros.toString());

            JSONArray arrayCorresp = new JSONArray();

            if (correspondenciasArray != null) {
                for (int i = 0; correspondenciasArray.size() > i; i++) {
                    arrayCorresp.put(correspondenciasArray.get(i).toJSONfiltros());
                }
            }
            alerta.put("correspondenciasArray", arrayCorresp.toString());

            alerta.put("misalertas", (misalertas ? "1" : "0"));
            alerta.put("activada", (activada ? "1" : "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alerta;
    }

    /**
     * The list is replaced before parsing, so after malformed text it is empty or holds the lines
     * read before the error, never null; each element must be a JSON object.
     */
    private void cargarFiltros(String favoritos) {
        filtrosArray = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(favoritos);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject favorito = (JSONObject) jsonArray.get(i);
                Linea lineaFavorito = new Linea(favorito);
                filtrosArray.add(lineaFavorito);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each LineaResponse to a Linea with the same id, label, name and colour; the alert is
     * unchanged until the result is passed to setFiltrosArray.
     */
    public ArrayList<Linea> convertFiltros(ArrayList<LineaResponse> arraylineas) {

        ArrayList<Linea> filtros = new ArrayList<>();

        for (int i = 0; i < arraylineas.size(); i++) {
            LineaResponse linea = arraylineas.get(i);
            Linea lineaaux = new Linea(linea.getLineaId(), linea.getLabel(), linea.getNombre(), linea.getColor());
            filtros.add(lineaaux);
        }
        return filtros;

    }

    /**
     * Same mapping as convertFiltros; the result applies only through setCorrespondenciasArray.
     */
    public ArrayList<Linea> convertCorrespondencias(ArrayList<LineaResponse> arraylineas) {

        ArrayList<Linea> correpondencias = new ArrayList<>();

        for (int i = 0; i < arraylineas.size(); i++) {
            LineaResponse linea = arraylineas.get(i);
            Linea lineaaux = new Linea(linea.getLineaId(), linea.getLabel(), linea.getNombre(), linea.getColor());
            correpondencias.add(lineaaux);
        }
        return correpondencias;

    }

    /**
     * Merges through setDia without clearing, so days missing from diasjson keep their earlier
     * values; text that does not parse as a JSON object leaves dias unchanged.
     */
    public void convertDias(String diasjson) {

        try {
            JSONObject dModelo = new JSONObject(diasjson);
            //converter el string de los dias en un JSON
            Iterator<String> iterator = dModelo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                setDia((boolean) dModelo.get(key), key);
            }
        } catch (JSONException e) {
            // no hay dias marcados
        }
    }

    /**
     * Same parsing rules as cargarFiltros, for correspondenciasArray.
     */
    private void cargarCorresp(String corespondencias) {
        correspondenciasArray = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(corespondencias);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject correspondencia = (JSONObject) jsonArray.get(i);
                Linea lineaFavorito = new Linea(correspondencia);
                correspondenciasArray.add(lineaFavorito);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //atributos solo de cliente
    public JSONObject createGenericJson() throws JSONException {
        // Client shape with camelCase keys: nombreParada is the display text, each line list
        // becomes its getMacro values joined by commas (three lines give "a,b,c", none give ""),
        // and the flags stay booleans. JSONObject.put drops a null value, so a null desde or
        // ultimaejecucion leaves that key out.
        JSONObject objJSON = new JSONObject();
        objJSON.put("id", id_alerta);
        objJSON.put("antelacion", antelacion); //int
        objJSON.put("codigoParada", codigo_parada);
        objJSON.put("desde", desde); //string
        objJSON.put("nombreParada", getNombre_paradaTexto());
        objJSON.put("dias", getDiasJSON());
        String filtros = "";
        if (filtrosArray != null) {
            for (int i = 0; filtrosArray.size() > i; i++) {
                filtros += filtrosArray.get(i).getMacro();
                if (i < filtrosArray.size() - 1) filtros += ",";
            }
        }
        objJSON.put("filtrosArray", filtros);

        filtros = "";
        if (correspondenciasArray != null) {
            for (int i = 0; correspondenciasArray.size() > i; i++) {
                filtros += correspondenciasArray.get(i).getMacro();
                if (i < correspondenciasArray.size() - 1) filtros += ",";
            }
        }
        objJSON.put("correspondenciasArray", filtros);
        objJSON.put("misalertas", misalertas);
        objJSON.put("activada", activada);
        objJSON.put("ultimaejecucion", ultimaejecucion);
        objJSON.put("isRemove", remove);
        objJSON.put("isUpdate", update);
        return objJSON;

    }

    private Date getUltimaejecucion() {
        return ultimaejecucion;
    }

    public int getAntelacion() {
        return antelacion;
    }

    public int getCodigo_parada() {
        return codigo_parada;
    }

    public ArrayList<Linea> getCorrespondenciasArray() {
        return correspondenciasArray;
    }

    public String getDesde() {
        return desde;
    }

    public IdentityHashMap<String, Boolean> getDias() {
        return dias;
    }

    public ArrayList<Linea> getFiltrosArray() {
        return filtrosArray;
    }

    /**
     * getId and getId_alerta read the same field, and setId and setId_alerta both write it.
     */
    public int getId() {
        return id_alerta;
    }

    public int getId_alerta() {
        return id_alerta;
    }

    public String getNombre_parada() {
        return nombre_parada;
    }

    public boolean isActivada() {
        return activada;
    }

    public boolean isMisalertas() {
        return misalertas;
    }

    public boolean isRemove() {
        return remove;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setActivada(boolean activada) {
        this.activada = activada;
    }

    public void setAntelacion(int antelacion) {
        this.antelacion = antelacion;
    }

    public void setCodigo_parada(int codigo_parada) {
        this.codigo_parada = codigo_parada;
    }

    public void setCorrespondenciasArray(ArrayList<Linea> correspondenciasArray) {
        this.correspondenciasArray = correspondenciasArray;
    }

    public void setDesde(String desde) {
        this.desde = desde;
    }

    public void setDias(IdentityHashMap<String, Boolean> dias) {
        this.dias = dias;
    }

    public void setFiltrosArray(ArrayList<Linea> filtros) {
        this.filtrosArray = filtros;
    }

    public void setId(int id) {
        this.id_alerta = id;
    }

    public void setId_alerta(int id_alerta) {
        this.id_alerta = id_alerta;
    }

    public void setMisalertas(boolean misalertas) {
        this.misalertas = misalertas;
    }

    public void setNombre_parada(String nombre_parada) {
        this.nombre_parada = nombre_parada;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    /**
     * Recording a run at or after today's launch time is what stops pendienteLanzar returning true
     * again that day.
     */
    public void setUltimaejecucion(Date ultimaejecucion) {
        this.ultimaejecucion = ultimaejecucion;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
