/*
 * Loads and saves the user's whole data set through general/getAll and general/updateAll.
 * getAllUserData posts identifying preferences and returns the parsed GeneralResponse.
 * updateAllUserData uses createUpdateJson to serialise the Parada, Tarjeta and Alerta lists, plus
 * Suscripcion objects rebuilt from the stored notification lines. Both handle replies like the
 * other REST classes: 2xx goes to success, 401 leads to a background token refresh and retry or to
 * onLoggedOut, and anything else to an error message. HTTP error messages are delivered on the
 * activity's UI thread, while success and parse errors arrive on OkHttp's callback thread.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Suscripcion;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.server.General.GeneralResponse;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralREST {

    public interface OnGetAllDataCallback {
        void successGettingAllData(GeneralResponse response);
        void errorGettingAllData();
        void especificError(String error);
        void onLoggedOut();
    }

    public static void getAllUserData(Context context, Activity activity, String email, OnGetAllDataCallback onGetAllDataCallback) {

        // The request carries email plus sub, idioma and tema from PreferencesManager. If a put
        // throws, the later keys are missing, but the object is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("sub", PreferencesManager.getSub(context));
            json.put("idioma", PreferencesManager.getIdioma(context));
            json.put("tema", PreferencesManager.getTema(context));
        } catch (JSONException e) {
            System.out.println();
        }

        CCWTUSSAMRestClient.POST(context, activity,"general/getAll", json.toString() , new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTime.stopTime();
                onGetAllDataCallback.errorGettingAllData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("getAllUserData", "Response code: " + response.code());
                LogTime.stopTime();

                if(response.isSuccessful() && response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        Log.e("getAllUserData", "Response body: " + responseBody);

                        GeneralResponse generalResponse = new Gson().fromJson(responseBody, GeneralResponse.class);

                        onGetAllDataCallback.successGettingAllData(generalResponse);
                    } catch (Exception e) {
                        onGetAllDataCallback.especificError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    // Unlike the other retries in this document, this one calls getAllUserData
                    // directly from the refresh thread rather than posting it to the UI thread.
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            GeneralREST.getAllUserData(context, activity, email, onGetAllDataCallback);
                        } else {
                            onGetAllDataCallback.onLoggedOut();
                        }

                    }).start();
                } else if (response.body() != null) {
                    // The error body is read here, on the callback thread, and only the delivery
                    // of the message is moved to the UI thread.
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(response.body().string());

                    activity.runOnUiThread(() -> {
                        onGetAllDataCallback.especificError(tussamErrorWS.getMensaje());
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        onGetAllDataCallback.especificError("");
                    });
                }
                // Runs after every branch and releases the connection. The refresh thread started
                // above does not use the response.
                response.close();
            }
        });
    }

    /**
     * Receives the result of updateAllUserData. Success carries no data, because the reply body is
     * only logged.
     */
    public interface OnUpdateAllDataCallback {
        void successUpdatingAllData();
        void errorUpdatingAllData();
        void especificError(String error);
        void onLoggedOut();
    }

    /**
     * Turns the stored notification-lines JSON array into Suscripcion objects built from each
     * element's idLinea. For example, [{"idLinea":2},{"idLinea":5}] gives two objects, for 2 and
     * 5. Invalid JSON or a missing idLinea ends the loop with a printed JSONException, and the
     * entries parsed so far are returned, possibly none.
     */
    private static ArrayList<Suscripcion> mapNotificationsToSuscripciones(String notificationLines) {
        ArrayList<Suscripcion> suscripciones = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(notificationLines);

            for (int i = 0; jsonArray.length() > i; i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Suscripcion suscripcion = new Suscripcion(jsonObject.getInt("idLinea"));

                suscripciones.add(suscripcion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return suscripciones;
    }

    public static void updateAllUserData(ArrayList<Parada> paradas, ArrayList<Alerta> alertas, ArrayList<Tarjeta> tarjetas, Context context, Activity activity, OnUpdateAllDataCallback onUpdateAllDataCallback) {

        // Subscriptions are rebuilt from preferences on every call, including the retry after a
        // 401, so each send carries the current stored values.
        JSONObject json = createUpdateJson(paradas, alertas, tarjetas, mapNotificationsToSuscripciones(PreferencesManager.getNotificationLines(context)), context);

        CCWTUSSAMRestClient.POST(context, activity, "general/updateAll", json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTime.stopTime();
                onUpdateAllDataCallback.errorUpdatingAllData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogTime.stopTime();
                Log.e("updateAllUserData", "Response code: " + response.code());

                if(response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads and closes the body, which is only logged.
                        Log.e("updateAllUserData", "Response body: " + response.body().string());

                        onUpdateAllDataCallback.successUpdatingAllData();
                    } catch (Exception e) {
                        onUpdateAllDataCallback.especificError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            // The retry passes the same list objects, so changes made to them in
                            // the meantime end up in the resent JSON.
                            activity.runOnUiThread(() -> GeneralREST.updateAllUserData(paradas, alertas, tarjetas, context, activity, onUpdateAllDataCallback));
                        } else {
                            onUpdateAllDataCallback.onLoggedOut();
                        }

                    }).start();
                } else if (response.body() != null) {
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(response.body().string());

                    activity.runOnUiThread(() -> {
                        onUpdateAllDataCallback.especificError(tussamErrorWS.getMensaje());
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        onUpdateAllDataCallback.especificError("");
                    });
                }
            }
        });
    }

    /**
     * Builds the updateAll payload: sub, then the arrays paradasFavoritas, tarjetas, alertas and
     * suscripciones, each holding createGenericJson() of its items in list order, then idioma and
     * tema. A JSONException stops the filling at that point, and the partly filled object is
     * returned.
     */
    private static JSONObject createUpdateJson(ArrayList<Parada> paradas, ArrayList<Alerta> alertas, ArrayList<Tarjeta> tarjetas, ArrayList<Suscripcion> suscripciones, Context context) {
        JSONObject json = new JSONObject();
        JSONArray parada = new JSONArray();
        JSONArray tarjeta = new JSONArray();
        JSONArray alerta = new JSONArray();
        JSONArray suscripcion = new JSONArray();

        try {
            json.put("sub", PreferencesManager.getSub(context));

            for (int i = 0;i<paradas.size();i++) {
                parada.put(paradas.get(i).createGenericJson());
            }

            for (int j = 0;j<tarjetas.size();j++) {
                tarjeta.put(tarjetas.get(j).createGenericJson());
            }

            for (int k = 0;k<alertas.size();k++) {
                alerta.put(alertas.get(k).createGenericJson());
            }

            for (int s = 0; s < suscripciones.size(); s ++) {
                suscripcion.put(suscripciones.get(s).createGenericJson());
            }

            json.put("paradasFavoritas", parada);
            json.put("tarjetas", tarjeta);
            json.put("alertas", alerta);
            json.put("suscripciones", suscripcion);
            json.put("idioma", PreferencesManager.getIdioma(context));
            json.put("tema", PreferencesManager.getTema(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
