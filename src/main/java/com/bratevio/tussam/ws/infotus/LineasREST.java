/*
 * Loads bus lines as Linea objects in two ways. getLineas asks for the lines valid at a given date
 * and reads them from the "lineasDisponibles" array of a JSON object. getLineasTodas asks for
 * every line and expects a bare JSON array. Both share OnGetLineasCallback and the same flow: each
 * element becomes a Linea, parse and HTTP errors go to onGetLineasError, and network failures go
 * to onGetLineasErrorConexion. On a 401 the token is refreshed on a new thread and the same call
 * is reissued on the activity's UI thread.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineasREST {

    /**
     * Log tags and prefixes; GET_LINEAS and GET_ALL_LINEAS only tell the two requests apart in
     * Logcat.
     */
    private static final String onGET = "get: LineasREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: LineasREST ";
    private static final String onErrorConexion = "errorConexion: LineasREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_LINEAS = "GET LINEAS";
    private static final String GET_ALL_LINEAS = "GET ALL LINEAS";

    /**
     * Shared by getLineas and getLineasTodas, so the callback alone does not reveal which request
     * produced a result.
     */
    public interface OnGetLineasCallback{
        void onGetLineas(ArrayList<Linea> line);
        void onGetLineasError(String mensaje);
        void onGetLineasErrorConexion();

        void onLoggedOut();
    }

    /**
     * Fetches lines for one moment: the date is sent as the fechaConcreta query parameter and the
     * reply is unwrapped from an object.
     */
    public static void getLineas(Context context, Activity activity, final Date date, final OnGetLineasCallback onGetLineasCallback){
        // Day-month-year, a literal T, then 24-hour time; 9:05 am is rendered as "…T09:05:00" in
        // the default time zone.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
        String fecha = df.format(date);

        TUSSAMInfotusRestClient.GET(context,activity,"lineas?fechaConcreta="+fecha, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_LINEAS);
                onGetLineasCallback.onGetLineasErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the status of every response before branching, including the 401 that
                // triggers a retry.
                Log.d("getlineas", "getlineas "+response.code());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_LINEAS);
                        ArrayList<Linea> lineas = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Each element under "lineasDisponibles" must be a JSON object. Otherwise
                        // the cast throws ClassCastException, which is caught and reported through
                        // onGetLineasError.
                        JSONArray jsonArray = jsonObject.getJSONArray("lineasDisponibles");
                        for(int i=0;i<jsonArray.length();i++ ){
                            JSONObject linea = (JSONObject)jsonArray.get(i);
                            lineas.add(new Linea(linea));
                        }
                        // An exception thrown by onGetLineas itself is caught below and also
                        // reported as an error.
                        onGetLineasCallback.onGetLineas(lineas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_LINEAS);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetLineasCallback.onGetLineasError(e.getMessage());
                    }
                }
                else {
                    if(response.code() == 401){
                        // Closes the unread 401 response before the retry starts.
                        response.close();
                        new Thread(() -> {
                            // An empty string from refreshToken means no new token, so onLoggedOut
                            // is called from this worker thread rather than the UI thread.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() -> LineasREST.getLineas(context, activity, date, onGetLineasCallback));
                            }else {
                                onGetLineasCallback.onLoggedOut();
                            }

                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_LINEAS);
                        // The server's error body is parsed for mensaje; invalid JSON yields null,
                        // and a null body throws out of onResponse.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetLineasCallback.onGetLineasError(errorWS.getMensaje());
                    }
                }
            }
        });
    }

    /**
     * Requests "lineas/todas" with no date; unlike getLineas, the reply is a top-level JSON array
     * rather than an object.
     */
    public static void getLineasTodas(Context context, Activity activity, final OnGetLineasCallback onGetLineasCallback){
        TUSSAMInfotusRestClient.GET(context,activity,"lineas/todas", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_ALL_LINEAS);
                onGetLineasCallback.onGetLineasErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_ALL_LINEAS);
                        ArrayList<Linea> lineas = new ArrayList<>();
                        // A top-level JSONArray is parsed here; an object-shaped reply throws and
                        // becomes onGetLineasError.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for(int i=0;i<jsonArray.length();i++ ){
                            JSONObject linea = (JSONObject)jsonArray.get(i);
                            lineas.add(new Linea(linea));
                        }
                        onGetLineasCallback.onGetLineas(lineas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_ALL_LINEAS);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetLineasCallback.onGetLineasError(e.getMessage());
                    }
                }
                else{
                    if(response.code() == 401){
                        // Same refresh-and-retry as getLineas, but the reissued call is
                        // getLineasTodas with the same callback.
                        new Thread(() -> {
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        LineasREST.getLineasTodas(context, activity, onGetLineasCallback));
                            }else {
                                onGetLineasCallback.onLoggedOut();
                            }

                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_ALL_LINEAS);
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetLineasCallback.onGetLineasError(errorWS.getMensaje());
                    }
                }
            }
        });
    }


}
