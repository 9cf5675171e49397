/*
 * Represents one estimate for a line, built from a server response by parseEstimacionesLinea,
 * which makes one Linea from the response and one Estimacion per element of its "estimaciones"
 * array. Although the class extends the Wearable DataMap, its values live in its own fields, not
 * in map entries. A minutos of -1 marks the placeholder for a line with no estimates.
 */
package com.bratevio.tussam.ent;

import android.util.Log;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Estimacion extends DataMap implements Serializable {

    static final long serialVersionUID = 8106271504271870814L;
    private Linea linea;
    /**
     * No JSON key sets this; only setCabecera changes it.
     */
    private boolean cabecera;
    private String destino;

    private int metros;
    private int minutos;

    private boolean ultimo;
    private int vehiculo;

    /**
     * Used for the -1 placeholder; metros, vehiculo and the flags stay at their defaults.
     */
    public Estimacion(Linea linea, String destino, int min) {
        this.linea = linea;
        this.destino = destino;
        this.minutos = min;
    }

    /**
     * segundos is rounded to the nearest minute, so 89 gives 1.48 and becomes 1, while 90 gives
     * 1.5 and becomes 2. linea is assigned last, so a JSONException on any earlier key leaves
     * linea null along with the later fields.
     */
    private Estimacion(JSONObject estimacion, Linea linea) {
        try {

            if (!estimacion.isNull("destino"))
                this.destino = estimacion.getString("destino");

            if (!estimacion.isNull("distancia"))
                this.metros = estimacion.getInt("distancia");

            if (!estimacion.isNull("segundos"))
                this.minutos = Math.round(estimacion.getInt("segundos") / 60f);

            if (!estimacion.isNull("esUltimo"))
                this.ultimo = estimacion.getBoolean("esUltimo");

            if (!estimacion.isNull("vehiculo"))
                this.vehiculo = estimacion.getInt("vehiculo");
            this.linea = linea;

            Log.d("estimacion", "estimacion " + this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * All estimates share the one Linea built from res. An absent or empty array, or one failing
     * before its first element, yields a single placeholder with empty destino and -1 minutes, so
     * the returned list is never empty; a later failure keeps the estimates already parsed.
     */
    static ArrayList<Estimacion> parseEstimacionesLinea(JSONObject res) {

        ArrayList<Estimacion> estimaciones = new ArrayList<>();
        Linea linea = new Linea(res);
        if (res.has("estimaciones")) {
            JSONArray jsonEstimaciones = null;
            try {
                jsonEstimaciones = res.getJSONArray("estimaciones");
                for (int i = 0; i < jsonEstimaciones.length(); i++) {
                    Estimacion estimacion = new Estimacion(jsonEstimaciones.getJSONObject(i), linea);
                    estimaciones.add(estimacion);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (estimaciones.size() == 0)
            estimaciones.add(new Estimacion(linea, "", -1));// sin estimaciones
        return estimaciones;
    }

    @Override
    public String toString() {
        return "Estimacion{" +
                "linea=" + linea +
                ", cabecera=" + cabecera +
                ", destino='" + destino + '\'' +
                ", metros=" + metros +
                ", minutos=" + minutos +
                ", ultimo=" + ultimo +
                ", vehiculo=" + vehiculo +
                '}';
    }

    /**
     * Only the -1 placeholder is invalid; an estimate of 0 minutes counts as valid.
     */
    private boolean esValida(){
        return minutos!=-1;
    }

    public String getDestino() {
        return destino;
    }

    public Linea getLinea() {
        return linea;
    }

    public int getMetros() {
        return metros;
    }

    public int getMinutos() {
        return minutos;
    }

    public int getVehiculo() {
        return vehiculo;
    }

    public boolean isCabecera() {
        return cabecera;
    }

    public boolean isUltimo() {
        return ultimo;
    }

    public void setCabecera(boolean cabecera) {
        this.cabecera = cabecera;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public void setLinea(Linea linea) {
        this.linea = linea;
    }

    public void setMetros(int metros) {
        this.metros = metros;
    }

    public void setMinutos(int minutos) {
        this.minutos = minutos;
    }

    public void setUltimo(boolean ultimo) {
        this.ultimo = ultimo;
    }

    public void setVehiculo(int vehiculo) {
        this.vehiculo = vehiculo;
    }

}
