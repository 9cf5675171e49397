/*
 * Loads the buses of one line. getBuses GETs buses/ plus the line label, turns each element of the
 * returned JSON array into a Bus, and hands the list to OnGetBusesCallback. A 401 triggers a token
 * refresh on a new thread, followed by a retry on the UI thread, or by onLoggedOut when the
 * refresh returns an empty string. Other statuses pass the server's error message on through
 * onGetBusesError.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Bus;
import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusesLineaREST {

    private static final String onGET = "get: BusesLineaREST ";

    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";

    private static final String onErrorConexion = "errorConexion: BusesLineaREST ";
    private static final String onError = "error: BusesLineaREST ";

    private static final String GET_BUSES = "GET BUSES";

    public interface OnGetBusesCallback {
        void onGetBuses(ArrayList<Bus> buses);
        void onGetBusesErrorConexion();
        void onGetBusesError(String mensaje);
        void onLoggedOut();
    }

    /**
     * labelLinea is appended to the path as is; for "C1" the path is buses/C1.
     */
    public static void getBuses(final Context context, final Activity activity, String labelLinea, final OnGetBusesCallback onGetBusesCallback) {
        TUSSAMInfotusRestClient.GET(context, activity, "buses/" + labelLinea, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure,onErrorConexion + GET_BUSES);
                onGetBusesCallback.onGetBusesErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess, onGET + GET_BUSES);
                        ArrayList<Bus> buses = new ArrayList<Bus>();
                        // The reply must be a JSON array; "[]" yields an empty list passed to
                        // onGetBuses.
                        JSONArray jArray = new JSONArray(response.body().string());
                        for (int i=0; i < jArray.length(); i++)
                        {
                            // Each element must be a JSON object. Anything else throws
                            // ClassCastException, which, like an exception from the Bus
                            // constructor, is reported through onGetBusesError with the exception
                            // message.
                            JSONObject oneObject = (JSONObject)jArray.get(i);
                            buses.add(new Bus(oneObject));
                        }


                        onGetBusesCallback.onGetBuses(buses);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_BUSES);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetBusesCallback.onGetBusesError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getBuses(context, activity, labelLinea, onGetBusesCallback);
                            });

                        } else {
                            onGetBusesCallback.onLoggedOut();
                        }
                    }).start();

                } else {
                    Log.e(onFailure, onError + GET_BUSES);
                    // A null error body throws from requireNonNull, leaving onResponse before any
                    // listener method runs.
                    TUSSAMErrorWS error =  new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onGetBusesCallback.onGetBusesError(error.getMensaje());
                }
            }
        });
    }

}
