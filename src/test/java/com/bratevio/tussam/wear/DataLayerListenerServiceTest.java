/*
 * Starts the app through AppTest's arrancar, saves a favourite under the name Casa, and checks
 * that stop 101's data map carries that name. It then takes the service start MainActivity
 * recorded, creates that service under Robolectric, and runs the main looper so that whatever the
 * service posts also runs. Finally it builds the intents for the watch's data-changed and message
 * events and checks that the package manager resolves each of them to DataLayerListenerService.
 */
package com.bratevio.tussam.wear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataLayerListenerServiceTest extends AppTest {

    @Test
    public void lasFavoritasPasanAlServicioDelReloj() throws Exception {
        MainActivity activity = arrancar();
        guardarComoFavorita(activity, "Casa");
        // The favourite goes to the watch with the name it was saved under.
        assertEquals("Casa", TussamDatabaseHelper.getInstance(activity).getParadasDao().queryForId(101).ToDataMap().getString("nombre"));

        // MainActivity.sendInfoToService starts the service, which sends the favourites as it is
        // created; without Google Play services that must not stop the app.
        Intent servicio = shadowOf(activity).getNextStartedService();
        assertEquals(DataLayerListenerService.class.getName(), servicio.getComponent().getClassName());
        Robolectric.buildService(DataLayerListenerService.class, servicio).create();
        // Running the looper makes the work the service posts while it is created run inside this
        // test, so a failure there shows up here.
        shadowOf(Looper.getMainLooper()).idle();

        // The watch's requests and its "aTs" message reach it.
        for (String ruta : new String[]{"DATA_CHANGED" + DataLayerListenerService.REQ_FAVSTOPS_PATH, "DATA_CHANGED" + DataLayerListenerService.REQ_ESTIMACIONES_PATH, "MESSAGE_RECEIVED/aTs"}) {
            Intent peticion = new Intent("com.google.android.gms.wearable." + ruta.substring(0, ruta.indexOf('/')), Uri.parse("wear://reloj" + ruta.substring(ruta.indexOf('/')))).setPackage(activity.getPackageName());
            // resolveService matches against the manifest's intent filters, so this fails if no
            // filter matches the action, scheme, host and path together.
            assertEquals(DataLayerListenerService.class.getName(), activity.getPackageManager().resolveService(peticion, 0).serviceInfo.name);
        }
    }
}
