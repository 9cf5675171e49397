/*
 * Retrieves route data for a bus line in two ways. getNodosLinea asks for the stops of one line in
 * one direction on a date and turns each JSON array element into a Parada. getRecorridosLinea asks
 * for the line's routes on a date and maps the whole body onto a RecorridoResponse with Gson. Both
 * format the date with the same pattern and send the GET through TUSSAMInfotusRestClient. On a 401
 * both refresh the token on a new thread and reissue the same call on the activity's UI thread.
 * The route callback carries no error detail.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoResponse;
import com.bratevio.tussam.ws.TokenStatus;
import com.google.gson.Gson;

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

public class NodosLineaREST {

    private static final String onGET = "get: NodosLineaREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: NodosLineaREST ";
    private static final String onErrorConexion = "errorConexion: NodosLineaREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_NODOS_LINEA = "GET NODOS LINEA";

    /**
     * Receiver for getNodosLinea; onLoggedOut may be called off the UI thread.
     */
    public interface OnGetNodosLineaCallback{
        void onGetNodosLinea(ArrayList<Parada> paradas);
        void onGetNodosLineaError(String mensaje);
        void onGetNodosLineaErrorConexion();

        void onLoggedOut();
    }

    public static void getNodosLinea(Context context, Activity activity, final int id_linea, final int id_sentido, final Date date, final OnGetNodosLineaCallback onGetNodosLineaCallback){
        // Two-digit day and month, four-digit year, literal T and 24-hour time, in the default
        // time zone, unencoded in the URL.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
        String fecha = df.format(date);

        TUSSAMInfotusRestClient.GET(context,activity,"nodosLinea/"+id_linea+"?sentido="+id_sentido+"&fecha="+fecha, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_NODOS_LINEA);
                onGetNodosLineaCallback.onGetNodosLineaErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_NODOS_LINEA);
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        ArrayList<Parada> paradas = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++ ){
                            // Non-object elements make the cast throw; that is reported through
                            // onGetNodosLineaError with the exception message.
                            JSONObject parada = (JSONObject)jsonArray.get(i);
                            paradas.add(new Parada(parada));
                        }
                        // An exception thrown by onGetNodosLinea itself is caught below and also
                        // reported as an error.
                        onGetNodosLineaCallback.onGetNodosLinea(paradas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_NODOS_LINEA);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetNodosLineaCallback.onGetNodosLineaError(e.getMessage());
                    }
                }
                else{
                    if(response.code() == 401){
                        // The 401 response is closed unread before the refresh thread starts.
                        response.close();
                        new Thread(() -> {
                            // An empty token means the refresh failed; onLoggedOut then runs on
                            // this worker thread.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        NodosLineaREST.getNodosLinea(context, activity, id_linea, id_sentido, date,
                                                onGetNodosLineaCallback));
                            }else {
                                onGetNodosLineaCallback.onLoggedOut();
                            }
                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_NODOS_LINEA);
                        // Invalid JSON in the error body yields a null mensaje; a null body throws
                        // out of onResponse.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetNodosLineaCallback.onGetNodosLineaError(errorWS.getMensaje());
                    }
                }
            }
        });
    }

    /**
     * Network, parse and HTTP failures all end in errorGettingRecorridos with no message, so the
     * receiver cannot tell them apart.
     */
    public interface GetRecorridoLineaCallback{
        void succesGettingRecorridos(RecorridoResponse recorridoResponse);
        void errorGettingRecorridos();
        void onLoggedOut();
    }

    /**
     * Requests "recorridos/<id_linea>" for the formatted date; there is no direction parameter,
     * unlike getNodosLinea.
     */
    public static void getRecorridosLinea(Context context, Activity activity, final int id_linea, final Date date, final GetRecorridoLineaCallback getRecorridoLineaCallback){
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
        String fecha = df.format(date);

        TUSSAMInfotusRestClient.GET(context,activity,"recorridos/"+id_linea+"?fecha="+fecha, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are not logged here, unlike the other requests in this class.
                getRecorridoLineaCallback.errorGettingRecorridos();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Gson maps JSON fields onto RecorridoResponse by name. Any exception
                        // while reading or mapping, including one thrown by
                        // succesGettingRecorridos, becomes errorGettingRecorridos.
                        RecorridoResponse recorridoResponse = new Gson().fromJson(response.body().string(), RecorridoResponse.class);
                        getRecorridoLineaCallback.succesGettingRecorridos(recorridoResponse);
                    } catch (Exception e) {
                        getRecorridoLineaCallback.errorGettingRecorridos();
                    }
                }
                else{
                    if(response.code() == 401){
                        new Thread(() -> {
                            // An empty token sends the flow to onLoggedOut on this thread;
                            // otherwise the same line and date are requested again on the UI
                            // thread.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        NodosLineaREST.getRecorridosLinea(context, activity,
                                                id_linea, date, getRecorridoLineaCallback));
                            }else {
                                getRecorridoLineaCallback.onLoggedOut();
                            }
                        }).start();
                    }else {
                        // Non-401 errors close the response without reading it, so no server
                        // message is surfaced.
                        response.close();
                        getRecorridoLineaCallback.errorGettingRecorridos();
                    }

                }

            }
        });
    }
}
