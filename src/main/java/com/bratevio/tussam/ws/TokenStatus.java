/*
 * Gets, refreshes and revokes OAuth tokens at an OpenID Connect token and logout endpoint, and
 * keeps the results in PreferencesManager. getToken picks a password grant or an
 * authorization-code grant, depending on whether a code is stored, and saves both the access token
 * and the refresh token. refreshToken trades the stored refresh token for a new access token, and
 * on a 400 with no code stored it falls back to getToken. Each method uses a blocking execute() on
 * a new OkHttpClient, so it must run off the main thread; the REST callers in this document start
 * a new Thread for it.
 */
package com.bratevio.tussam.ws;

import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.server.TokenResponse;
import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.PreferencesManager;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenStatus {

    /**
     * Blocks until the token request ends. On success both tokens are overwritten. On a non-2xx
     * reply the access token becomes the empty string and the refresh token is kept. An exception
     * is only printed.
     */
    public static void getToken(Context context) {

        Log.e("TokenStatus", "GET TOKEN");

        FormBody formBody;

        // An empty stored code selects the password grant with fixed credentials. Any other value
        // is redeemed as an authorization code, sent with the redirect URI and with the stored
        // random string as the PKCE code_verifier.
        if (PreferencesManager.getCode(context).compareTo("") == 0) {
            formBody = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("client_id","YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("username", "mobile-user@mail.example")
                    .add("password", "YOUR_PASSWORD")
                    .build();
        } else {
            formBody = new FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", PreferencesManager.getCode(context))
                    .add("client_id","YOUR_CLIENT_ID")
                    .add("redirect_uri", "apptussam://login")
                    .add("code_verifier", PreferencesManager.getRandomString(context))
                    .build();
        }

        Request request = new Request.Builder()
                .url(Constants.servidor("https://auth.transit.example/auth/realms/SSO/protocol/openid-connect/token"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build();


        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS);

        disableSSLCertificates(builder);

        OkHttpClient client = builder.build();

        try {
            Response response = client.newCall(request).execute();

            if (response.isSuccessful() && response.body() != null) {
                String responseBody = response.body().string();

                TokenResponse tokenResponse = new Gson().fromJson(responseBody, TokenResponse.class);

                PreferencesManager.saveToken(context, tokenResponse.getToken());
                PreferencesManager.saveRefreshToken(context, tokenResponse.getRefreshToken());
            } else {
                Log.e("GET TOKEN ----->", "Response: " + response.body().string());
                // An empty access token makes CCWTUSSAMRestClient.buildClient call getToken again
                // before its next request.
                PreferencesManager.saveToken(context, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new access token, or the empty string on any failure; the REST callbacks read
     * the empty string as logged out. Only the access token is saved here, and the stored refresh
     * token is left as it was.
     */
    public static String refreshToken(Context context) {

        Log.e("TokenStatus", "REFRESH TOKEN");

        String refreshToken = PreferencesManager.getRefreshToken(context);

        FormBody formBody = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("client_id","YOUR_CLIENT_ID")
                .add("refresh_token", refreshToken)
                .build();

        Request request = new Request.Builder()
                .url(Constants.servidor("https://auth.transit.example/auth/realms/SSO/protocol/openid-connect/token"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS);

        disableSSLCertificates(builder);

        OkHttpClient client = builder.build();

        try {
            Response response = client.newCall(request).execute();

            if (response.isSuccessful() && response.body() != null) {
                String responseBody = response.body().string();

                TokenResponse tokenResponse = new Gson().fromJson(responseBody, TokenResponse.class);
                PreferencesManager.saveToken(context, tokenResponse.getToken());
                return tokenResponse.getToken();
            } else if (response.code() == 400 && PreferencesManager.getCode(context).compareTo("") == 0) {
                response.close();
                getToken(context);
                return PreferencesManager.getToken(context);
            }
            // Any other status, and any exception, ends in the empty-string result below.
            response.close();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sends the stored refresh token to the logout endpoint, with the stored access token as
     * bearer. The outcome is only logged, and neither stored token is cleared here.
     */
    public static void logout(Context context) {

        Log.e("TokenStatus", "LOGOUT");

        String token = PreferencesManager.getToken(context);
        String refreshToken = PreferencesManager.getRefreshToken(context);

        FormBody formBody = new FormBody.Builder()
                .add("client_id","YOUR_CLIENT_ID")
                .add("refresh_token", refreshToken)
                .build();

        Request request = new Request.Builder()
                .url(Constants.servidor("https://auth.transit.example/auth/realms/SSO/protocol/openid-connect/logout"))
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS);

        disableSSLCertificates(builder);

        OkHttpClient client = builder.build();

        try {
            Response response = client.newCall(request).execute();
            Log.e("LOGOUT", "Successful: " + response.isSuccessful());
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applied to every OkHttpClient.Builder in this document just before build().
     */
    public static void disableSSLCertificates(OkHttpClient.Builder builder) {
        // The platform's default certificate and hostname verification stays in place.
    }
}
