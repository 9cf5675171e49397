/*
 * Holds one stop entry of a notice as Gson fills it from JSON: the key nombre feeds the name and
 * paradaId feeds the int id, which stays 0 when the key is missing.
 */
package com.bratevio.tussam.ent.server.Avisos;

import com.google.gson.annotations.SerializedName;

public class AvisoParadaResponse {

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("paradaId")
    private int paradaId;


    public String getNombre() {
        return this.nombre;
    }
    public int getParadaId() {
        return this.paradaId;
    }


    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public void setParadaId(int paradaId) {
        this.paradaId = paradaId;
    }
}
