/*
 * Sends asynchronous GET and POST calls to the api route under BASE_URL, each through a fresh
 * OkHttpClient from buildClient that carries a BasicAuthInterceptor given USER, PASS and the
 * context. The endpoint is appended to URL and passed through Constants.servidor before the
 * request is built, and results reach the caller only through its Callback.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.content.Context;
import android.util.Log;

import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.ws.infotus.BasicAuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TUSSAMCentroControlRestClient {

    public static final String BASE_URL = "http://203.0.113.10/AppTUSSAM_CC/web/";
    private static final String URL = BASE_URL+"index.php?r=api/";
    private static final String USER = "api_user";
    private static final String PASS = "PASSWORD_PLACEHOLDER";
    private static final String REST_CLIENT_GET = "GET";
    private static final String REST_CLIENT_POST = "POST";
    private static final String REST_CLIENT = "TUSSAM_REST_CLIENT";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * enqueue returns at once, and OkHttp runs the callback later on its own dispatcher thread,
     * not the caller's.
     */
    public static void GET(Context context, String endPoint, Callback callback){
        OkHttpClient client = buildClient(context);
        Request request = new Request.Builder().url(Constants.servidor(URL+endPoint)).build();
        Log.e(REST_CLIENT,REST_CLIENT_GET+" "+URL+ " " + endPoint);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Any exception while building the call, such as a null data, is printed and swallowed, so the
     * callback is then never invoked.
     */
    static void POST(Context contex, String endPoint, JSONObject data, Callback callback) {
        try {
            OkHttpClient client = buildClient(contex);
            RequestBody body = RequestBody.create(JSON, data.toString());
            Request request = new Request.Builder()
                    .url(Constants.servidor(URL+endPoint))
                    .post(body)
                    .build();
            Log.e(REST_CLIENT,REST_CLIENT_POST+" "+URL+ " " + endPoint);
            client.newCall(request).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static OkHttpClient buildClient(Context contex) {
        // Uses a 45-second read timeout, while the connect timeout stays at 15 seconds.
        return buildClient(contex, 45);
    }

    /**
     * A new client is built for every call, so no connection pool is shared between requests.
     */
    private static OkHttpClient buildClient(Context contex, int timeOut) {
        return new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(USER,PASS,contex))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(timeOut,TimeUnit.SECONDS)
                .build();
    }

}
