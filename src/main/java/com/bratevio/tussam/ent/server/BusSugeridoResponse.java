/*
 * Holds a suggested bus as read by Gson: distance, position, direction and vehicle id. With
 * getters only, values arrive only through deserialization; posicion is a double here, unlike the
 * int in BusLineaResponse.
 */
package com.bratevio.tussam.ent.server;

import com.google.gson.annotations.SerializedName;

public class BusSugeridoResponse {

    @SerializedName("distancia")
    private double distancia;

    @SerializedName("posicion")
    private double posicion;

    @SerializedName("sentido")
    private int sentido;

    @SerializedName("vehiculo")
    private int vehiculo;


    public double getDistancia() {
        return this.distancia;
    }
    public double getPosicion() {
        return this.posicion;
    }
    public int getSentido() {
        return this.sentido;
    }
    public int getVehiculo() {
        return this.vehiculo;
    }
}
