/*
 * Firebase Cloud Messaging calls onNewToken when the device receives a new push token. The token
 * is always saved in preferences first. Only when the stored sub value is non-empty does the
 * service call registrarToken, which sends the stored token through UsuariosREST and ignores the
 * outcome.
 */
package com.bratevio.tussam.servicios;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.centrocontrol.UsuariosREST;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Recibe el token del servicio de notificaciones push: lo guarda y, con un usuario identificado,
 * lo registra en el servidor.
 */
public class ServicioFirebase extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Saved before the send, because registrarToken takes no token argument and works from the
        // stored one.
        PreferencesManager.setFCMToken(token, this);
        if (!PreferencesManager.getSub(this).isEmpty()) {
            registrarToken(this, Constants.mainActivityReference);
        }
    }

    /**
     * Registers the stored token for the signed-in user; the answer is not needed.
     */
    public static void registrarToken(Context context, Activity activity) {
        // Success, errors and log-out all end in empty callbacks, so nothing is retried or shown
        // to the user.
        UsuariosREST.sendFirebaseToken(false, context, activity, new UsuariosREST.OnSendFirebaseTokenCallback() {
            @Override
            public void successSendingToken() {
            }

            @Override
            public void errorSendingFirebaseToken() {
            }

            @Override
            public void especificError(String error) {
            }

            @Override
            public void onLoggedOut() {
            }
        });
    }
}
