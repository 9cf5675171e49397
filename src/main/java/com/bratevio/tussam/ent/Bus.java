/*
 * Represents one vehicle position parsed from a server JSON object, with coordinates converted
 * from integer millionths of a degree to decimal degrees; distancia is not in the JSON and is
 * filled later through setDistancia.
 */
package com.bratevio.tussam.ent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bus implements Serializable {

    static final long serialVersionUID = 8106271504271870813L;

    private double latitud;

    private double longitud;

    private int sentido;

    private int id_vehiculo;

    private double distancia;

    public Bus(JSONObject bus) {

        try {

            // Keys are read in order, so a missing or non-numeric key prints the exception and
            // leaves it and every later field at 0. Example: longitudE6 -5984000 becomes -5.984.
            id_vehiculo = bus.getInt("vehiculo");
            longitud = (bus.getDouble("longitudE6") / 1E6);
            latitud = (bus.getDouble("latitudE6") / 1E6);
            sentido = bus.getInt("sentido");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public Bus() {
    }

    @Override
    public String toString() {
        return "NodosVersion{" +
                "id_vehiculo=" + id_vehiculo +
                ", longitud=" + longitud +
                ", latitud=" + latitud +
                ", distancia=" + distancia +
                '}';
    }

    public double getDistancia() {
        return distancia;
    }

    public int getId_vehiculo() {
        return id_vehiculo;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public int getSentido() {
        return sentido;
    }

    /**
     * Only sentido 1 counts as ida; any other value, including the default 0, gives false.
     */
    public boolean isIda() {
        return sentido==1; //1 ida
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public void setId_vehiculo(int id_vehiculo) {
        this.id_vehiculo = id_vehiculo;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    /**
     * Callback for a tap on a line icon, receiving the selected Linea.
     */
    public interface OnSelectIconoParada {
        void onSelectIcono(Linea linea);
    }
}
