/*
 * Fetches one stop's data from tiempos/ plus the stop id and builds a Parada from the returned
 * JSON object. The branches match the other infotus clients, but the whole handler sits inside an
 * outer try. A retry after a 401 refresh runs directly on the refresh thread rather than on the UI
 * thread.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class EstimacionesREST {

    private static final String onGET = "get: EstimacionesREST ";

    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";

    private static final String onErrorConexion = "errorConexion: EstimacionesREST ";
    private static final String onError = "error: EstimacionesREST ";

    private static final String GET_ESTIMACIONES = "GET ESTIMACIONES";

    public interface OnGetParadaEstimacionesCallback {
        void onGetParadaEstimaciones(Parada parada);
        void onGetParadaEstimacionesErrorConexion();
        void onGetParadaEstimacionesError(String mensaje);
        void onLoggedOut();
    }

    /**
     * idParada 123 gives the path tiempos/123.
     */
    public static void getEstimaciones(final Context context, final Activity activity, int idParada, final OnGetParadaEstimacionesCallback onGetParadaEstimacionesCallback) {
        TUSSAMInfotusRestClient.GET(context, activity, "tiempos/" + idParada, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(onFailure, onErrorConexion + GET_ESTIMACIONES);
                onGetParadaEstimacionesCallback.onGetParadaEstimacionesErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The outer try absorbs what escapes the branches, such as a null error body or a
                // failed read; in that case the connection error callback fires.
                try{
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // The body must be a JSON object. An array or malformed text throws
                            // here and is reported through onGetParadaEstimacionesError, as is an
                            // exception from the Parada constructor or from the listener's own
                            // success method.
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            Parada parada = new Parada(jsonObj);
                            onGetParadaEstimacionesCallback.onGetParadaEstimaciones(parada);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + GET_ESTIMACIONES);
                            Log.e(onFailure, onError + e.getMessage());
                            onGetParadaEstimacionesCallback.onGetParadaEstimacionesError(e.getMessage());
                        }
                    } else if (response.code() == 401) {
                        // The unread response is closed before the refresh thread starts.
                        response.close();
                        new Thread(() -> {
                            if (!TokenStatus.refreshToken(context).equals("")) {
                               // Unlike the other infotus clients, the retry is not posted to the
                               // UI thread: getEstimaciones is called directly from the refresh
                               // thread.
                               getEstimaciones(context, activity, idParada,onGetParadaEstimacionesCallback);
                            } else {
                                // onLoggedOut also runs on the refresh thread.
                                onGetParadaEstimacionesCallback.onLoggedOut();
                            }
                        }).start();

                    } else {
                        Log.e(onFailure, onError + GET_ESTIMACIONES);
                        TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetParadaEstimacionesCallback.onGetParadaEstimacionesError(error.getMensaje());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onGetParadaEstimacionesCallback.onGetParadaEstimacionesErrorConexion();
                }
            }
        });
    }
}
