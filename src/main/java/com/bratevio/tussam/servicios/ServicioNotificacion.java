/*
 * Runs one check of the active alerts. On creation it holds a partial wake lock, loads the alerts
 * whose activada column is true, and requests stop estimates for each alert that reports itself
 * due. When an estimate falls inside an alert's time window, it updates or disables the alert,
 * posts a notification and sends a broadcast. pendientes counts the creation run plus each
 * outstanding request, so finalizarComprobacion releases the lock and stops the service only after
 * the last of them ends. ServicioAlertas is restarted to schedule the next check when any active
 * alert exists or when the check fails.
 */
package com.bratevio.tussam.servicios;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.infotus.EstimacionesREST;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class ServicioNotificacion extends Service {

    private static final String PM_TAG = "tussam:myPowerManagerTAG,";
    String TAG = "ServicioNotificacion";
    /**
     * The service itself, used as the Context for the intents and the notification builder.
     */
    private final Context context = ServicioNotificacion.this;
    private Dao<Alerta, Integer> alertasdao;
    private PowerManager.WakeLock wl;
    /**
     * This run plus each estimate request still unanswered; the last one to end releases the lock
     * and stops the service.
     */
    private final AtomicInteger pendientes = new AtomicInteger(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        PowerManager pm = (PowerManager) Objects.requireNonNull(getSystemService(Context.POWER_SERVICE));
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, PM_TAG);
        try {
            // The timeout releases the lock after ten minutes even if some request callback never
            // arrives.
            wl.acquire(10 * 60 * 1000L /*10 minutos*/);

            super.onCreate();

            TussamDatabaseHelper tussamDatabaseHelper = TussamDatabaseHelper.getInstance(this);
            alertasdao = tussamDatabaseHelper.getAlertasDao();

            ArrayList<Alerta> lista_alertas = (ArrayList<Alerta>) alertasdao.queryForEq("activada", true);
            for (Alerta alerta : lista_alertas) {
                if (alerta.pendienteLanzar()) {
                    Log.e(TAG, "Actualizamos estimaciones");
                    // Without a stored token the request is not sent and nothing answers, since
                    // no activity is given.
                    if (!PreferencesManager.getToken(this).isEmpty()) pendientes.incrementAndGet();
                    // The counter was raised before this request is sent, so the decrement in its
                    // callback cannot be counted before its increment.
                    actualizarEstimaciones(alerta);
                }
            }
            // With no active alerts, this run sets no further alarm.
            if (lista_alertas.size() > 0) {
                lanzarServicioAlertas(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during the check still restarts ServicioAlertas, so another check is
            // scheduled.
            lanzarServicioAlertas(this);
        } finally {
            // Drops the count held by the creation run itself. For example, two due alerts with a
            // stored token raise the count from 1 to 3. This call brings it to 2, and each
            // callback then lowers it, to 1 and then 0, where the lock is released and the service
            // stops.
            finalizarComprobacion();
        }
    }

    private void finalizarComprobacion() {
        // Returns while other requests are still outstanding; only the call that brings the count
        // to zero continues.
        if (pendientes.decrementAndGet() > 0) return;
        try {
            // A wake lock acquired with a timeout is no longer held once the timeout passes, and
            // releasing it then throws. The catch keeps stopSelf reachable.
            wl.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    private void actualizarEstimaciones(Alerta alerta) {

        EstimacionesREST.getEstimaciones(this, null, alerta.getCodigo_parada(), new EstimacionesREST.OnGetParadaEstimacionesCallback() {
            @Override
            public void onLoggedOut() {
                finalizarComprobacion();
            }

            @Override
            public void onGetParadaEstimacionesErrorConexion() {
                finalizarComprobacion();
            }

            @Override
            public void onGetParadaEstimacionesError(String message) {
                finalizarComprobacion();
            }

            @Override
            public void onGetParadaEstimaciones(Parada parada) {
                // The window runs from the alert's lead time to five minutes after it, inclusive.
                // With a lead time of 10, estimates of 10 to 15 minutes match, while 9 or 16 do
                // not. The break limits each answer to at most one notification.
                for (Estimacion est : parada.getEstimaciones()) {
                    if (alerta.getFiltrosArray().size() == 0) {

                        if (alerta.getAntelacion() <= est.getMinutos() && alerta.getAntelacion() + 5 >= est.getMinutos()) {
                            Log.e(TAG, "estimaciones hay que lanzar " + est.getMinutos() + "    antelacion:" + alerta.getAntelacion());
                            lanzar_notificacion(alerta, est.getMinutos(), est.getLinea().getLabel());
                            break;
                        }

                    } else {
                        // When the alert has line filters, only estimates for lines in that list
                        // are checked against the window.
                        if (alerta.getFiltrosArray().contains(est.getLinea())) {
                            if (alerta.getAntelacion() <= est.getMinutos() && alerta.getAntelacion() + 5 >= est.getMinutos()) {
                                Log.e(TAG, "estimaciones hay que lanzar " + est.getMinutos() + "    antelacion:" + alerta.getAntelacion());
                                lanzar_notificacion(alerta, est.getMinutos(), est.getLinea().getLabel());
                                break;
                            }
                        }
                    }
                }
                // Every callback of the request ends by calling finalizarComprobacion once, so the
                // pending count stays balanced.
                finalizarComprobacion();
            }

        });
    }

    @SuppressLint("LaunchActivityFromNotification")
    public void lanzar_notificacion(Alerta alerta, int minutos, String linea) {

        try {
            // A non-repeating alert is switched off. A repeating one records this run's time
            // instead, and either change is saved before the notification is built.
            if (!alerta.checkRepetir()) {
                alerta.setActivada(false);
            } else {
                alerta.setUltimaejecucion(new Date());
            }
            alertasdao.update(alerta);

            int icon = R.drawable.ic_stat_name;
            Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Opens MainActivity in a new, cleared task when the notification is tapped.
            PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            Resources res = getResources();
            String mensaje = res.getString(R.string.linea) + " " + linea + ", " + res.getString(R.string.parada) + ": " + alerta.getNombre_paradaTexto() + ", " + res.getString(R.string.antelacion) + ": " + minutos + "min.";
            Notification noti = new NotificationCompat.Builder(context, "1")
                    .setSmallIcon(icon)
                    .setContentTitle(res.getString(R.string.autobusllegaraen) +  " " + String.valueOf(minutos) + "min.")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mensaje))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(pi)
                    .build();

            // The id comes from the current time cut to an int, so calls made in different
            // milliseconds get different ids and do not replace each other's notifications.
            int id = (int) System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(notificationManager).notify(id, noti);

            // Announces that an alert fired, using an implicit broadcast with the app's own action
            // string.
            Intent intent = new Intent();
            intent.setAction("com.bratevio.tussam.alerta_recibida");
            this.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure it schedules the next check through ServicioAlertas and stops this
            // service.
            lanzarServicioAlertas(this);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stopping before starting makes ServicioAlertas run onDestroy, which cancels the pending
     * alarm, and then onCreate, which sets a fresh alarm. Calling startService alone on a running
     * service would not call onCreate again.
     */
    private void lanzarServicioAlertas(Context ctx) {
        Intent intent = new Intent(ctx, ServicioAlertas.class);
        intent.addCategory("ServicioAlertas");
        ctx.stopService(intent);
        ctx.startService(intent);
    }
}
