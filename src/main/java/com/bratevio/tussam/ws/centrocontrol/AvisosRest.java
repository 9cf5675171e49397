/*
 * Client calls for the avisos endpoints: fetch all, fetch those after a given value, and record a
 * pulsacion on one aviso. Each method sends its request through CCWTUSSAMRestClient and handles
 * the asynchronous OkHttp reply in the same way. A 2xx reply goes to the success callback. A 401
 * starts a background token refresh, which either reissues the same call on the UI thread or
 * reports onLoggedOut. Any other status is read as a TUSSAMErrorWS message. Callbacks other than
 * the retry run on OkHttp's delivery thread or on the refresh thread, not on the UI thread.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.app.Activity;
import android.content.Context;

import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.ent.server.Avisos.AvisosResponse;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AvisosRest {

    /**
     * Receives the results of getAvisos and getAvisosDesde. especificError gets either a Gson
     * exception message or the server's error message.
     */
    public interface OnGetAvisosCallback {
        void successGettingAvisos(ArrayList<AvisoResponse> response);
        void errorGettingAvisos();
        void especificError(String error);
        void onLoggedOut();
    }

    public static void getAvisos(Context context, Activity activity, OnGetAvisosCallback onGetAvisosCallback) {
        CCWTUSSAMRestClient.GET(context, activity,"avisos/getAll", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Pairs with the LogTime.startTime call in CCWTUSSAMRestClient to log the
                // round-trip time. onFailure covers connection errors, timeouts and cancellation,
                // not HTTP error codes.
                LogTime.stopTime();
                onGetAvisosCallback.errorGettingAvisos();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogTime.stopTime();
                if(response.isSuccessful() && response.body() != null ) {
                    try {
                        // The body is read once and parsed straight away. A body Gson cannot parse
                        // is reported through especificError with the exception message, not
                        // through errorGettingAvisos.
                        AvisosResponse avisosResponse = new Gson().fromJson(response.body().string(), AvisosResponse.class);
                        onGetAvisosCallback.successGettingAvisos(avisosResponse.getAvisos());
                    } catch (Exception e) {
                        onGetAvisosCallback.especificError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    // refreshToken blocks on network I/O, so it runs on its own thread. A
                    // non-empty result means a new token was stored, and the whole call is
                    // repeated on the UI thread with the same arguments.
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> getAvisos(context, activity, onGetAvisosCallback));
                        } else {
                            onGetAvisosCallback.onLoggedOut();
                        }

                    }).start();
                } else {
                    // A non-2xx, non-401 reply is taken as a server error body. requireNonNull
                    // throws NullPointerException out of onResponse if the body is missing.
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onGetAvisosCallback.especificError(tussamErrorWS.getMensaje());
                }
            }
        });
    }

    /**
     * Receives the result of updatePulsacionAviso. Success carries no data.
     */
    public interface OnSendPulsacionCallBack {
        void successUpdatingPulsacion();
        void errorUpdatingPulsacion();
        void especificError(String error);
        void onLoggedOut();
    }

    /**
     * desde is appended to the path as text: desde 42 requests avisos/getAvisosDesde/42, and a
     * null Long becomes the text null. Replies are handled as in getAvisos.
     */
    public static void getAvisosDesde(Context context, Activity activity, Long desde, OnGetAvisosCallback onGetAvisosCallback) {
        CCWTUSSAMRestClient.GET(context, activity,"avisos/getAvisosDesde/" + desde, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTime.stopTime();
                onGetAvisosCallback.errorGettingAvisos();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogTime.stopTime();
                if(response.isSuccessful() && response.body() != null ) {
                    try {
                        AvisosResponse avisosResponse = new Gson().fromJson(response.body().string(), AvisosResponse.class);
                        onGetAvisosCallback.successGettingAvisos(avisosResponse.getAvisos());
                    } catch (Exception e) {
                        onGetAvisosCallback.especificError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            // The retry keeps the same desde, so the same range is asked for
                            // again.
                            activity.runOnUiThread(() -> getAvisosDesde(context, activity, desde, onGetAvisosCallback));
                        } else {
                            onGetAvisosCallback.onLoggedOut();
                        }

                    }).start();
                } else {
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onGetAvisosCallback.especificError(tussamErrorWS.getMensaje());
                }
            }
        });
    }

    /**
     * Posts a JSON object whose avisoId is idAviso. Only the status code matters; the reply body
     * is never parsed.
     */
    public static void updatePulsacionAviso(Context context, Activity activity, int idAviso, OnSendPulsacionCallBack onSendPulsacionCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("avisoId", idAviso);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCWTUSSAMRestClient.POST(context, activity,"avisos/pulsacion", json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTime.stopTime();
                onSendPulsacionCallBack.errorUpdatingPulsacion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogTime.stopTime();
                if(response.isSuccessful() && response.body() != null ) {
                    // The body is not needed, so it is closed at once to free the connection
                    // before the success callback runs.
                    response.close();
                    try {
                        onSendPulsacionCallBack.successUpdatingPulsacion();
                    } catch (Exception e) {
                        onSendPulsacionCallBack.especificError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> updatePulsacionAviso(context, activity, idAviso, onSendPulsacionCallBack));
                        } else {
                            onSendPulsacionCallBack.onLoggedOut();
                        }

                    }).start();
                } else {
                    TUSSAMErrorWS tussamErrorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onSendPulsacionCallBack.especificError(tussamErrorWS.getMensaje());
                }
            }
        });
    }
}
