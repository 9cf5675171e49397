/*
 * Describes one vehicle on a line as Gson reads it from JSON: its coordinates, a posicion and
 * sentido number, and the vehicle id.
 */
package com.bratevio.tussam.ent.server;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All fields are primitives, so Java serialization works on it; no serialVersionUID is declared,
 * so adding or removing fields changes the computed one and older serialized copies no longer read
 * back.
 */
public class BusLineaResponse implements Serializable {

    /**
     * latitud and longitud come from the keys latitudE6 and longitudE6 and are stored and returned
     * exactly as parsed, with no scaling.
     */
    @SerializedName("latitudE6")
    private long latitud;

    @SerializedName("longitudE6")
    private long longitud;

    @SerializedName("posicion")
    private int posicion;

    @SerializedName("sentido")
    private int sentido;

    @SerializedName("vehiculo")
    private int vehiculo;


    public long getLatitud() {
        return this.latitud;
    }
    public long getLongitud() {
        return this.longitud;
    }
    public int getPosicion() {
        return this.posicion;
    }
    public int getSentido() {
        return this.sentido;
    }
    public int getVehiculo() {
        return this.vehiculo;
    }


    public void setLatitud(long latitud) {
        this.latitud = latitud;
    }
    public void setLongitud(long longitud) {
        this.longitud = longitud;
    }
    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }
    public void setSentido(int sentido) {
        this.sentido = sentido;
    }
    public void setVehiculo(int vehiculo) {
        this.vehiculo = vehiculo;
    }
}
