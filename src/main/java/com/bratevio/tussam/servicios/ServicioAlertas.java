/*
 * Schedules one exact wake-up alarm that starts ServicioNotificacion a minute after this service
 * is created, and cancels that alarm when the service is destroyed. ServicioNotificacion stops and
 * restarts this service after a check, so the two services form a repeating check loop.
 */
package com.bratevio.tussam.servicios;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Objects;

public class ServicioAlertas extends Service {

    public static final String TAG = "ServicioAlertas";
    PendingIntent pi;
    /**
     * Delay in milliseconds added to the current time. 60000 ms puts the alarm one minute after
     * creation.
     */
    int intervalo = 60000;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("lanzado servicio", "lanzado servicio alertas");
        Calendar cal = Calendar.getInstance();
        // the alarm starts ServicioNotificacion, which checks the pending alerts
        Intent intentAlarm = new Intent(this, ServicioNotificacion.class);
        // The request code, target and flags are the same on every creation, so the same
        // PendingIntent is reused. Setting an alarm with it replaces any alarm already pending,
        // and onDestroy can cancel it with the same object.
        pi = PendingIntent.getService(this, 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        //set the alarm for particular time
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // On Android 12 and later, no alarm is set when exact alarms are not allowed, and
                // nothing else in this service schedules a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + intervalo, pi);
                    }
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + intervalo, pi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }


    @Override
    public void onDestroy() {
        Log.d("Service Destroyed", "Service Destroyed");
        AlarmManager alarmManager= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm set in onCreate. Stopping and restarting this service therefore
        // discards the old alarm before onCreate sets a new one.
        Objects.requireNonNull(alarmManager).cancel(pi);
        super.onDestroy();
    }
}
