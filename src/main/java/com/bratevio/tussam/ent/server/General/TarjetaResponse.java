/*
 * Read-only Gson target for a saved card, holding the strings chip, nombre and passName and the
 * int tipo. Any string key missing from the JSON leaves its field null, and a missing tipo leaves
 * 0, so a card with no type cannot be told apart from type 0.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

/**
 * Tarjeta guardada por el usuario.
 */
public class TarjetaResponse {

    @SerializedName("chip")
    private String chip;

    @SerializedName("nombre")
    private String nombre;

    /**
     * This is null when "passName" is absent.
     */
    @SerializedName("passName")
    private String passName;

    @SerializedName("tipo")
    private int tipo;


    public String getChip() {
        return this.chip;
    }
    public String getNombre() {
        return this.nombre;
    }
    public String getPassName() {
        return this.passName;
    }
    public int getTipo() {
        return this.tipo;
    }
}
