/*
 * Models a saved stop with its id, name and line filters as read by Gson. The id comes from the
 * key idParada, unlike AvisoParadaResponse, which reads paradaId, so the two classes do not parse
 * the same JSON alike; filtros stays null when absent.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParadaResponse {

    @SerializedName("filtros")
    private ArrayList<LineaResponse> filtros;

    @SerializedName("idParada")
    private int paradaId = 0;

    @SerializedName("nombre")
    private String nombre = "";


    public ArrayList<LineaResponse> getFiltros() {
        return this.filtros;
    }
    public String getNombre() {
        return this.nombre;
    }
    public int getParadaId() {
        return this.paradaId;
    }


    public void setFiltros(ArrayList<LineaResponse> filtros) {
        this.filtros = filtros;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public void setParadaId(int paradaId) {
        this.paradaId = paradaId;
    }
}
