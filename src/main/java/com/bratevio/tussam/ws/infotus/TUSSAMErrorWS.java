/*
 * Parses a service error body into estado and mensaje. Invalid JSON is only printed and leaves
 * both fields null; a missing key gives optString's empty string.
 */
package com.bratevio.tussam.ws.infotus;

import org.json.JSONException;
import org.json.JSONObject;

public class TUSSAMErrorWS {

    private String estado;
    private String mensaje;

    public TUSSAMErrorWS(String s){
        try {
            JSONObject err = new JSONObject(s);
            estado = err.optString("estado");
            mensaje = err.optString("mensaje");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }
}
