/*
 * Carries a trip suggestion read from JSON by Gson: the suggested bus and stop, their directions,
 * the distances and the arrival time.
 */
package com.bratevio.tussam.ent.server;

import com.google.gson.annotations.SerializedName;

public class ViajeSugeridoResponse {

    @SerializedName("distanciaBus")
    private double distanciaBus;

    @SerializedName("paradaSugerida")
    private int paradaSugerida;

    @SerializedName("proximidadParada")
    private double proximidadParada;

    @SerializedName("sentidoBus")
    private int sentidoBus;

    /**
     * Boxed, so a missing or null arrival time stays null; getTiempoLlegada can return null, and
     * unboxing that into an int throws NullPointerException.
     */
    @SerializedName("tiempoLlegada")
    private Integer tiempoLlegada;

    @SerializedName("busSugerido")
    private int busSugerido;

    @SerializedName("sentidoParada")
    private int sentidoParada;

    /**
     * With no no-arg constructor, Gson builds parsed instances without running this constructor
     * unless an instance creator is registered, so parsed values come only from JSON keys; passing
     * null for sentidoParada here throws NullPointerException on unboxing.
     */
    public ViajeSugeridoResponse(int busSugerido, Integer sentidoParada) {
        this.busSugerido = busSugerido;
        this.sentidoParada = sentidoParada;
    }

    public double getDistanciaBus() {
        return this.distanciaBus;
    }
    /**
     * getParada returns paradaSugerida and getVehiculo returns busSugerido; proximidadParada and
     * sentidoBus have no getter.
     */
    public int getParada() {
        return this.paradaSugerida;
    }
    public int getSentidoParada() {
        return this.sentidoParada;
    }
    public Integer getTiempoLlegada() {
        return this.tiempoLlegada;
    }
    public int getVehiculo() {
        return this.busSugerido;
    }
}
