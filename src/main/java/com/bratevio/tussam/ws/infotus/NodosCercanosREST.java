/*
 * Finds stops near a coordinate. getNodosCercanos converts latitude and longitude to whole
 * micro-degrees, may add a search radius, and sends a GET on the "cercanos" path through
 * TUSSAMInfotusRestClient. Each element of the returned JSON array becomes a Parada, and the list
 * goes to OnGetNodosCercanosCallback. A 401 refreshes the token and, only when an activity was
 * given, repeats the search on its UI thread with the same coordinates and radius.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodosCercanosREST {

    private static final String onGET = "get: NodosCercanosREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: NodosCercanosREST ";
    private static final String onErrorConexion = "errorConexion: NodosCercanosREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_NODOS_CERCANOS = "GET NODOS CERCANOS";

    /**
     * Receiver for nearby-stop results; onLoggedOut may run on a background thread.
     */
    public interface OnGetNodosCercanosCallback{
        void onGetNodosCercanos(ArrayList<Parada> paradas);
        void onGetNodosCercanosError(String mensaje);
        void onGetNodosCercanosErrorConexion();

        void onLoggedOut();
    }

    /**
     * lat and lng are boxed Doubles, so a null argument throws NullPointerException when it is
     * unboxed for scaling.
     */
    public static void getNodosCercanos(Context context, Activity activity, final Double lat, final Double lng, final int radio, final OnGetNodosCercanosCallback onGetNodosCercanosCallback){
        // Scaling by 1E6 and casting to long truncates toward zero, so 37.5 gives 37500000 and
        // -5.25 gives -5250000; digits past the sixth decimal are dropped.
        long latE6 = (long) (lat * 1E6);
        long lngE6 = (long) (lng * 1E6);
        String url_string = "cercanos?latE6=" + latE6 + "&lngE6=" + lngE6;
        // A radio of zero or less leaves the radio parameter out of the query entirely.
        if(radio > 0) url_string += "&radio=" + radio;
        TUSSAMInfotusRestClient.GET(context,activity, url_string, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_NODOS_CERCANOS);
                onGetNodosCercanosCallback.onGetNodosCercanosErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_NODOS_CERCANOS);
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        ArrayList<Parada> paradas = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++ ){
                            // Each array element must be a JSON object; any other type makes the
                            // cast throw, which is caught below.
                            JSONObject parada = (JSONObject)jsonArray.get(i);
                            paradas.add(new Parada(parada));
                        }
                        onGetNodosCercanosCallback.onGetNodosCercanos(paradas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_NODOS_CERCANOS);
                        Log.e(onFailure, onError + e.getMessage());
                        // Parse failures report an empty message here, unlike the HTTP error
                        // branch, which passes the server's mensaje.
                        onGetNodosCercanosCallback.onGetNodosCercanosError("");
                    }
                }
                else{
                    if(response.code() == 401){
                        new Thread(() -> {
                            // The retry needs the activity to post to its UI thread, so a null
                            // activity leads to onLoggedOut even when refreshToken returned a
                            // token.
                            if(!TokenStatus.refreshToken(context).equals("") && activity != null){
                                activity.runOnUiThread(() ->
                                        NodosCercanosREST.getNodosCercanos(context, activity, lat, lng, radio, onGetNodosCercanosCallback));
                            }else {
                                onGetNodosCercanosCallback.onLoggedOut();
                            }
                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_NODOS_CERCANOS);
                        // The error body goes through TUSSAMErrorWS; a null body throws from
                        // requireNonNull out of onResponse.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetNodosCercanosCallback.onGetNodosCercanosError(errorWS.getMensaje());
                    }
                }
            }
        });
    }
}
