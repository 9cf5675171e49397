/*
 * Gson fills lineaId from the key of the same name, and it stays 0 when that key is missing.
 */
package com.bratevio.tussam.ent.server.Avisos;

import com.google.gson.annotations.SerializedName;

/**
 * A line listed in a notice, identified by its macro.
 */
public class AvisoLineaResponse {

    @SerializedName("lineaId")
    private int lineaId;


    public int getLineaId() {
        return this.lineaId;
    }
}
