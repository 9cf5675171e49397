/*
 * Gson target for one whole-number duration read from "duracion"; it is 0 when the key is absent.
 */
package com.bratevio.tussam.ent.server;

import com.google.gson.annotations.SerializedName;

/**
 * Duración del viaje hasta una parada, en segundos.
 */
public class DuracionViajeResponse {

    @SerializedName("duracion")
    private int duracion;


    public int getDuracion() {
        return this.duracion;
    }
}
