/*
 * Read-only Gson target whose four fields are filled from the JSON keys named in their
 * annotations. The strings stay null and lineaId stays 0 when their keys are absent, so callers
 * must allow for a null colour, label or name.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

/**
 * Línea guardada en los filtros de una parada o alerta.
 */
public class LineaResponse {

    @SerializedName("color")
    private String color;

    @SerializedName("label")
    private String label;

    @SerializedName("lineaId")
    private int lineaId;

    @SerializedName("nombre")
    private String nombre;


    public String getColor() {
        return this.color;
    }
    public String getLabel() {
        return this.label;
    }
    public int getLineaId() {
        return this.lineaId;
    }
    public String getNombre() {
        return this.nombre;
    }
}
