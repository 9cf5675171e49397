/*
 * Gson target for a token reply, where the annotations map the JSON keys access_token and
 * refresh_token onto the differently named fields token and refreshToken.
 */
package com.bratevio.tussam.ent.server;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta del endpoint de token OpenID Connect.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String token;

    @SerializedName("refresh_token")
    private String refreshToken;


    public String getToken() {
        return this.token;
    }
    public String getRefreshToken() {
        return this.refreshToken;
    }
}
