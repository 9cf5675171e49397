/*
 * Top-level container for a route response. Gson fills respuesta from the features array and tipo
 * from the type key. Each array element becomes a RecorridoFeatureResponse.
 */
package com.bratevio.tussam.ent.server.recorridoReponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecorridoResponse {

    /**
     * Declared as ArrayList, so Gson builds that concrete list type. It stays null if the features
     * key is absent.
     */
    @SerializedName("features")
    private ArrayList<RecorridoFeatureResponse> respuesta;

    @SerializedName("type")
    private String tipo;

    /**
     * Takes the type string first, then the feature list.
     */
    public RecorridoResponse(String tipo, ArrayList<RecorridoFeatureResponse> respuesta) {
        this.tipo = tipo;
        this.respuesta = respuesta;
    }

    public RecorridoResponse() {

    }

    public ArrayList<RecorridoFeatureResponse> getRespuesta() {
        return respuesta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setRespuesta(ArrayList<RecorridoFeatureResponse> respuesta) {
        this.respuesta = respuesta;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
