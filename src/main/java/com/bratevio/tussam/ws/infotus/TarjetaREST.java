/*
 * Wraps three card endpoints of the Infotus client and turns each OkHttp response into a call on a
 * listener the caller supplies. For each endpoint, a successful response with a body is parsed,
 * with JSONObject into Tarjeta, with Gson into a list of Movimiento or with Gson into
 * EstadoTarjeta. A parse exception goes to onGetInfoError. A 401 refreshes the token on a new
 * thread and re-runs the same method on the activity's UI thread, or reports onLoggedOut if the
 * refresh returns an empty token. Other statuses are read as a TUSSAMErrorWS and its message is
 * passed on. getInfo and getEstadoTarjeta call the same path and differ only in how they parse the
 * result.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Movimiento;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ws.TokenStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class TarjetaREST {

    /**
     * Listener for getInfo. Methods may be called on OkHttp's worker thread or, for onLoggedOut,
     * on the refresh thread, so UI work must be posted by the implementer.
     */
    public interface OnTarjetaCallback {
        void onGetInfoErrorConexion();

        void onGetInfoSuccess(Tarjeta tarjeta);

        void onGetInfoError(String mensaje);

        void onLoggedOut();
    }

    /**
     * Listener for getMovimientos, with the same threading and 401 behaviour as OnTarjetaCallback.
     */
    public interface OnMovimientosCallback {
        void succesGettingMovimientos(ArrayList<Movimiento> movimientos);

        void errorGettingMovimientos();

        void onGetInfoError(String mensaje);

        void onLoggedOut();
    }
    /**
     * Listener for getEstadoTarjeta, with the same threading and 401 behaviour as the other
     * listeners.
     */
    public interface  OnEstadoTarjetaCallback{
        void successGettingTarjeta(EstadoTarjeta estadoTarjeta);

        void errorGettingEstadoTarjeta();

        void onGetInfoError(String mensaje);

        void onLoggedOut();
    }
    /**
     * These strings are only joined into log tags and messages.
     */
    private static final String GET_INFO_TARJETA = "GET INFO TARJETA";
    private static final String onErrorConexion = "errorConexion: TarjetaREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";
    private static final String onError = "error: TarjetaREST ";
    private static final String onGET = "get: TarjetaREST ";

    public static void getInfo(final Context context, final Activity activity, final String cardId, final TarjetaREST.OnTarjetaCallback callback) {
        TUSSAMInfotusRestClient.GET(context, activity, "estadoTarjeta/" + cardId, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.d(onFailure, onErrorConexion + GET_INFO_TARJETA);
                // This is reached on network errors, timeouts or cancellation, where no HTTP
                // status exists.
                callback.onGetInfoErrorConexion();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess, onGET + GET_INFO_TARJETA);
                        // The body can be read only once; any JSON or Tarjeta constructor
                        // exception falls to the catch and becomes onGetInfoError.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Tarjeta tarjeta = new Tarjeta(jsonObject);
                        callback.onGetInfoSuccess(tarjeta);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_INFO_TARJETA);
                        Log.e(onFailure, onError + e.getMessage());
                        callback.onGetInfoError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    // The body is not read on this path, so it is closed to release the
                    // connection.
                    response.close();
                    new Thread(() -> {
                        String token = TokenStatus.refreshToken(context);
                        // An empty token from the refresh is the only case reported as logged out.
                        if (!token.equals("")) {
                            // The retry re-enters getInfo, which sends the refreshed token. Each
                            // further 401 repeats the refresh and retry until a different result
                            // or an empty token.
                            activity.runOnUiThread(() -> TarjetaREST.getInfo(context, activity, cardId, callback));
                        } else {
                            // This runs on the refresh thread, not the UI thread.
                            callback.onLoggedOut();
                        }
                    }).start();
                } else {
                    Log.e(onFailure, onError + GET_INFO_TARJETA);
                    // This branch is reached on non-401 error statuses and also on a 2xx with a
                    // null body. A null body makes requireNonNull throw instead of calling the
                    // listener.
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    callback.onGetInfoError(error.getMensaje());
                }

            }
        });
    }

    public static void getMovimientos(final Context context, final Activity activity, final String cardID, final TarjetaREST.OnMovimientosCallback callback) {
        TUSSAMInfotusRestClient.GET(context, activity, "operacionesTarjeta/" + cardID, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Connection failures reach the listener without the exception or any message.
                callback.errorGettingMovimientos();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        System.out.println();
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<Movimiento>, which erasure would otherwise lose. A "[]" body
                        // gives an empty list.
                        Type listType = new TypeToken<ArrayList<Movimiento>>() {
                        }.getType();
                        ArrayList<Movimiento> movimientos = gson.fromJson(response.body().string(), listType);

                        callback.succesGettingMovimientos(movimientos);
                    } catch (Exception e) {
                        // Unlike getInfo, parse failures here are not logged, only passed to the
                        // listener.
                        callback.onGetInfoError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    response.close();
                    new Thread(() -> {
                        String token = TokenStatus.refreshToken(context);
                        if (!token.equals("")) {
                            activity.runOnUiThread(() -> TarjetaREST.getMovimientos(context, activity, cardID, callback));
                        } else {
                            callback.onLoggedOut();
                        }
                    }).start();
                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    callback.onGetInfoError(error.getMensaje());
                }

            }
        });
    }

    public static void  getEstadoTarjeta(final Context context,final Activity activity, final String cardId,final TarjetaREST.OnEstadoTarjetaCallback callback){
        // Uses the same path as getInfo, but the body is mapped by Gson into EstadoTarjeta instead
        // of through a JSONObject into Tarjeta.
        TUSSAMInfotusRestClient.GET(context, activity, "estadoTarjeta/" + cardId, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callback.errorGettingEstadoTarjeta();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        EstadoTarjeta estadoTarjeta = gson.fromJson(response.body().string(), EstadoTarjeta.class);
                        callback.successGettingTarjeta(estadoTarjeta);
                    } catch (Exception e) {
                        callback.onGetInfoError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    // The refresh and UI-thread retry follow the same pattern as getInfo's 401
                    // branch.
                    new Thread(() -> {
                        String token = TokenStatus.refreshToken(context);
                        if (!token.equals("")) {
                            activity.runOnUiThread(() -> TarjetaREST.getEstadoTarjeta(context, activity, cardId, callback));
                        } else {
                            callback.onLoggedOut();
                        }
                    }).start();
                } else {
                    // Error bodies are translated the same way as in the other two methods.
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    callback.onGetInfoError(error.getMensaje());
                }
            }
        });

    }
}
