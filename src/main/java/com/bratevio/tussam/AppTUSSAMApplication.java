/*
 * Creates the alert notification channel when the process starts, on API 26 and later where
 * channels exist. It also holds static widget state for the whole process: a map from widget id to
 * the estimates that widget shows, and two indices that callers read and write through plain
 * static accessors. All of it lives only in memory, so it is lost whenever the process ends.
 */
package com.bratevio.tussam;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.bratevio.tussam.ent.Estimacion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Aplicación: crea el canal de notificaciones de las alertas y guarda el estado compartido de
 * los widgets.
 */
public class AppTUSSAMApplication extends Application {

    /**
     * Estimaciones mostradas por cada widget, por su id.
     */
    private static final Map<Integer, ArrayList<Estimacion>> matrizEstimaciones = new HashMap<>();
    /**
     * No range check is made here; the setter stores whatever index it is given.
     */
    private static int indiceEstimacion = 0;
    private static int indiceParadaCercana = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // ServicioNotificacion posts its notifications on channel "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", getString(R.string.notification_title), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.notification_description));
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static Map<Integer, ArrayList<Estimacion>> getMatrizEstimaciones() {
        return matrizEstimaciones;
    }

    public static int getIndiceEstimacion() {
        return indiceEstimacion;
    }

    public static void setIndiceEstimacion(int indice) {
        indiceEstimacion = indice;
    }

    public static int getIndiceParadaCercana() {
        return indiceParadaCercana;
    }

    public static void setIndiceParadaCercana(int indice) {
        indiceParadaCercana = indice;
    }
}
