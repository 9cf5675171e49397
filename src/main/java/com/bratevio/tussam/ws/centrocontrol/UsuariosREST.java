/*
 * Posts the stored FCM token for the current user to usuarios/firebase_token. It follows the same
 * 401 refresh-and-retry handling as the other REST classes.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UsuariosREST {

    /**
     * Receives the outcome of sendFirebaseToken. onLoggedOut is invoked from the refresh thread,
     * and the other callbacks from OkHttp's callback thread.
     */
    public interface OnSendFirebaseTokenCallback {
        void successSendingToken();
        void errorSendingFirebaseToken();
        void especificError(String error);
        void onLoggedOut();
    }

    /**
     * tokenExpirado is sent as the deleted field and tipo is always 1; token and sub come from
     * PreferencesManager. The retry after a 401 calls this method again, so the object is rebuilt
     * from the current stored values.
     */
    public static void sendFirebaseToken(boolean tokenExpirado, Context context, Activity activity, OnSendFirebaseTokenCallback onSendFirebaseTokenCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", PreferencesManager.getFCMToken(context));
            jsonObject.put("sub", PreferencesManager.getSub(context));
            jsonObject.put("tipo", 1);
            jsonObject.put("deleted", tokenExpirado);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCWTUSSAMRestClient.POST(context, activity, "usuarios/firebase_token", jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTime.stopTime();
                onSendFirebaseTokenCallback.errorSendingFirebaseToken();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogTime.stopTime();
                Log.e("sendFirebaseToken", "Response code: " + response.code());
                if(response.isSuccessful() && response.body() != null ) {
                    // string() consumes and closes the body before the success callback runs.
                    Log.e("updateAllUserData", "Response body: " + response.body().string());
                    onSendFirebaseTokenCallback.successSendingToken();
                } else if (response.code() == 401) {
                    // This path never reads the body, so it is closed before the refresh thread
                    // starts, which frees the connection.
                    response.close();
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> UsuariosREST.sendFirebaseToken(tokenExpirado, context, activity, onSendFirebaseTokenCallback));
                        } else {
                            onSendFirebaseTokenCallback.onLoggedOut();
                        }
                    }).start();
                } else {
                    // Any other status is read as a TUSSAMErrorWS body, and its message goes to
                    // especificError on the callback thread.
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onSendFirebaseTokenCallback.especificError(tussamErrorWS.getMensaje());
                }
            }
        });
    }
}
