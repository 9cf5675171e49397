/*
 * Gson target for a route's line geometry, in which each inner list holds longitude at index 0 and
 * latitude at index 1; TUSSAMMapFragment.dibujar swaps them when it builds each LatLng.
 */
package com.bratevio.tussam.ent.server.recorridoReponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Geometría de un recorrido: pares [longitud, latitud].
 */
public class RecorridoGeometriaResponse {

    @SerializedName("coordinates")
    private ArrayList<ArrayList<Double>> coordenadas;


    public ArrayList<ArrayList<Double>> getCoordenadas() {
        return this.coordenadas;
    }
}
