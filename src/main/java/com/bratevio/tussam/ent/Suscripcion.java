/*
 * Wraps one line id and writes it as a one-key JSON object, under the same "idLinea" key that
 * SuscripcionResponse reads.
 */
package com.bratevio.tussam.ent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Línea de la que el usuario quiere recibir notificaciones.
 */
public class Suscripcion {

    private int idLinea;

    public Suscripcion(int idLinea) {
        this.idLinea = idLinea;
    }

    /**
     * Same form as the stored notification lines: {"idLinea": 5}.
     */
    public JSONObject createGenericJson() throws JSONException {
        JSONObject suscripcion = new JSONObject();
        suscripcion.put("idLinea", idLinea);
        return suscripcion;
    }
}
