/*
 * Requests the times for one stop and line on a given date and delivers them as a list of strings.
 * getHorarios formats the date and builds a query with parada, lineaId and fecha, then sends it
 * through TUSSAMInfotusRestClient. The times are unwrapped from the "horarios" array of a JSON
 * object. HTTP and parse errors go to onGetHorariosError and network failures go to
 * onGetHorariosErrorConexion. A 401 refreshes the token and repeats the call with the same date,
 * stop and line.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorariosREST {
    private static final String onGET = "get: HorariosREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: HorariosREST ";
    private static final String onErrorConexion = "errorConexion: HorariosREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_HORARIOS = "GET HORARIOS";

    /**
     * Receiver for getHorarios results; onLoggedOut is invoked from a plain background thread, so
     * UI work there must be posted by the receiver.
     */
    public interface OnGetHorariosCallback{
        void onGetHorarios(List<String> horarios);
        void onGetHorariosError(String mensaje);
        void onGetHorariosErrorConexion();

        void onLoggedOut();
    }

    public static void getHorarios(Context context, Activity activity, final Date date, final int id_parada, final int id_linea, final OnGetHorariosCallback onGetHorariosCallback){
        // The pattern gives two-digit day and month, a four-digit year, a literal T and 24-hour
        // time, so 2:05 pm becomes "…T14:05:00". SimpleDateFormat uses the default locale and time
        // zone, and the result goes into the URL without encoding.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
        String fecha = df.format(date);

        TUSSAMInfotusRestClient.GET(context,activity,"horarios?parada=" + id_parada + "&lineaId=" + id_linea + "&fecha=" + fecha, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_HORARIOS);
                onGetHorariosCallback.onGetHorariosErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_HORARIOS);
                        // Expects an object shaped like {"horarios": [...]}. A missing key makes
                        // getJSONArray throw, which reaches onGetHorariosError with the exception
                        // message.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("horarios");
                        List<String> horarios = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++ ){
                           horarios.add(jsonArray.getString(i));
                        }
                        // An exception thrown inside the caller's onGetHorarios is caught below
                        // too and reported as an error after the success call.
                        onGetHorariosCallback.onGetHorarios(horarios);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_HORARIOS);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetHorariosCallback.onGetHorariosError(e.getMessage());
                    }
                }
                else {
                    if(response.code() == 401){
                        // The 401 response is closed before retrying, so its connection is
                        // released; its body is never read.
                        response.close();
                        new Thread(() -> {
                            // An empty token means the refresh failed, so onLoggedOut runs on this
                            // thread; otherwise getHorarios is repeated on the UI thread.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        HorariosREST.getHorarios(context, activity, date,
                                                id_parada, id_linea, onGetHorariosCallback));
                            }else {
                                onGetHorariosCallback.onLoggedOut();
                            }

                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_HORARIOS);
                        // A null error body makes requireNonNull throw out of onResponse rather
                        // than reach the callback.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetHorariosCallback.onGetHorariosError(errorWS.getMensaje());
                    }
                }
            }
        });
    }
}
