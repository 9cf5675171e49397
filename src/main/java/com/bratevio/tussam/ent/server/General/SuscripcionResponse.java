/*
 * Gson target for one subscribed line id, read from the same "idLinea" key that Suscripcion
 * writes.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

/**
 * Línea a la que el usuario está suscrito para recibir notificaciones.
 */
public class SuscripcionResponse {

    @SerializedName("idLinea")
    private int idLinea;


    public int getIdLinea() {
        return this.idLinea;
    }
}
