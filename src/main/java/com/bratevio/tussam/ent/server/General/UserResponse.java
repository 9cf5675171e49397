/*
 * Gson target for the user's data; isInvidente returns false when "invidente" is missing.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

/**
 * Datos del usuario identificado.
 */
public class UserResponse {

    @SerializedName("invidente")
    private boolean invidente;


    public boolean isInvidente() {
        return this.invidente;
    }
}
