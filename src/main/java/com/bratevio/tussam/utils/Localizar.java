/*
 * Gets a location for the caller from the device, from a typed street geocoded in Seville, or from
 * the last saved position, then reports it through OnLocationSuccess. The constructor either goes
 * straight to the device position or shows a three-way choice dialog. Every path ends in
 * lanzarCallback, which hides the progress indicator, stops any live updates and sends either
 * onLocationSuccess or onLocationError(0). Each success is written to the "posicionVieja"
 * preferences, which the last-position option reads back. All paths expect the context to be a
 * MainActivity.
 */
package com.bratevio.tussam.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Localizar {

    /**
     * Receives the outcome; onLocationError receives 0 on every failure path here.
     */
    public interface OnLocationSuccess{
        void onLocationSuccess(Location location);
        void onLocationError(int codError);
    }

    /**
     * Set by the first live update so that only one delayed report is scheduled; cleared in
     * lanzarCallback.
     */
    private boolean timerLocation = false;
    private SmartLocation smartLocation;
    private Location currentLocation;
    private MainActivity activity;
    private OnLocationSuccess callback;

    /**
     * Constructs a second instance with tussamApp false, which shows the choice dialog and reports
     * to the same callback; the instance created here leaves its own fields unset.
     */
    public Localizar(Context context, OnLocationSuccess onLocationResult){
        new Localizar(context, onLocationResult, false);
    }

    /**
     * The context is cast to MainActivity, so any other context throws ClassCastException.
     */
    public Localizar(Context context, OnLocationSuccess onLocationResult, boolean tussamApp) {

        callback = onLocationResult;
        activity = (MainActivity) context;
        Resources res = context.getResources();

        if (tussamApp) {
            posicionActual();
        } else {
            CharSequence[] options = {res.getString(R.string.pos_actual), res.getString(R.string.pos_direccion), res.getString(R.string.pos_ultima)};
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle(res.getString(R.string.localizacion));
            adb.setIcon(R.mipmap.ic_launcher);
            adb.setCancelable(true);
            // The option index follows the order of the options array: device position, typed
            // address, last saved position.
            adb.setItems(options, (dialog, which) -> {
                if (which == 0) {
                    posicionActual();
                } else if (which == 1) {
                    posicionDireccion();
                } else if (which == 2) {
                    ultimaPosicion();
                }
            });
            adb.create().show();
        }
    }

    /**
     * función que obtiene las coordenadas GPS actuales del móvil del usuario si dispone de este.
     */
    private void posicionActual() {

        // Taken only when both fine and coarse permissions are missing: the request is sent and an
        // error is reported at once, without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 0);
            currentLocation = null;
            lanzarCallback();

        } else {

            // With location services off, the else branch opens the system location settings and
            // reports an error immediately.
            if (SmartLocation.with(activity).location().state().locationServicesEnabled()) {

                activity.showProgress(activity.getResources().getString(R.string.mensajeposicion));
                SmartLocation.LocationControl locationControl;

                final LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
                smartLocation = new SmartLocation.Builder(activity).logging(true).build();

                // Asks for high accuracy with updates every 100 ms or every metre moved, so fixes
                // keep arriving during the wait below.
                LocationParams params = new LocationParams.Builder()
                        .setAccuracy(LocationAccuracy.HIGH)
                        .setDistance(1)
                        .setInterval(100)
                        .build();

                locationControl = smartLocation.location(provider).continuous().config(params);
                locationControl.start(location -> {

                    currentLocation = location;
                    Log.e("onLocationUpdated", location.toString());

                    // The first fix schedules the report two seconds later; fixes arriving
                    // meanwhile overwrite currentLocation, so the callback gets the latest one.
                    if (!timerLocation) {
                        timerLocation = true;
                        new Handler().postDelayed(this::lanzarCallback, 2000);
                    }

                });
            } else {
                Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(gpsOptionsIntent);
                currentLocation = null;
                lanzarCallback();
            }
        }
    }

    /**
     * Reports the saved position; when none is saved, it shows a notice and never calls the
     * callback.
     */
    private void ultimaPosicion() {
        Location ultima = getUltimaPosicion();
        if (ultima != null) {
            currentLocation = ultima;
            lanzarCallback();
        } else {
            TUSSAMUtils.alert(R.string.atencion, R.string.no_anteriores, activity);
        }
    }

    private void posicionDireccion() {
        Resources res = activity.getResources();
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(res.getString(R.string.pos_direccion) + ":");
        adb.setIcon(R.mipmap.ic_launcher);

        // Suggestions come from the R.array.calles resource, and multi-line input is allowed.
        final AutoCompleteTextView input = new AutoCompleteTextView(activity);
        input.setSingleLine(false);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int margin = TUSSAMUtils.dpToPx(5, activity);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.calles, android.R.layout.simple_spinner_item);
        input.setAdapter(adapter);
        adb.setView(input, margin, 0, margin, 0);

        adb.setPositiveButton(R.string.aceptar, (dialog, which) -> {
            String calle = input.getText().toString();
            // An empty entry only shows a notice, and the dialog closes without any callback.
            if (calle.isEmpty())
                TUSSAMUtils.alert(R.string.atencion, R.string.dirvacia, activity);
            else {
                activity.showProgress(res.getString(R.string.cargando));
                posicionDireccion(calle, activity);
            }
        });
        adb.show();
    }

    /**
     * The activity parameter shadows the field, so hiding progress goes through
     * Localizar.this.activity, which needs a MainActivity.
     */
    private void posicionDireccion(String address, Activity activity) {

        // Geocoding blocks, so it runs on a one-thread executor and its result is posted back to
        // the main looper; shutdown lets the queued task finish and then ends the thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        service.execute(() -> {
            Address locationAddress = null;

            try {
                Geocoder coder = new Geocoder(activity, Locale.getDefault());
                // The query appends ", Sevilla, Sevilla" and asks for at most one match; no match
                // or an IOException leaves locationAddress null.
                List<Address> addresses = coder.getFromLocationName(address + ", Sevilla, Sevilla", 1);

                if (addresses != null && !addresses.isEmpty())
                    locationAddress = addresses.get(0);

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            Address finalLocationAddress = locationAddress;
            handler.post(() -> {

                if (finalLocationAddress != null) {
                    // Only latitude and longitude are set; the provider name is empty.
                    currentLocation = new Location("");
                    currentLocation.setLatitude(finalLocationAddress.getLatitude());
                    currentLocation.setLongitude(finalLocationAddress.getLongitude());
                    lanzarCallback();
                } else {
                    // The failure path hides the progress itself because lanzarCallback is not
                    // called.
                    Localizar.this.activity.hideProgress();
                    TUSSAMUtils.alert(R.string.atencion, R.string.no_direccion, activity);
                }
            });
        });
        service.shutdown();
    }

    /**
     * función que obtiene las coordenadas GPS de la última posición utilizada. Si no hubiera ninguna previa retorna null.
     *
     * @return última posición GPS almacenada.
     */
    private Location getUltimaPosicion() {
        SharedPreferences sharedPref = activity.getSharedPreferences("posicionVieja", Context.MODE_PRIVATE);
        float lat = sharedPref.getFloat("latitud", 0f);
        float lon = sharedPref.getFloat("longitud", 0f);

        // Zero doubles as the missing marker, so a saved coordinate of exactly 0 on either axis
        // reads as no position.
        if (lat != 0f && lon != 0f) {
            Location posicionVieja = new Location("dummyprovider");
            posicionVieja.setLongitude(lon);
            posicionVieja.setLatitude(lat);
            return posicionVieja;
        } else {
            return null;
        }
    }

    private void lanzarCallback(){

        // Everything runs on the UI thread, whichever path called it.
        activity.runOnUiThread(() -> {
            activity.hideProgress();

            // Stops the continuous tracking started in posicionActual; smartLocation stays null
            // until that method starts tracking.
            if (smartLocation != null) smartLocation.location().stop();

            if(callback != null) {
                // timerLocation is reset only when a callback is set, so the next live fix can
                // schedule a new report.
                timerLocation = false;
                if (currentLocation == null) {
                    callback.onLocationError(0);
                } else {
                    setUltimaPosicion(currentLocation);
                    callback.onLocationSuccess(currentLocation);
                }
            }
        });
    }

    /**
     * función que almacena localmente la última posición GPS que se ha utilizado para realizar alguna búsqueda.
     *
     * @param loc localización que se debe almacenar.
     */
    private void setUltimaPosicion(Location loc) {
        SharedPreferences sharedPref = activity.getSharedPreferences("posicionVieja", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Coordinates are narrowed to float, which keeps about seven significant digits: a
        // latitude like 37.389123 survives, but finer digits are lost.
        editor.putFloat("latitud", (float) loc.getLatitude());
        editor.putFloat("longitud", (float) loc.getLongitude());
        editor.apply();
    }

}
