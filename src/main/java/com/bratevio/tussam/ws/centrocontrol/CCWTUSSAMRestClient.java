/*
 * Sends authorised requests to paths under URL. GET and POST start the shared LogTime timer and
 * hand off to buildClient. buildClient makes sure an access token exists, then createCall builds
 * the request with the stored bearer token and device id and enqueues it. When no token is stored,
 * getToken runs on a background thread, and the request is sent afterwards from the UI thread of
 * the given activity.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.TokenStatus;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CCWTUSSAMRestClient {

    private static final String URL = "https://api.transit.example/app-ws/ws/";

    /**
     * url is relative to URL. For example "avisos/getAll" becomes URL + "avisos/getAll" before
     * Constants.servidor is applied. A null json makes createCall send a GET.
     */
    public static void GET(Context context, Activity activity, String url, Callback callback) {
    	LogTime.startTime();
        Log.e("GET", URL + url);
        buildClient(context, activity, url, null, callback);
    }

    public static void POST(Context context, Activity activity, String url, String json, Callback callback) {
    	LogTime.startTime();
        Log.e("POST", URL + url);
        buildClient(context, activity, url, json, callback);
    }

    private static void buildClient(Context context, Activity activity, String url, String json, Callback callback) {
        buildClient(context, 45, activity, url, json, callback);
    }

    private static void buildClient(Context context, int readTimeout, Activity activity, String url, String json, Callback callback){
        // With an empty token and a null activity, no request is sent and callback is never
        // invoked.
        if (PreferencesManager.getToken(context).isEmpty()) {
            if (activity != null) {
                // getToken blocks, so it runs off the main thread. The client is built only after
                // getToken returns, so createCall reads the token it just saved, or the empty
                // string if it failed.
                new Thread(() -> {
                    TokenStatus.getToken(context);
                    activity.runOnUiThread(() -> {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(readTimeout, TimeUnit.SECONDS);

                        TokenStatus.disableSSLCertificates(builder);

                        OkHttpClient client = builder.build();

                        createCall(client, url, json, callback, context);
                    });

                }).start();
            }
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS);

            TokenStatus.disableSSLCertificates(builder);

            OkHttpClient client = builder.build();
            createCall(client, url, json, callback, context);
        }
    }

    private static void createCall(OkHttpClient client, String url, String json, Callback callback, Context context) {
        // The token is read at send time, not when GET or POST was called.
        String token = PreferencesManager.getToken(context);

        Request request;

        // A non-null json becomes a UTF-8 JSON POST body. With null the builder keeps its default
        // GET method.
        if (json != null) {
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
            request = new Request.Builder()
                    .url(Constants.servidor(URL + url))
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("deviceid", PreferencesManager.getDeviceId(context))
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(Constants.servidor(URL + url))
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("deviceid", PreferencesManager.getDeviceId(context))
                    .build();
        }

        client.newCall(request).enqueue(callback);
    }
}
