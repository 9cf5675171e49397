/*
 * Sends user account requests to a control-centre REST service and reports each outcome through
 * one of three callback interfaces: registration, validation, password change, removal, login,
 * token refresh, an active-list query and saving preferences. Each public method builds a JSON
 * body from its arguments and hands it, with a path name, to the static POST or GET of the REST
 * client, then returns. The result arrives later in an OkHttp Callback, whose handler wraps the
 * reply text in the response wrapper and maps it to a connection failure, an error with a message,
 * or a success. Only the login handler turns the reply data into domain objects (stops, cards,
 * alerts); the others pass the caller a single string or nothing. The class keeps no state beyond
 * constants, so its methods can be called in any order and repeated.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserREST {

    /**
     * Log prefixes: each log line joins one of these with a request name below, so the Logcat
     * output shows both the kind of event and which request produced it.
     */
    private static final String onError = "error: UserREST ";
    private static final String onErrorConexion = "errorConexion: UserREST ";
    private static final String onGET = "get: UserREST ";
    private static final String onPOST = "post: UserREST ";
    /**
     * These two are used as the Logcat tag itself, not as message text. Successes log under
     * onSuccess, and every error or failure path logs under onFailure.
     */
    private static final String onSuccess = "onSuccess";
    private static final String onFailure = "onFailure";

    //Nombre de las peticiones
    private static final String REGISTRAR_USUARIO = "REGISTRAR USUARIO";
    /**
     * Request names are used only in log messages. The server never sees them; it gets the path
     * string passed to POST or GET.
     */
    private static final String VALIDAR_USUARIO = "VALIDAR USUARIO";
    private static final String CAMBIAR_PASSWORD = "CAMBIAR PASSWORD";
    private static final String BAJA_SERVICIO = "BAJA SERVICIO";
    private static final String LOGIN_USUARIO = "LOGIN USUARIO";
    private static final String GC_ACTIVAS = "GC ACTIVAS";
    /**
     * There is one tag for each refreshToken overload, so the log shows whether the Context or the
     * Activity variant ran.
     */
    private static final String REFRESH_TOKEN_1 = "REFRESH TOKEN 1";
    private static final String REFRESH_TOKEN_2 = "REFRESH TOKEN 2";
    /**
     * Tags the loadPreferences request, which posts the user's preferences to the
     * guardarpreferencias path.
     */
    private static final String LOAD_PREFERENCES = "LOAD_PREFERENCES";

    //Campos que se usan en la clase
    private static final String JSON_ARRAY = "jsonArray";
    /**
     * ID and EMAIL are written into request bodies and are also read back from the login reply
     * data.
     */
    private static final String ID = "id";
    private static final String EMAIL = "email";
    private static final String JSON_FILTROS = "filtros";
    private static final String JSON_PARADAS = "paradas";
    private static final String JSON_TIPO = "tipo";
    private static final String JSON_TEMA = "tema";
    /**
     * Keys read only from the nested arrays of the login reply. Stops need id_parada, nombre and
     * filtros; cards need chip, nombre and tipo, with pass_name optional.
     */
    private static final String JSON_ID_PARADA = "id_parada";
    private static final String JSON_NOMBRE = "nombre";
    private static final String JSON_LABEL = "label";
    private static final String JSON_COLOR = "color";
    private static final String JSON_IDIOMA = "idioma";
    private static final String JSON_PASS_NAME = "pass_name";
    private static final String JSON_CHIP = "chip";
    private static final String JSON_TARJETAS = "tarjetas";
    private static final String JSON_ALERTAS = "alertas";
    /**
     * Language codes compared in doLogin's switch. The comparison is case-sensitive, so a
     * lower-case code falls to the default branch.
     */
    private static final String IDIOMA_ES = "ES";
    private static final String IDIOMA_EN = "EN";
    private static final String IDIOMA_FR = "FR";
    /**
     * The same key both reads subscriptions from the login reply and sends them in
     * loadPreferences.
     */
    private static final String SUSCRIPCIONES = "suscripciones";

    /**
     * Este metodo manda el email del usuario al centro de control para registrarlo
     *
     * @param activity  Activity de donde se llama
     * @param email     iemail del usuario
     * @param mCallback callback con el resultado
     */
    public static void registrarUsuario(final Activity activity, final String email,
                                        final OnOrdenUserCallback mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        // JSONObject.put only rejects a null key or a non-finite number, so with these constant
        // keys the catch is defensive. If it did fire, the request would still go out with the
        // fields added before the failure.
        try {
            // A null email throws NullPointerException here, which the JSONException catch does
            // not handle. It reaches the caller and no request is sent. Leading and trailing
            // whitespace is removed before sending.
            json.put(EMAIL, email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the whole request body, email included, at error level.
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + REGISTRAR_USUARIO + " --> " + json.toString());
        //hacer el post
        TUSSAMCentroControlRestClient.POST(activity, "iappusuario", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a transport problem (no connection, timeout or cancelled call)
                // here, separately from server errors. The caller can therefore tell a network
                // problem from a rejected request.
                Log.e(onFailure, onErrorConexion + REGISTRAR_USUARIO);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The checks run in order: an HTTP 2xx status, then a present body, then the
                // wrapper's own success flag. Only the third check passes a server message to the
                // caller; the first two pass the fixed onError text.
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body and closes it, so the body can be read
                            // only once. A failure while reading, or while the wrapper parses the
                            // text, is caught below.
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + REGISTRAR_USUARIO);
                                // If the caller's own success handler throws, the catch below
                                // reports that exception as an error as well. One request can then
                                // produce both a success and an error call.
                                mCallback.onOrdenUserSuccess();
                            } else {
                                Log.e(onFailure, onPOST + REGISTRAR_USUARIO);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + REGISTRAR_USUARIO);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + REGISTRAR_USUARIO);
                        // With no body there is no server message, so the caller gets the onError
                        // prefix text instead.
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + REGISTRAR_USUARIO);
                    mCallback.onOrdenUserError(onError);
                    // The body is never read on this path, so closing the response here frees its
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo manda los datos del usuario al centro de control para validar un nuevo email
     *
     * @param activity         Activity de donde se llama
     * @param email            iemail del usuario
     * @param password         password del usuario
     * @param tema             tema
     * @param idioma           idioma
     * @param codigoValidacion codigo de validacion
     * @param mCallback        callback con el resultado
     */
    public static void validarUsuario(final Activity activity,
                                      final String email,
                                      String password,
                                      int tema,
                                      String idioma,
                                      String codigoValidacion,
                                      final OnOrdenUserCallback_validarUsuario mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        // Only the email is trimmed. The password, validation code and language go as given, and
        // tema is sent as a JSON number.
        try {
            json.put(EMAIL, email.trim());
            json.put("codigo_validacion", codigoValidacion);
            json.put("password", password);
            json.put("idioma", idioma);
            json.put("tema", tema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + VALIDAR_USUARIO);
        // Unlike registrarUsuario, only the request name is logged here, not the body, so the
        // password does not appear in the log.
        TUSSAMCentroControlRestClient.POST(activity, "validar", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onErrorConexion + VALIDAR_USUARIO);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + VALIDAR_USUARIO);
                                // On success the caller gets the wrapper's data rather than its
                                // message.
                                mCallback.onOrdenUserSuccess(tussamResponse.getData());
                            } else {
                                Log.e(onFailure, onPOST + VALIDAR_USUARIO);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + VALIDAR_USUARIO);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + VALIDAR_USUARIO);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + VALIDAR_USUARIO);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo manda la contrasena vieja y la nueva al centro de control para cambiarla
     *
     * @param activity      Activity de donde se llama
     * @param id            id del usuario
     * @param passwordVieja contrasena actual
     * @param passwordNueva contrasena nueva
     * @param mCallback     callback con el resultado
     */
    public static void cambiarPassword(final Activity activity,
                                       final String id,
                                       final String passwordVieja,
                                       final String passwordNueva,
                                       final OnOrdenUserCallback mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        try {
            // The id arrives as text but is sent as a JSON number, so '42' goes out as 42. A
            // non-numeric id throws NumberFormatException, which this catch does not handle, so it
            // reaches the caller before any request is made.
            json.put(ID, Integer.parseInt(id));
            // Both passwords are sent as given, with no trimming or comparison on this side.
            json.put("password_vieja", passwordVieja);
            json.put("password_nueva", passwordNueva);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + CAMBIAR_PASSWORD);
        TUSSAMCentroControlRestClient.POST(activity, "cambiarpassword", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onErrorConexion + CAMBIAR_PASSWORD);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + CAMBIAR_PASSWORD);
                                // Success carries no data; the caller only learns that the server
                                // accepted the change.
                                mCallback.onOrdenUserSuccess();
                            } else {
                                Log.e(onFailure, onPOST + CAMBIAR_PASSWORD);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + CAMBIAR_PASSWORD);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + CAMBIAR_PASSWORD);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + CAMBIAR_PASSWORD);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo pide al centro de control dar de baja al usuario
     *
     * @param activity  Activity de donde se llama
     * @param id        id del usuario
     * @param mCallback callback con el resultado
     */
    public static void bajaServicio(final Activity activity,
                                    final String id,
                                    final OnOrdenUserCallback mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        try {
            // Here the id is sent as a JSON string, whereas cambiarPassword sends it as a number.
            json.put(ID, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + BAJA_SERVICIO + " --> " + json.toString());
        // Posts to the path eliminirusuario exactly as spelled. Like the other methods, it reports
        // a connection failure, an error message, or a success with no data.
        TUSSAMCentroControlRestClient.POST(activity, "eliminirusuario", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onErrorConexion + BAJA_SERVICIO);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + BAJA_SERVICIO);
                                mCallback.onOrdenUserSuccess();
                            } else {
                                Log.e(onFailure, onPOST + BAJA_SERVICIO);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + BAJA_SERVICIO);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + BAJA_SERVICIO);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + BAJA_SERVICIO);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }


    /**
     * Este metodo manda el email y el password para hacer login en el CENTRO_CONTROL
     *
     * @param activity      Activity de donde se llama
     * @param id            id interno del dispositivo
     * @param email         email del usuario
     * @param password      password que se ha introducido
     * @param mCallback callback con los datos del usuario
     */
    public static void doLogin(final Activity activity,
                               final String id,
                               final String email,
                               final String password,
                               final OnOrdenUserCallback_loginUsuario mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        try {
            json.put(ID, id);
            // tipo is always 1 in this body, the same value both refreshToken overloads send.
            json.put(JSON_TIPO, 1);
            json.put(EMAIL, email.trim());
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + LOGIN_USUARIO);
        TUSSAMCentroControlRestClient.POST(activity, "login", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure here logs with the onPOST prefix, but the caller still
                // receives onOrdenUserErrorConexion.
                Log.e(onFailure, onPOST + LOGIN_USUARIO);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + LOGIN_USUARIO);
                                // The data field must itself be JSON object text. If it is not,
                                // this constructor throws, and the caller gets onOrdenUserError
                                // with the parse message and none of the lists.
                                JSONObject jsonres = new JSONObject(tussamResponse.getData());
                                // The lists start empty and are passed even when the reply lacks
                                // their key, so the callback never receives null for them.
                                ArrayList<Parada> paradas = new ArrayList<>();
                                ArrayList<Tarjeta> tarjetas = new ArrayList<>();
                                ArrayList<Alerta> alertas = new ArrayList<>();
                                JSONArray suscripciones = new JSONArray();
                                // email, idioma, id and tema are required. If any of them is
                                // missing, getString or getInt throws and the whole login is
                                // reported as an error.
                                String femail = jsonres.getString(EMAIL);
                                String fidioma = jsonres.getString(JSON_IDIOMA);
                                int fID = jsonres.getInt(ID);
                                int ftema = jsonres.getInt(JSON_TEMA);
                                //codigo numerico del idioma: ES y desconocidos 1, EN 2, FR 3
                                int fidioma_int;
                                // For example, 'EN' gives 2 and 'FR' gives 3, while 'DE' or 'en'
                                // falls to the default branch and gives 1.
                                switch (fidioma) {
                                    case IDIOMA_ES:
                                        fidioma_int = 1;
                                        break;
                                    case IDIOMA_EN:
                                        fidioma_int = 2;
                                        break;
                                    case IDIOMA_FR:
                                        fidioma_int = 3;
                                        break;
                                    default:
                                        fidioma_int = 1;
                                        break;
                                }
                                //Control de las suscripciones
                                if (jsonres.has(SUSCRIPCIONES)) {
                                    // Each subscription is kept except for its display fields
                                    // nombre, label and color; any other keys pass through
                                    // unchanged. remove modifies the objects parsed from this
                                    // reply, which nothing else holds.
                                    JSONArray jsuscripciones = jsonres.getJSONArray(SUSCRIPCIONES);
                                    for (int x = 0; jsuscripciones.length() > x; x++) {
                                        // The cast assumes each array entry is an object. Any
                                        // other entry throws ClassCastException, which the catch
                                        // below reports as a login error.
                                        JSONObject jsuscripcion = (JSONObject) jsuscripciones.get(x);
                                        jsuscripcion.remove(JSON_NOMBRE);
                                        jsuscripcion.remove(JSON_LABEL);
                                        jsuscripcion.remove(JSON_COLOR);
                                        suscripciones.put(jsuscripcion);
                                    }
                                }
                                //Control de las paradas
                                if (jsonres.has(JSON_PARADAS)) {
                                    JSONArray jparadas = jsonres.getJSONArray(JSON_PARADAS);
                                    for (int x = 0; jparadas.length() > x; x++) {
                                        JSONObject jparada = (JSONObject) jparadas.get(x);
                                        // Only the id and name come from the reply. The
                                        // coordinates are set to 0.0, and the two reference fields
                                        // and two flags are set to null and false.
                                        Parada parada = new Parada(jparada.getInt(JSON_ID_PARADA),
                                                jparada.getString(JSON_NOMBRE),
                                                0.0, 0.0, 0.0, null, null, false, false);
                                        // filtros must be present as a string, and Parada parses
                                        // it itself. Each stop built from the reply is marked as a
                                        // favourite.
                                        parada.cargarFiltros(jparada.getString(JSON_FILTROS));
                                        parada.setFavorita(true);
                                        paradas.add(parada);
                                    }
                                }
                                //Control de las tarjetas
                                if (jsonres.has(JSON_TARJETAS)) {
                                    JSONArray jtarjetas = jsonres.getJSONArray(JSON_TARJETAS);
                                    for (int x = 0; jtarjetas.length() > x; x++) {
                                        JSONObject jtarjeta = (JSONObject) jtarjetas.get(x);
                                        Tarjeta tarjeta = new Tarjeta();
                                        // chip, nombre and tipo are required, while pass_name is
                                        // left unset when absent. tipo is stored as the card's
                                        // pass code, and each card is marked as a favourite.
                                        tarjeta.setChipNumber(jtarjeta.getString(JSON_CHIP));
                                        tarjeta.setName(jtarjeta.getString(JSON_NOMBRE));
                                        if (jtarjeta.has(JSON_PASS_NAME)) {
                                            tarjeta.setPassName(jtarjeta.getString(JSON_PASS_NAME));
                                        }
                                        tarjeta.setFavorita(true);
                                        tarjeta.setPassCode(jtarjeta.getInt(JSON_TIPO));
                                        tarjetas.add(tarjeta);
                                    }
                                }
                                //Control de las alertas
                                if (jsonres.has(JSON_ALERTAS)) {
                                    JSONArray jalertas = jsonres.getJSONArray(JSON_ALERTAS);
                                    for (int x = 0; jalertas.length() > x; x++) {
                                        JSONObject jalerta = (JSONObject) jalertas.get(x);
                                        // Alerta reads its own fields from the object. Any
                                        // exception it throws ends the whole login as an error,
                                        // with no partial lists delivered.
                                        Alerta alerta = new Alerta(jalerta);
                                        alertas.add(alerta);
                                    }
                                }

                                // The callback receives the integer language code, not the text.
                                // Subscriptions stay a JSONArray, while stops, cards and alerts
                                // are typed lists.
                                mCallback.onOrdenUserSuccess(femail, fID, suscripciones, paradas, tarjetas, ftema, fidioma_int, alertas);
                            } else {
                                Log.e(onFailure, onPOST + LOGIN_USUARIO);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + LOGIN_USUARIO);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + LOGIN_USUARIO);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + LOGIN_USUARIO);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo manda el id y el email para refrescar el token en el CENTRO_CONTROL
     *
     * @param context   Context de donde se llama
     * @param id        id interno del dispositivo
     * @param email     email del usuario
     * @param mCallback callback con el resultado
     */
    public static void refreshToken(final Context context,
                                    final String id,
                                    final String email,
                                    final OnOrdenUserCallback_validarUsuario mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        // The body is the same as doLogin's without the password: the id, tipo 1 and the trimmed
        // email.
        try {
            json.put(ID, id);
            json.put(JSON_TIPO, 1);
            json.put(EMAIL, email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + REFRESH_TOKEN_1 + " --> " + json.toString());
        // This overload accepts any Context, so it can be called without an Activity. Its reply
        // handling matches the Activity overload.
        TUSSAMCentroControlRestClient.POST(context, "refreshtoken", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onPOST + REFRESH_TOKEN_1);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + REFRESH_TOKEN_1);
                                // On success the caller gets the wrapper's message rather than its
                                // data, although validarUsuario uses the same callback type and
                                // passes data.
                                mCallback.onOrdenUserSuccess(tussamResponse.getMessage());
                            } else {
                                Log.e(onFailure, onPOST + REFRESH_TOKEN_1);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + REFRESH_TOKEN_1);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + REFRESH_TOKEN_1);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + REFRESH_TOKEN_1);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo manda el id y el email para refrescar el token en el CENTRO_CONTROL
     *
     * @param activity  Activity de donde se llama
     * @param id        id interno del dispositivo
     * @param email     email del usuario
     * @param mCallback callback con el resultado
     */
    public static void refreshToken(final Activity activity,
                                    final String id,
                                    final String email,
                                    final OnOrdenUserCallback_validarUsuario mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        // This method matches the Context overload except for the parameter type and the
        // REFRESH_TOKEN_2 log tag. Keep the request body and the reply handling of the two in step
        // when changing either.
        try {
            json.put(ID, id);
            json.put(JSON_TIPO, 1);
            json.put(EMAIL, email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        Log.e(JSON_ARRAY, JSON_ARRAY + " " + REFRESH_TOKEN_2 + " --> " + json.toString());
        TUSSAMCentroControlRestClient.POST(activity, "refreshtoken", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onPOST + REFRESH_TOKEN_2);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + REFRESH_TOKEN_2);
                                // As in the Context overload, the success string is the wrapper's
                                // message.
                                mCallback.onOrdenUserSuccess(tussamResponse.getMessage());
                            } else {
                                Log.e(onFailure, onPOST + REFRESH_TOKEN_2);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + REFRESH_TOKEN_2);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + REFRESH_TOKEN_2);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + REFRESH_TOKEN_2);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Este metodo consulta en el centro de control las GC activas
     *
     * @param activity  Activity de donde se llama
     * @param mCallback callback con el resultado
     */
    public static void gcActivas(final Activity activity,
                                 final OnOrdenUserCallback_validarUsuario mCallback) {
        //hacer el get
        TUSSAMCentroControlRestClient.GET(activity, "gcactivas", new Callback() {
            // This is a GET with no parameters or body, so only the path and callback are passed.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onGET + GC_ACTIVAS);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + GC_ACTIVAS);
                                // The active list arrives as the wrapper's data string; parsing it
                                // is left to the caller.
                                mCallback.onOrdenUserSuccess(tussamResponse.getData());
                            } else {
                                Log.e(onFailure, onPOST + GC_ACTIVAS);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + GC_ACTIVAS);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + GC_ACTIVAS);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + GC_ACTIVAS);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    /**
     * Invoca la peticion para guardar las preferencias del usuario
     *
     * @param activity      Activity de donde se llama
     * @param id            id del usuario
     * @param tema          tema
     * @param idioma        idioma
     * @param paradas       array de paradas
     * @param suscripciones array de suscripciones
     * @param tarjetas      array de tarjetas
     * @param alertas       alertas a preferencias
     * @param mCallback     callback con el resultado
     */
    public static void loadPreferences(final Activity activity,
                                       final int id,
                                       final int tema,
                                       final String idioma,
                                       final JSONArray paradas,
                                       final JSONArray suscripciones,
                                       final JSONArray tarjetas,
                                       final JSONArray alertas,
                                       final OnOrdenUserCallback_validarUsuario mCallback) {
        //preparar el post
        JSONObject json = new JSONObject();
        // The four arrays are inserted as given. A null array makes put remove the key instead, so
        // the server then gets no field of that name.
        try {
            // Here id is an int, while the other methods receive it as a String.
            json.put(ID, id);
            json.put(JSON_TEMA, tema);
            json.put(JSON_IDIOMA, idioma);
            json.put(SUSCRIPCIONES, suscripciones);
            json.put(JSON_PARADAS, paradas);
            json.put(JSON_TARJETAS, tarjetas);
            json.put(JSON_ALERTAS, alertas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hacer el post
        loge(JSON_ARRAY, JSON_ARRAY + " " + LOAD_PREFERENCES + " --> " + json.toString());
        // The body was logged through loge above because the arrays can make it longer than a
        // single Logcat entry holds.
        TUSSAMCentroControlRestClient.POST(activity, "guardarpreferencias", json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(onFailure, onPOST + LOAD_PREFERENCES);
                mCallback.onOrdenUserErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            TUSSAMResponse tussamResponse = new TUSSAMResponse(response.body().string());
                            if (tussamResponse.isSuccess()) {
                                Log.e(onSuccess, onPOST + LOAD_PREFERENCES);
                                // Success hands the wrapper's data back to the caller.
                                mCallback.onOrdenUserSuccess(tussamResponse.getData());
                            } else {
                                Log.e(onFailure, onPOST + LOAD_PREFERENCES);
                                mCallback.onOrdenUserError(tussamResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(onFailure, onError + LOAD_PREFERENCES);
                            Log.e(onFailure, onError + e.getMessage());
                            mCallback.onOrdenUserError(e.getMessage());
                        }
                    } else {
                        Log.e(onFailure, onError + LOAD_PREFERENCES);
                        mCallback.onOrdenUserError(onError);
                    }
                } else {
                    Log.e(onFailure, onError + LOAD_PREFERENCES);
                    mCallback.onOrdenUserError(onError);
                    response.close();
                }
            }
        });
    }

    //metodo para los logs, trocea el mensaje en bloques de 2000 caracteres
    private static void loge(String TAG, String msg) {
        // Splits msg into pieces of at most 2000 characters, each logged separately. For a
        // 4500-character message, msg.length()/2000 is 2, so i runs 0, 1, 2 and logs 0-2000,
        // 2000-4000 and 4000-4500. A null msg throws NullPointerException.
        int maxLength = 2000;
        // The bound uses <=, so a length that is an exact multiple of 2000, or zero, logs one
        // empty piece at the end. For example, 4000 characters gives 0-2000, 2000-4000 and
        // 4000-4000.
        for (int i = 0; i <= msg.length() / maxLength; i++) {
            int start = i * maxLength;
            int end = (i + 1) * maxLength;
            // Clamps the last piece to the message end so substring stays in range.
            end = end > msg.length() ? msg.length() : end;
            Log.e(TAG, msg.substring(start, end));
        }
    }

    //Interface
    public interface OnOrdenUserCallback {
        /**
         * Used by registrarUsuario, cambiarPassword and bajaServicio, whose successes carry no
         * data.
         */
        void onOrdenUserErrorConexion();

        /**
         * message can be a server message, the fixed onError text, or an exception message that
         * may be null.
         */
        void onOrdenUserError(String message);

        void onOrdenUserSuccess();
    }

    /**
     * Used only by doLogin. Success receives the parsed profile, with the language already mapped
     * to 1, 2 or 3.
     */
    public interface OnOrdenUserCallback_loginUsuario {
        void onOrdenUserErrorConexion();

        void onOrdenUserError(String message);

        void onOrdenUserSuccess(String email,
                                int id,
                                JSONArray suscripciones,
                                ArrayList<Parada> paradas,
                                ArrayList<Tarjeta> tarjetas,
                                int tema,
                                int idioma,
                                ArrayList<Alerta> alertas);
    }

    /**
     * Shared by validarUsuario, both refreshToken overloads, gcActivas and loadPreferences. The
     * success string is the wrapper's data for validarUsuario, gcActivas and loadPreferences, and
     * its message for both refreshToken overloads.
     */
    public interface OnOrdenUserCallback_validarUsuario {
        void onOrdenUserErrorConexion();

        void onOrdenUserError(String message);

        void onOrdenUserSuccess(String message);
    }
}
