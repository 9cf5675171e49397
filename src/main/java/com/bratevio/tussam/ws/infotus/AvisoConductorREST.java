/*
 * Requests a suggested trip and posts a trip request to the solicitarViaje endpoint.
 * getViajeSugerido GETs a suggested trip for a line, direction and position. sendAvisoConductor
 * POSTs a JSON body built from a stop id, a Linea and a ViajeSugeridoResponse such as the one
 * getViajeSugerido delivers, reading the vehicle and direction from it. Both handle transport
 * failure, 2xx, 401 and other statuses the same way: a 401 refreshes the token on a new thread and
 * retries on the UI thread, and any other status is parsed as TUSSAMErrorWS.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.server.ViajeSugeridoResponse;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.centrocontrol.LogTime;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AvisoConductorREST {

    private static final String onGET = "get: AvisoConductorREST ";


    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";

    private static final String onErrorConexion = "errorConexion: AvisoConductorREST ";
    private static final String onError = "error: AvisoConductorREST ";

    private static final String GET_DURACION = "GET DURACION";

    /**
     * getViajeSugerido takes this nested interface, not the one of the same name in AbordoREST.
     */
    public interface OnViajeSugeridoCallBack {
        void succesGettingData(ViajeSugeridoResponse viajeSugerido);
        void errorWithData(TUSSAMErrorWS error);
        void errorGettingData();
        void onLoggedOut();
    }


    /**
     * The query order here is labelLinea, sentido, then coordinates in millionths of a degree.
     * Sentido 2 at latitud 37.5 and longitud -5.25 gives sentido=2&latE6=37500000&lngE6=-5250000.
     */
    public static void getViajeSugerido(final Context context, final Activity activity, String idLinea, int sentidoParada, double latitud, double longitud, final OnViajeSugeridoCallBack viajeSugeridoCallBack) {
        String uri = "cercanos/viajeSugerido?labelLinea=" + idLinea
                + "&sentido=" + sentidoParada
                + "&latE6=" + (long)(latitud*1E6)
                + "&lngE6=" + (long)(longitud*1E6);
        TUSSAMInfotusRestClient.GET(context, activity, uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_DURACION);
                viajeSugeridoCallBack.errorGettingData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        ViajeSugeridoResponse viajeSugerido = gson.fromJson(response.body().string(), ViajeSugeridoResponse.class);
                        viajeSugeridoCallBack.succesGettingData(viajeSugerido);
                    } catch (Exception e) {
                        viajeSugeridoCallBack.errorGettingData();
                    }
                }else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getViajeSugerido(context, activity, idLinea, sentidoParada, latitud, longitud, viajeSugeridoCallBack);
                            });

                        } else {
                            viajeSugeridoCallBack.onLoggedOut();
                        }
                    }).start();

                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    viajeSugeridoCallBack.errorWithData(error);
                }
            }
        });
    }



    /**
     * especificError receives either the server's error message or the message of an exception
     * thrown by successSendingViaje.
     */
    public interface OnSendViajeCallback {
        public void successSendingViaje();
        public void errorSendingViaje();
        public void especificError(String mensaje);
        public void onLoggedOut();
    }


    public static void sendAvisoConductor(int idParada, Linea linea, ViajeSugeridoResponse viajeSugeridoResponse,
                                          Activity activity, Context context,
                                          OnSendViajeCallback onSendViajeCallback) {
        // The body carries the stop code, the vehicle and direction from the suggested trip, and
        // the line label. If a put throws, the exception is printed and the partly filled object
        // is still posted.
        JSONObject params = new JSONObject();
        try {
            params.put("codigo", idParada);
            params.put("vehiculo", viajeSugeridoResponse.getVehiculo());
            params.put("labelLinea", linea.getLabel());
            params.put("sentido", viajeSugeridoResponse.getSentidoParada());
            Log.e("Params", "Params: "+params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TUSSAMInfotusRestClient.POST(context, activity, "solicitarViaje", params.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // LogTime.stopTime() is called first on both outcomes of the POST, before any
                // listener method.
                LogTime.stopTime();
               onSendViajeCallback.errorSendingViaje();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogTime.stopTime();
                Log.e("sendViaje", "Response code: "+response.code());
                // This logs the ResponseBody object, not its content, so the body is still unread
                // for the branches below.
                Log.e("sendViaje", "Response body: "+response.body());
                // Success here is narrower than isSuccessful alone, because the status must be 200
                // or 201; a 202 or 204 falls to the last branch.
                if (response.isSuccessful() & response.body() != null & (response.code() == 200 || response.code() == 201)) {
                    response.close();
                    // An exception thrown by successSendingViaje is caught and reported through
                    // especificError with its message.
                    try {
                        onSendViajeCallback.successSendingViaje();
                    } catch (Exception e) {
                        onSendViajeCallback.especificError(e.getMessage());
                    }
                }else if (response.code() == 401) {
                    response.close();
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                // The retry rebuilds the JSON from the same stop, line and
                                // suggested trip.
                                sendAvisoConductor(idParada, linea, viajeSugeridoResponse, activity, context, onSendViajeCallback);
                            });

                        } else {
                            onSendViajeCallback.onLoggedOut();
                        }
                    }).start();

                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    Log.e("errorResponse","Error Response: "+error.getMensaje());
                    // A parsed error without a message maps to the generic errorSendingViaje; one
                    // with a message goes to especificError.
                    if (error.getMensaje() == null) {
                        onSendViajeCallback.errorSendingViaje();
                    } else {
                        onSendViajeCallback.especificError(error.getMensaje());
                    }
                }
            }
        });
    }
}
