package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

/**
 * Datos del usuario identificado.
 */
public class UserResponse {

    @SerializedName("email")
    private String email;

    @SerializedName("invidente")
    private boolean invidente;


    public String getEmail() {
        return this.email;
    }
    public boolean isInvidente() {
        return this.invidente;
    }
}
