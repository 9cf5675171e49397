/*
 * Fetches the available dates from the REST backend reached through TUSSAMInfotusRestClient and
 * passes them to the caller as a raw JSONArray. getFechasDisponibles sends a GET on the "fechas"
 * path, and the OkHttp callback routes the outcome to one of the interface methods. On a 401 the
 * token is refreshed on a new thread. If that yields a token, the same call is reissued on the
 * activity's UI thread with the same arguments, so the caller simply sees a later result.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;

public class FechasDisponiblesREST {

    /**
     * Log tags and message prefixes; they only shape Logcat output and steer no control flow.
     */
    private static final String onGET = "get: FechasDisponiblesREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: FechasDisponiblesREST ";
    private static final String onErrorConexion = "errorConexion: FechasDisponiblesREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_FECHAS_DISPONIBLES = "GET FECHAS DISPONIBLES";

    /**
     * Result sink for getFechasDisponibles; after a 401 the outcome of the retried call is what
     * reaches it.
     */
    public interface OnGetFechasDisponiblesCallback{
        void onGetFechasDisponibles(JSONArray fechas);
        void onGetFechasDisponiblesError(String mensaje);
        void onGetFechasDisponiblesErrorConexion();

        void onLoggedOut();
    }

    public static void getFechasDisponibles(Context context, Activity activity, final OnGetFechasDisponiblesCallback onGetFechasDisponiblesCallback){

        TUSSAMInfotusRestClient.GET(context,activity,"fechas", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_FECHAS_DISPONIBLES);
                onGetFechasDisponiblesCallback.onGetFechasDisponiblesErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful status with a null body falls into the else branch, where
                // requireNonNull throws out of onResponse instead of calling back.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_FECHAS_DISPONIBLES);
                        // The body can be read only once. A parse failure, or an exception thrown
                        // by onGetFechasDisponibles itself, lands in the catch and is reported as
                        // an error.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        onGetFechasDisponiblesCallback.onGetFechasDisponibles(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_FECHAS_DISPONIBLES);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetFechasDisponiblesCallback.onGetFechasDisponiblesError(e.getMessage());
                    }
                }
                else{
                    if(response.code() == 401){
                        new Thread(() -> {
                            // An empty string from refreshToken counts as a failed refresh;
                            // onLoggedOut is then called from this worker thread, not the UI
                            // thread.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        FechasDisponiblesREST.getFechasDisponibles(context, activity, onGetFechasDisponiblesCallback));
                            }else {
                                onGetFechasDisponiblesCallback.onLoggedOut();
                            }

                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_FECHAS_DISPONIBLES);
                        // If the error body is not valid JSON, TUSSAMErrorWS leaves mensaje null
                        // and null is passed on.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetFechasDisponiblesCallback.onGetFechasDisponiblesError(errorWS.getMensaje());
                    }
                }

            }
        });
    }
}
