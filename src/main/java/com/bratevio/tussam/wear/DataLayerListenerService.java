/*
 * Answers a paired Wear device over the Data Layer. The device writes data items on the request
 * paths, and this service replies by writing items on the reply paths. Favourite stops are read
 * from the local database and sent as a list of DataMaps. Estimates for one stop are fetched over
 * the network and sent only when the callback delivers them. Each reply carries the current time
 * in milliseconds under "time", so it differs from the previous item, since the Data Layer only
 * notifies on changed data; all writes share the client built in onCreate.
 */
package com.bratevio.tussam.wear;

import android.net.Uri;
import android.util.Log;

import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ws.infotus.EstimacionesREST;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DataLayerListenerService  extends WearableListenerService {


    /**
     * This service writes the first two paths; the REQ paths are the ones onDataChanged reacts to.
     */
    public static final String ETIMATES_PATH = "/pTw-estimates";
    public static final String FAVSTOPS_PATH = "/pTw-favstops";

    public static final String REQ_ESTIMACIONES_PATH = "/wTp-request-estimaciones";
    public static final String REQ_FAVSTOPS_PATH = "/wTp-request-favstops";

    private static final String TAG = "DataLayerService";
    private TussamDatabaseHelper db;

    private ArrayList<Parada> favoritas;
    GoogleApiClient mGoogleApiClient;
    /**
     * Logs only when debug logging is enabled for the given tag.
     */
    public static void LOGD(final String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public DataLayerListenerService() {}

    public void send_estimates(final String pathR, final int id){
        final PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(pathR);
        Log.d("","send_estimates "+ pathR);
        // The time is taken before the network call, so it marks when the request arrived, not
        // when the estimates came back.
        long time = System.currentTimeMillis();
        EstimacionesREST.getEstimaciones(this, null, id, new EstimacionesREST.OnGetParadaEstimacionesCallback() {
            Parada selectedParada;
            Dao<Parada, Integer> paradasDao;
            @Override
            public void onGetParadaEstimaciones(Parada parada) {
                db = TussamDatabaseHelper.getInstance(getBaseContext());
                try {
                    paradasDao = db.getParadasDao();
                    // If the stop has a local row, its filters are carried over to the fresh
                    // estimate. The favourite flag is set on that row only in memory.
                    Parada tempParada = paradasDao.queryForId(id);
                    if (tempParada != null) {
                        selectedParada = tempParada;
                        selectedParada.setFavorita(true);
                    }
                } catch (SQLException e) {e.printStackTrace();}
                // Without a local row, or with no saved filters, the filters default to all of the
                // stop's correspondencias.
                if (selectedParada == null || selectedParada.getFiltros() == null) {
                    parada.setFiltros(new ArrayList<>(parada.getCorrespondencias()));
                } else {
                    parada.setFiltros(new ArrayList<>( selectedParada.getFiltros()));
                }
                // The reply is built from the network result, not from the local row.
                selectedParada = parada;

                putDataMapRequest.getDataMap().putDataMapArrayList("array_request", selectedParada.getEstimacionesToDataMap());
                putDataMapRequest.getDataMap().putString("time",String.valueOf(time));
                sendDataMap(putDataMapRequest);
            }
            // The logout and error callbacks do nothing, so the device receives no reply when the
            // fetch fails.
            @Override
            public void onLoggedOut() {}
            @Override
            public void onGetParadaEstimacionesErrorConexion() {}
            @Override
            public void onGetParadaEstimacionesError(String message) {}
        });
    }

    public void sendDataMap(PutDataMapRequest putDataMapRequest){
        // Failures are only logged; the caller is not told and the put is not retried.
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(getmGoogleApiClient(), putDataMapRequest
                .asPutDataRequest());
        pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(final DataApi.DataItemResult result) {
                if (!result.getStatus().isSuccess()) {
                    Log.e(TAG, "ERROR: failed to putDataItem, status code: " + result.getStatus().getStatusCode());
                }
            }
        });
    }

    /**
     * Sends every Parada row returned by queryForAll. An empty table still sends an empty list
     * with a new time; a failed query sends nothing.
     */
    public void send_StopsFav(final String pathR){
        ArrayList<DataMap> dataMaps = new ArrayList<>();
        long time = System.currentTimeMillis();
        db = TussamDatabaseHelper.getInstance(getBaseContext());
        try {favoritas = (ArrayList<Parada>) db.getParadasDao().queryForAll();
        } catch (SQLException e) {e.printStackTrace(); return;}
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(pathR);
        if (favoritas.size() != 0) {
            for (Parada parada : favoritas) {
                dataMaps.add(parada.ToDataMap());
            }
        }
        putDataMapRequest.getDataMap().putDataMapArrayList("array_request", dataMaps);
        putDataMapRequest.getDataMap().putString("time",String.valueOf(time));
        sendDataMap(putDataMapRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // Favourites are pushed as soon as the service is created.
        send_StopsFav(FAVSTOPS_PATH);
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Releases the client that onCreate built and connected.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // A message on the path "aTs" also triggers a push of the favourite stops.
        if (messageEvent.getPath().equals("aTs")) {
            send_StopsFav(FAVSTOPS_PATH);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

            LOGD(TAG, "onDataChanged: " + dataEvents);
            if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                // Waits up to 30 seconds for a connection. If it fails, the whole batch of events
                // goes unanswered.
                ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "DataLayerListenerService failed to connect to GoogleApiClient, error code: " + connectionResult.getErrorCode());
                    return;
                }
            }

            // Answer the watch's requests for favourite stops or stop estimates.
            for (DataEvent event : dataEvents) {
                Uri uri = event.getDataItem().getUri();
                String path = uri.getPath();

                if (REQ_FAVSTOPS_PATH.equals(path)) {
                    LOGD(TAG, "onDataChanged: "+REQ_FAVSTOPS_PATH);
                    LOGD(TAG, "onDataChanged: "+"RESPONDIENDO SOLICITUD");
                    send_StopsFav(FAVSTOPS_PATH);
                    LOGD(TAG, "onDataChanged: "+"SOLICITUD RESPONDIDA");
                }else if (REQ_ESTIMACIONES_PATH.equals(path)) {
                    LOGD(TAG, "onDataChanged: "+REQ_ESTIMACIONES_PATH);
                    LOGD(TAG, "onDataChanged: "+"RESPONDIENDO SOLICITUD");
                    // The request item carries the wanted stop id under "request_stop".
                    DataMap dataMap = DataMap.fromByteArray(event.getDataItem().getData());
                    int id = dataMap.getInt("request_stop");
                    // Returns at once; the reply is written later, when the estimates callback
                    // fires.
                    send_estimates(ETIMATES_PATH,id);
                    LOGD(TAG, "onDataChanged: "+ "SOLICITUD RESPONDIDA");
                }
            }
        }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }
}
