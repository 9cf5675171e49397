/*
 * Sends authenticated GET and POST requests to one fixed Infotus base URL through OkHttp and
 * reports results through the caller's Callback. GET and POST log the full URL and pass to
 * buildClient, which adds the default read timeout. The timeout-taking buildClient first makes
 * sure a token is stored, fetching one on a background thread if needed. createCall then builds
 * the request with bearer and device headers and enqueues it. The token is read from
 * PreferencesManager only inside createCall, so a token fetched just before is the one sent.
 */
package com.bratevio.tussam.ws.infotus;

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

public class TUSSAMInfotusRestClient {
    /**
     * Each relative path is appended to this prefix, e.g. "estadoTarjeta/123" becomes URL +
     * "estadoTarjeta/123", before going through Constants.servidor.
     */
    private static final String URL = "https://api.busline.example/INFOTUS/api/v2/";

    //GET
    public static void GET(final Context context, final Activity activity, final String url, Callback callback) {
        Log.e("GET", URL + url);
        // A null body is what makes createCall build a GET rather than a POST.
        buildClient(context, activity, url, null, callback);
    }

    //POST
    public static void POST(final Context context, final Activity activity, final String url, final String jsonBody, Callback callback) {
        Log.e("POST", URL + url);
        buildClient(context, activity, url, jsonBody, callback);
    }

    private static void buildClient(final Context context, final Activity activity, final String url, final String jsonBody, Callback callback) {
        // The read timeout is in seconds; the connect timeout is fixed at 15 seconds in both
        // branches below.
        int timeout = 45;
        buildClient(context, timeout, activity, url, jsonBody, callback);
    }

    private static void buildClient(final Context context, final int timeout, final Activity activity, final String url, final String jsonBody, Callback callback) {
        // When no token is stored and activity is null, nothing is sent and the callback is never
        // called.
        if (PreferencesManager.getToken(context).isEmpty()) {
            // Without a token, fetch one first and only send the request when an activity can receive it
            if (activity != null) {
                // The token fetch runs off the calling thread, and the client is built only after
                // it returns.
                new Thread(() -> {
                    TokenStatus.getToken(context);
                    activity.runOnUiThread(() -> {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS);
                        OkHttpClient client = builder.build();
                        createCall(client, url, jsonBody, callback, context);
                    });
                }).start();
            }

        } else {
            // A new OkHttpClient is built for every request, with no shared pool between calls.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            createCall(client, url, jsonBody, callback, context);
        }
    }

    private static void createCall(OkHttpClient client, String url, String jsonBody, Callback callback, Context context) {
        Request request;
        String token = PreferencesManager.getToken(context);
        if (jsonBody != null) {
            // Any non-null jsonBody, even an empty one, produces a POST with a JSON UTF-8 content
            // type.
            RequestBody body = RequestBody.create(jsonBody, MediaType.parse("application/json; charset=utf-8"));
            request = new Request.Builder()
                    .url(Constants.servidor(URL + url))
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("deviceid", PreferencesManager.getDeviceId(context))
                    .post(body)
                    .build();
        } else {
            // With no method set, Request.Builder defaults to GET.
            request = new Request.Builder()
                    .url(Constants.servidor(URL + url))
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("deviceid", PreferencesManager.getDeviceId(context))
                    .build();
        }
        // enqueue returns at once; OkHttp calls onResponse or onFailure later on its own worker
        // thread, not the UI thread.
        client.newCall(request).enqueue(callback);
    }
}
