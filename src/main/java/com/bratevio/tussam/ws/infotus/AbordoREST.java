/*
 * Turns bus, stop and line queries into GET requests on TUSSAMInfotusRestClient and reports each
 * outcome through a listener interface supplied by the caller. Each method builds a relative path
 * with a query string, and its anonymous OkHttp Callback branches on the response. A 2xx reply
 * with a body is parsed into the success call, by JSONObject in getDuracion and by Gson elsewhere.
 * A 401 starts a thread that refreshes the token through TokenStatus and reissues the same call on
 * the UI thread. Any other status is wrapped in TUSSAMErrorWS. No retry count is kept, so each 401
 * after a successful refresh starts another round of refresh and call.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.server.BusLineaResponse;
import com.bratevio.tussam.ent.server.BusSugeridoResponse;
import com.bratevio.tussam.ent.server.DuracionViajeResponse;
import com.bratevio.tussam.ent.server.ViajeSugeridoResponse;
import com.bratevio.tussam.ent.server.nodosLineaResponse.NodoResponse;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.TokenStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AbordoREST {

    /**
     * Prefixes for the messages passed to Log; they carry the class name.
     */
    private static final String onGET = "get: AbordoREST ";

    /**
     * Log tags that separate successful requests from failed ones.
     */
    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";

    private static final String onErrorConexion = "errorConexion: AbordoREST ";
    private static final String onError = "error: AbordoREST ";

    /**
     * Operation name appended to the log messages of every request method in this class, not only
     * getDuracion.
     */
    private static final String GET_DURACION = "GET DURACION";

    /**
     * Listener for getDuracion. onGetDuracion receives the integer read from the reply,
     * onGetDuracionErrorConexion a transport failure, onGetDuracionError a parse failure or the
     * server's error text, and onLoggedOut a failed token refresh.
     */
    public interface OnAbordoCallback {
        public void onGetDuracion(int duracion);
        public void onGetDuracionErrorConexion();
        public void onGetDuracionError(String mensaje);
        public void onLoggedOut();
    }

    /**
     * Requests the duracion value for a bus and a stop. With codigoBus "123" and codigoParada 45
     * the path is duracion?bus=123&nodo=45, and codigoBus goes into the query as is, without URL
     * encoding.
     */
    public static void getDuracion(final Context context, final Activity activity, String codigoBus, int codigoParada, final OnAbordoCallback callback) {
        String endPoint = "duracion?bus=" + codigoBus+"&nodo="+codigoParada;
        TUSSAMInfotusRestClient.GET(context, activity, endPoint, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(onFailure,onErrorConexion + GET_DURACION);
                callback.onGetDuracionErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx status with a body counts as success; a 2xx reply whose body is null
                // falls through to the last branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess, onGET + GET_DURACION);
                        // string() consumes the body, which can be read once. An exception thrown
                        // here, by getInt or by the listener's own onGetDuracion, lands in the
                        // catch below and is reported through onGetDuracionError with the
                        // exception message.
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        // getInt throws if the key is missing or its value is not numeric; a
                        // numeric string such as "12" is accepted.
                        int duracion = jsonObj.getInt("duracion");
                        callback.onGetDuracion(duracion);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_DURACION);
                        Log.e(onFailure, onError + e.getMessage());
                        callback.onGetDuracionError(e.getMessage());
                    }
                } else if (response.code() == 401) {
                    // The body is not read on this path, so the response is closed to release it
                    // before the refresh.
                    response.close();
                    // The token refresh runs on a new thread, and any non-empty string it returns
                    // is taken as a successful refresh.
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            // The retry is posted to the activity's UI thread with unchanged
                            // arguments, and its outcome reaches the same callback.
                            activity.runOnUiThread(() -> {
                                getDuracion(context, activity, codigoBus, codigoParada, callback);
                            });

                        } else {
                            // onLoggedOut runs on the refresh thread, not on the UI thread.
                            callback.onLoggedOut();
                        }
                    }).start();

                } else {
                    Log.e(onFailure, onError + GET_DURACION);
                    // Any other status is expected to carry an error body that TUSSAMErrorWS
                    // parses. If the body is null, requireNonNull throws NullPointerException out
                    // of onResponse and no listener method is called.
                    TUSSAMErrorWS error =  new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    callback.onGetDuracionError(error.getMensaje());
                }
            }
        });
    }



    /**
     * The listener interfaces below share one shape. Each has a success method for the parsed
     * entity, errorWithData for the server's parsed error body, a plain error method for transport
     * or parse failures, and onLoggedOut for a failed token refresh.
     */
    public interface OnBusesLineaCallBack {
        public void successGettingBusesLinea(BusLineaResponse busLinea);
        public void errorWithData(TUSSAMErrorWS error);
        public void errorGettingBusesLinea();
        public void onLoggedOut();
    }

    public interface OnViajeSugeridoCallBack {
        public void succesGettingData(ViajeSugeridoResponse viajeSugerido);
        public void errorWithData(TUSSAMErrorWS error);
        public void errorGettingData();
        public void onLoggedOut();
    }

    public interface OnBusSugeridoCallBack {
        public void succesGettingData(BusSugeridoResponse busSugerido);
        public void errorWithData(TUSSAMErrorWS error);
        public void errorGettingData();
        public void onLoggedOut();
    }

    public interface OnNodosLineaCallBack {
        public void succesGettinNodosLinea(ArrayList<NodoResponse> nodosLinea);
        public void errorWithData(TUSSAMErrorWS error);
        public void errorGettingNodosLinea();
        public void onLoggedOut();
    }

    public interface OnDuracionviajeCallBack{
        public void successGettingDuracion(DuracionViajeResponse duracionViaje);
        public void errorWithData(TUSSAMErrorWS error);
        public void errorGettingDuracion();
        public void onLoggedOut();
    }

    /**
     * Asks for a suggested bus on a line near a position. Coordinates are sent as integers in
     * millionths of a degree, cut toward zero by the long cast, so latitud 37.5 and longitud -5.25
     * become latE6=37500000 and lngE6=-5250000.
     */
    public static void getBusSugerido(final Context context, final Activity activity, String idLinea, double latitud, double longitud, int sentido, final OnBusSugeridoCallBack busSugeridoCallBack) {
        String uri = "buses/sugerido?labelLinea=" + idLinea
                + "&latE6=" + (long)(latitud*1E6)
                + "&lngE6=" + (long)(longitud*1E6)
                + "&sentido=" + sentido;
        TUSSAMInfotusRestClient.GET(context, activity,uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure,onErrorConexion + GET_DURACION);
                busSugeridoCallBack.errorGettingData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        // Gson maps the JSON fields onto BusSugeridoResponse. Malformed JSON
                        // throws and is reported as errorGettingData without details, and an empty
                        // body yields null, which is passed to succesGettingData.
                        BusSugeridoResponse busSugerido = gson.fromJson(response.body().string(), BusSugeridoResponse.class);
                        busSugeridoCallBack.succesGettingData(busSugerido);
                    } catch (Exception e) {
                        busSugeridoCallBack.errorGettingData();
                    }
                }else if (response.code() == 401) {
                    // Same refresh and retry as in getDuracion, reissuing getBusSugerido with the
                    // original coordinates and direction.
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getBusSugerido(context, activity, idLinea,latitud,longitud,sentido, busSugeridoCallBack);
                            });

                        } else {
                            busSugeridoCallBack.onLoggedOut();
                        }
                    }).start();

                } else {
                    // Unlike getDuracion, the whole TUSSAMErrorWS goes to the listener rather than
                    // only its message.
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    busSugeridoCallBack.errorWithData(error);
                }
            }
        });
    }



    /**
     * Fetches the stops of a line in one direction for the server date. With idLinea 5 and sentido
     * 1 the path is nodosLinea/5?sentido=1&fecha= followed by the date string. The date is
     * computed on every call, including the retry after a token refresh.
     */
    public static void getNodosLinea(final Context context, final Activity activity, int idLinea, int sentido, final OnNodosLineaCallBack nodosLineaCallBack) {
        String uri = "nodosLinea/" + idLinea
                + "?sentido=" + sentido
                + "&fecha=" + TUSSAMUtils.getServerStringDate();

        TUSSAMInfotusRestClient.GET(context, activity,uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure,onErrorConexion + GET_DURACION);
                nodosLineaCallBack.errorGettingNodosLinea();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<NodoResponse> at run time, so Gson builds NodoResponse
                        // elements instead of generic maps.
                        ArrayList<NodoResponse> nodosLinea = gson.fromJson(response.body().string(), new TypeToken<ArrayList<NodoResponse>>(){}.getType());
                        nodosLineaCallBack.succesGettinNodosLinea(nodosLinea);
                    } catch (Exception e) {
                        nodosLineaCallBack.errorGettingNodosLinea();
                    }
                }else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getNodosLinea(context, activity, idLinea,sentido, nodosLineaCallBack);
                            });

                        } else {
                            nodosLineaCallBack.onLoggedOut();
                        }
                    }).start();

                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    nodosLineaCallBack.errorWithData(error);
                }
            }
        });
    }

    /**
     * Reads the position of one bus on a line: labelLinea "C1" with idBus 402 gives
     * buses/posicion?labelLinea=C1&numBus=402.
     */
    public static void getInfoBus(final Context context, final Activity activity, String idLinea, int idBus, final OnBusesLineaCallBack callBack) {

        String uri = "buses/posicion?labelLinea=" + idLinea
                + "&numBus=" + idBus;
        TUSSAMInfotusRestClient.GET(context, activity,uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure,onErrorConexion + GET_DURACION);
                callBack.errorGettingBusesLinea();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        BusLineaResponse busLinea = gson.fromJson(response.body().string(), BusLineaResponse.class);
                        callBack.successGettingBusesLinea(busLinea);
                    } catch (Exception e) {
                        callBack.errorGettingBusesLinea();
                    }
                }else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getInfoBus(context, activity, idLinea, idBus, callBack);
                            });

                        } else {
                            callBack.onLoggedOut();
                        }
                    }).start();

                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    callBack.errorWithData(error);
                }
            }
            }
        );
    }

    /**
     * Calls the same duracion endpoint as getDuracion, but maps the whole reply onto
     * DuracionViajeResponse through Gson and reports through OnDuracionviajeCallBack, which splits
     * errors into errorWithData and errorGettingDuracion.
     */
    public static void getDuracionViaje(final Context context, final Activity activity, int vehiculo, int parada, final OnDuracionviajeCallBack onDuracionviajeCallBack){
        String uri = "duracion?bus=" + vehiculo
                + "&nodo=" + parada;

        TUSSAMInfotusRestClient.GET(context, activity,uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure,onErrorConexion + GET_DURACION);
                onDuracionviajeCallBack.errorGettingDuracion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        DuracionViajeResponse duracionViaje = gson.fromJson(response.body().string(), DuracionViajeResponse.class);
                        onDuracionviajeCallBack.successGettingDuracion(duracionViaje);
                    } catch (Exception e) {
                        onDuracionviajeCallBack.errorGettingDuracion();
                    }
                }else if (response.code() == 401) {
                    new Thread(() -> {
                        if (!TokenStatus.refreshToken(context).equals("")) {
                            activity.runOnUiThread(() -> {
                                getDuracionViaje(context, activity, vehiculo, parada, onDuracionviajeCallBack);
                            });

                        } else {
                            onDuracionviajeCallBack.onLoggedOut();
                        }
                    }).start();

                } else {
                    TUSSAMErrorWS error = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                    onDuracionviajeCallBack.errorWithData(error);
                }
            }
        });

    }
}
