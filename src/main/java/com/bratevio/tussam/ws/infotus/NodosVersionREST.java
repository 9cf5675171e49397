/*
 * Downloads the nodes for a given version number from the "nodos/<version>" path and turns each
 * element of the returned JSON array into a NodosVersion. getNodosVersion hands the list to
 * OnGetNodosVersionCallback. Parse and HTTP errors go to its error method and network failures to
 * its connection method. On a 401 it refreshes the token on a new thread and, if a token comes
 * back, repeats the request with the same version on the activity's UI thread; otherwise it calls
 * onLoggedOut.
 */
package com.bratevio.tussam.ws.infotus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.ent.NodosVersion;
import com.bratevio.tussam.ws.TokenStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodosVersionREST {

    private static final String onGET = "get: NodosVersionREST ";
    private static final String onSuccess = "onSuccess";
    private static final String onError = "error: NodosVersionREST ";
    private static final String onErrorConexion = "errorConexion: NodosVersionREST ";
    private static final String onFailure = "onFailure";
    private static final String GET_NODOS_VERSION = "GET NODOS VERSION";

    /**
     * Receiver for node lists; onLoggedOut is called from a background thread.
     */
    public interface OnGetNodosVersionCallback{
        void onGetNodosVersion(ArrayList<NodosVersion> nodos);
        void onGetNodosVersionError(String mensaje);
        void onGetNodosVersionErrorConexion();

        void onLoggedOut();
    }

    /**
     * The version is appended unchanged to the path, so 12 requests "nodos/12".
     */
    public static void getNodosVersion(Context context, Activity activity, final int version,
                                       final OnGetNodosVersionCallback onGetNodosVersionCallback){
        TUSSAMInfotusRestClient.GET(context,activity,"nodos/"+version, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(onFailure, onErrorConexion + GET_NODOS_VERSION);
                onGetNodosVersionCallback.onGetNodosVersionErrorConexion();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Log.e(onSuccess,onGET + GET_NODOS_VERSION);
                        ArrayList<NodosVersion> nodos = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for(int i=0;i<jsonArray.length();i++ ){
                            // Each element must be a JSON object; any other type throws in the
                            // cast and is reported through onGetNodosVersionError.
                            JSONObject nodo = (JSONObject)jsonArray.get(i);
                            nodos.add(new NodosVersion(nodo));
                        }
                        // An exception thrown by onGetNodosVersion itself is also caught below and
                        // reported as an error.
                        onGetNodosVersionCallback.onGetNodosVersion(nodos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(onFailure, onError + GET_NODOS_VERSION);
                        Log.e(onFailure, onError + e.getMessage());
                        onGetNodosVersionCallback.onGetNodosVersionError(e.getMessage());
                    }
                }
                else {
                    if(response.code() == 401){
                        new Thread(() -> {
                            // An empty string from refreshToken means the refresh failed.
                            if(!TokenStatus.refreshToken(context).equals("")){
                                activity.runOnUiThread(() ->
                                        NodosVersionREST.getNodosVersion(context, activity, version,
                                                onGetNodosVersionCallback));
                            }else {
                                onGetNodosVersionCallback.onLoggedOut();
                            }

                        }).start();
                    }else {
                        Log.e(onFailure, onError + GET_NODOS_VERSION);
                        // A null error body throws from requireNonNull out of onResponse; invalid
                        // JSON gives a null mensaje.
                        TUSSAMErrorWS errorWS = new TUSSAMErrorWS(Objects.requireNonNull(response.body()).string());
                        onGetNodosVersionCallback.onGetNodosVersionError(errorWS.getMensaje());
                    }

                }
            }
        });
    }

}
