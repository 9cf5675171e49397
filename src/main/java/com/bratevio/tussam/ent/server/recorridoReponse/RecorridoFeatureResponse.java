/*
 * Models one GeoJSON-style feature of a route. Gson maps the geometry, properties and type keys
 * onto geometria, linea and tipo. The properties object is read as a RecorridoLineaResponse, so
 * the line's descriptive data sits under the field named linea.
 */
package com.bratevio.tussam.ent.server.recorridoReponse;

import com.google.gson.annotations.SerializedName;

public class RecorridoFeatureResponse {

    @SerializedName("geometry")
    private RecorridoGeometriaResponse geometria;

    @SerializedName("properties")
    private RecorridoLineaResponse linea;

    @SerializedName("type")
    private String tipo;

    /**
     * Argument order is tipo, geometria, linea, which differs from the field order. Callers must
     * pass the type string first.
     */
    public RecorridoFeatureResponse(String tipo, RecorridoGeometriaResponse geometria, RecorridoLineaResponse linea) {
        this.geometria = geometria;
        this.linea = linea;
        this.tipo = tipo;
    }

    /**
     * Leaves all three fields null until they are set or filled from JSON.
     */
    public RecorridoFeatureResponse() {

    }

    public RecorridoGeometriaResponse getGeometria() {
        return geometria;
    }

    public RecorridoLineaResponse getLinea() {
        return linea;
    }

    public String getTipo() {
        return tipo;
    }

    public void setGeometria(RecorridoGeometriaResponse geometria) {
        this.geometria = geometria;
    }

    public void setLinea(RecorridoLineaResponse linea) {
        this.linea = linea;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
