/*
 * Android home-screen widget provider that shows, per widget instance, either a saved favourite
 * stop or one stop from a list of nearby stops found by device location. pushWidgetUpdate draws a
 * widget: it points every button at a one-shot broadcast carrying an action tag and the widget id,
 * then fills in the stop name. Nearby stops come from a chain: getLocation starts continuous
 * location updates and schedules a 2-second check. The check uses the fix collected, or else falls
 * back to the last known location, and getNodosCercanos then stops updates, queries
 * NodosCercanosREST, replaces nodosCercanos and notifies the single stored callback. Mode, nearby
 * list, latest fix and the in-progress flag are static, so all widget instances share them.
 */
package com.bratevio.tussam.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;

import com.bratevio.tussam.AppTUSSAMApplication;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.infotus.NodosCercanosREST;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;

public class MyWidget extends AppWidgetProvider {

    /**
     * Each tag is set as the intent action in makeControlPendingIntent, which is how the receiving
     * side tells the widget's buttons apart.
     */
    public static final String WIDGET_TAG_ACTUALIZAR = "com.bratevio.tussam.action.actualizar";
    public static final String WIDGET_TAG_IZQUIERDA = "com.bratevio.tussam.action.izquierda";
    public static final String WIDGET_TAG_DERECHA = "com.bratevio.tussam.action.derecha";
    public static final String WIDGET_TAG_ABRIR = "com.bratevio.tussam.action.abrir";
    public static final String WIDGET_TAG_CAMBIO = "com.bratevio.tussam.action.cambio";
    public static final String WIDGET_TAG_CERCANAS = "com.bratevio.tussam.action.cercanas";
    public static final String WIDGET_TAG_FAVORITAS = "com.bratevio.tussam.action.favoritas";

    /**
     * Set while a location lookup is in flight so pushWidgetUpdate does not start a second one;
     * cleared when permissions or location services are missing, and when the 2-second check runs.
     */
    private static boolean gettingParadaCercana = false;
    /**
     * Latest fix, written by the continuous listener or by the last-location fallback; the REST
     * success and error handlers reset it to null.
     */
    private static Location currentLocation;

    /**
     * Indexed with AppTUSSAMApplication.getIndiceParadaCercana(); replaced, not appended to, by
     * each nearby query.
     */
    static ArrayList<Parada> nodosCercanos = new ArrayList<>();
    /**
     * True shows the stop saved for the widget; false shows the entry of nodosCercanos at the
     * current index.
     */
    static boolean isShowingParadasFavoritas = true;

    /**
     * The widget id is the request code, so instances get separate PendingIntents; the differing
     * actions keep each button's intent separate within one instance. FLAG_ONE_SHOT lets each
     * intent fire once, which is why every render rebuilds all of them.
     */
    public static PendingIntent makeControlPendingIntent(Context context, String tag, int appWidgetId) {
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.setAction(tag);
        // Lets the broadcast reach the app even while the package is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * checkGetNodosCercanos starts a location lookup with a null callback, so its result is only
     * stored; showCargando replaces the stop name with the loading text after everything else is
     * drawn.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews, int appWidgetId, boolean checkGetNodosCercanos, boolean showCargando) {
        Parada parada = null;

        // The lookup is asynchronous, so this render still uses the list from the previous lookup.
        if (checkGetNodosCercanos && !gettingParadaCercana) {
            getLocation(context, null);
        }

        int[] appWidgetIds = new int[1];
        appWidgetIds[0] = appWidgetId;

        remoteViews.setOnClickPendingIntent(R.id.nombre_parada, makeControlPendingIntent(context, WIDGET_TAG_CAMBIO, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.actualizar, makeControlPendingIntent(context, WIDGET_TAG_ACTUALIZAR, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.flecha_izq, makeControlPendingIntent(context, WIDGET_TAG_IZQUIERDA, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.flecha_der, makeControlPendingIntent(context, WIDGET_TAG_DERECHA, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.logotussam, makeControlPendingIntent(context, WIDGET_TAG_ABRIR, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.cercanasButton, makeControlPendingIntent(context, WIDGET_TAG_CERCANAS, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.favoritasButton, makeControlPendingIntent(context, WIDGET_TAG_FAVORITAS, appWidgetId));

        // In nearby mode the index is bounds-checked: with 3 stops and index 3, parada stays null
        // and the widget shows the "select stop" prompt.
        if (isShowingParadasFavoritas) {
            parada = getParadaWidget(context, appWidgetId);
        } else if (nodosCercanos.size() > 0 && AppTUSSAMApplication.getIndiceParadaCercana() < nodosCercanos.size()) {
            parada = nodosCercanos.get(AppTUSSAMApplication.getIndiceParadaCercana());
        }

        // Defaults are reset first because onUpdate reuses one RemoteViews for several ids, so
        // values from a previous stop must not carry over.
        remoteViews.setTextViewText(R.id.nombre_parada, context.getResources().getString(R.string.seleccioneParada));
        remoteViews.setViewVisibility(R.id.flecha_izq, View.GONE);
        remoteViews.setViewVisibility(R.id.flecha_der, View.GONE);
        remoteViews.setViewVisibility(R.id.icono, View.GONE);
        remoteViews.setViewVisibility(R.id.estimacion, View.GONE);
        remoteViews.setViewVisibility(R.id.destino, View.GONE);

        if (parada != null) {
            // An empty short name falls back to the full name; either way the text is the stop id,
            // " - ", then the name.
            if (parada.getSoloNombre().equals(""))
                remoteViews.setTextViewText(R.id.nombre_parada, parada.getId_parada() + " - " + parada.getNombre());
            else
                remoteViews.setTextViewText(R.id.nombre_parada, parada.getId_parada() + " - " + parada.getSoloNombre());

            remoteViews.setViewVisibility(R.id.destino, View.VISIBLE);

            // After these three steps the estimate view has new text but ends hidden.
            remoteViews.setViewVisibility(R.id.estimacion, View.VISIBLE);
            remoteViews.setTextViewText(R.id.estimacion, parada.getSoloNombre());
            remoteViews.setViewVisibility(R.id.estimacion, View.GONE);

            // The destination line shows a prompt to refresh rather than an arrival estimate.
            remoteViews.setTextViewText(R.id.destino, context.getResources().getString(R.string.actualizarWidget));
        }

        if (showCargando) {
            remoteViews.setTextViewText(R.id.nombre_parada, context.getResources().getString(R.string.cargando));
        }

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Rebinds every button's one-shot intent without changing any text or visibility, so the
     * caller's edits to remoteViews are pushed unchanged.
     */
    public static void pushWidgetUpdateCargando(Context context, RemoteViews remoteViews, int appWidgetId) {

        int[] appWidgetIds = new int[1];
        appWidgetIds[0] = appWidgetId;

        remoteViews.setOnClickPendingIntent(R.id.nombre_parada, makeControlPendingIntent(context, WIDGET_TAG_CAMBIO, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.actualizar, makeControlPendingIntent(context, WIDGET_TAG_ACTUALIZAR, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.flecha_izq, makeControlPendingIntent(context, WIDGET_TAG_IZQUIERDA, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.flecha_der, makeControlPendingIntent(context, WIDGET_TAG_DERECHA, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.logotussam, makeControlPendingIntent(context, WIDGET_TAG_ABRIR, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.cercanasButton, makeControlPendingIntent(context, WIDGET_TAG_CERCANAS, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.favoritasButton, makeControlPendingIntent(context, WIDGET_TAG_FAVORITAS, appWidgetId));

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteViews);
    }

    public static void newInstanceAdded(Context context, int[] appWidgetIds) {
        // Only when exactly one id is passed is the provider component explicitly enabled;
        // DONT_KILL_APP keeps the running process alive during the change.
        if (appWidgetIds.length == 1) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), MyWidget.class.getName());
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static Parada getParadaWidget(Context context, int appWidgetId) {
        Parada parada;
        if (isShowingParadasFavoritas) {
            // The stored value is Base64 text that is decoded to bytes and rebuilt by
            // Parada.deserializeObject.
            byte[] b = Base64.decode(PreferencesManager.getParadaWidget(context, appWidgetId), Base64.DEFAULT);
            parada = Parada.deserializeObject(b);
        } else {
            // Only emptiness is checked here; the index comes from AppTUSSAMApplication.
            if (nodosCercanos.size() > 0)
                parada = nodosCercanos.get(AppTUSSAMApplication.getIndiceParadaCercana());
            else
                parada = null;
        }
        return parada;
    }

    public static void setParadaWidget(Context context, int appWidgetId, Parada parada) {
        // Storage is left to PreferencesManager, from which getParadaWidget reads the entry for
        // the same widget id.
        PreferencesManager.setParadaWidget(context, appWidgetId, parada);
    }

    /**
     * One static slot: each getLocation call overwrites it, so only the latest caller is notified,
     * and calls from pushWidgetUpdate clear it to null.
     */
    private static OnGetCercanosCallback onGetCercanosCallback;
    public interface OnGetCercanosCallback {
        void onGetCercanos();
    }

    public static void getLocation(Context context, OnGetCercanosCallback _onGetCercanosCallback) {

        Log.e("MyWidget", "getLocation");
        onGetCercanosCallback = _onGetCercanosCallback;
        // The flag is raised before the checks below, and each early return lowers it again; those
        // returns never invoke the callback.
        gettingParadaCercana = true;

        // Comprobamos que los permisos están habilitados
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            gettingParadaCercana = false;
            return;
        }

        boolean locationServicesEnabled = SmartLocation.with(context).location().state().locationServicesEnabled();
        if (!locationServicesEnabled) {
            gettingParadaCercana = false;
            return;
        }
        // The 2-second check is scheduled before updates start, so it runs whether or not any fix
        // arrives.
        comprobarLocalizacion(context);

        LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
        SmartLocation smartLocation = new SmartLocation.Builder(context).logging(true).build();

        // High accuracy with small distance and interval thresholds, so a fix usually arrives well
        // within the 2-second window.
        LocationParams params = new LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(1)
                .setInterval(100)
                .build();

        // The listener only records the fix; deciding what to do with it is left to the delayed
        // check.
        smartLocation.location(provider).continuous().config(params).start(location -> {
            if (location != null) {
                currentLocation = location;
                Log.e("onLocationUpdated", location.toString());
            } else
                Log.e("onLocationUpdated", "NULL");
        });
    }

    // Tras 2s, si currentLocation es null, forzamos a tomar lastLocation
    private static void comprobarLocalizacion(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so getLocation must be
        // called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        Runnable delayrunnable = () -> {
            // The flag is cleared when the check runs, even though the REST query may still be
            // pending.
            gettingParadaCercana = false;
            if (currentLocation == null) {
                // With no fix yet, continuous updates are stopped before asking the fused provider
                // for its last location.
                stopSmartLocation(context);

                // Buscamos la posición previa si es NULL
                getLastKnownLocation(context);
            } else {
                getNodosCercanos(context);
            }
        };
        handler.postDelayed(delayrunnable,  2000);
    }

    private static void getLastKnownLocation(Context context){
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // If neither permission is granted nothing is requested and the callback is never invoked.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) {
                            MyWidget.currentLocation = location;
                            Log.e("lastLocation", location.toString());
                        } else
                            Log.e("lastLocation", "NULL");

                        // Buscamos paradas cercanas
                        getNodosCercanos(context);
                    });
        }
    }

    private static void stopSmartLocation(Context context){
        try {
            // Both location and geocoding are stopped; any exception is printed and swallowed so
            // stopping never aborts the caller.
            SmartLocation.with(context).location(new LocationGooglePlayServicesProvider()).stop();
            SmartLocation.with(context).geocoding().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Método que obtiene nodos cercanos en base a la localización actual
     * Actualiza el valor de nodosCercanos y ejecuta callback
     * **/
    public static void getNodosCercanos(Context context) {
        // Paramos SmartLocation
        stopSmartLocation(context);

        // Evitamos calcular si no hay currentLocation
        if (currentLocation == null) {
            // No request is made, nodosCercanos keeps its old contents and the callback is not
            // invoked.
            Log.e("MyWidget", "currentLocation is null");
        } else {
            // Clearing before the request means that, while it runs, nearby mode draws no stop.
            nodosCercanos = new ArrayList<>();
            NodosCercanosREST.getNodosCercanos(context, null,
                    currentLocation.getLatitude(), currentLocation.getLongitude(), 50,  // TODO: define MAX_NUMERO_NODOS_CERCANOS
                    new NodosCercanosREST.OnGetNodosCercanosCallback() {
                        @Override
                        public void onGetNodosCercanos(ArrayList<Parada> nodos) {
                            Log.e("MyWidget", "onGetNodosCercanos");

                            nodosCercanos = new ArrayList<>();
                            nodosCercanos.addAll(nodos);
                            // Resetting the fix makes the next delayed check see null unless a new
                            // fix arrives, so a later lookup does not reuse this position.
                            currentLocation = null;
                            if (onGetCercanosCallback != null)
                                onGetCercanosCallback.onGetCercanos();
                        }

                        @Override
                        public void onGetNodosCercanosErrorConexion() {
                            Log.e("MyWidget", "onGetNodosCercanosErrorConexion");
                            // On a connection error the list stays empty from the clearing above,
                            // but the callback still fires so the caller can redraw.
                            currentLocation = null;
                            if (onGetCercanosCallback != null)
                                onGetCercanosCallback.onGetCercanos();
                        }

                        @Override
                        public void onGetNodosCercanosError(String codError) {
                            Log.e("MyWidget", "onGetNodosCercanosError");
                            currentLocation = null;
                            if (onGetCercanosCallback != null)
                                onGetCercanosCallback.onGetCercanos();
                        }

                        @Override
                        public void onLoggedOut() {
                            // Unlike the other handlers, this one leaves currentLocation set, so
                            // the next delayed check may use this same fix.
                            if (onGetCercanosCallback != null)
                                onGetCercanosCallback.onGetCercanos();
                        }
                    });
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is shared by every id; this path starts no location lookup and shows no
        // loading text.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);

        for (int appWidgetId : appWidgetIds) {
            pushWidgetUpdate(context, remoteViews, appWidgetId, false, false);
        }
    }
}
