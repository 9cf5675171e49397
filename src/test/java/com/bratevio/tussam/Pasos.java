/*
 * Shared steps for the Robolectric tests: fixing the test server's clock, signing in through the
 * server's login page, and opening a stop's estimates from the home search. Sign-in posts the
 * login form itself, then gives the redirect back to MainActivity as a new intent. Waits go
 * through AppTest.esperar, and the main looper is idled after taps so posted UI work runs.
 */
package com.bratevio.tussam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.favoritos.BusquedaParadaFragment;
import com.bratevio.tussam.utils.PreferencesManager;

import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import server.TussamServer;

/** Steps a person takes on the way to what a test checks. */
public final class Pasos {

    /** Today at 10:00 on the server: buses and estimates stand still there. */
    public static Instant relojALasDiez() {
        // Today's date at 10:00 in the system zone, fixed on the server and returned so callers
        // can compare times against it.
        ZoneId zona = ZoneId.systemDefault();
        Instant diez = LocalDate.now().atTime(10, 0).atZone(zona).toInstant();
        TussamServer.setClock(Clock.fixed(diez, zona));
        return diez;
    }

    /**
     * Signs in the data file's SSO user: the app opens the sign-in page, the user sends e-mail
     * and password there, and the page's redirect comes back to MainActivity.
     */
    public static MainActivity iniciarSesion() throws Exception {
        // The controller is kept to deliver the redirect as a new intent later.
        ActivityController<MainActivity> controller = AppTest.controlador();
        MainActivity activity = controller.get();
        activity.openTussamLogin();
        // The login page address is the data of the activity that openTussamLogin started; the
        // form is sent straight to it.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(activity).getNextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the Location header with the app's return URI can be
        // read.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the stream ends the form body before the response header is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write("username=lucia.moreno%40correo.example&password=Lucia.2024".getBytes(StandardCharsets.UTF_8));
        }
        // The redirect reaches MainActivity as an ACTION_VIEW intent, as a browser would deliver
        // it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location"))));
        // Sign-in counts as done once isInvidente is true and primeraVez is stored.
        AppTest.esperar(() -> PreferencesManager.isInvidente(activity) && PreferencesManager.getPrimeraVez(activity) != null);
        return activity;
    }

    /** Home search, then a tap on the stop's row: its estimates are on screen. */
    public static FichaParadaFragment abrirParada(MainActivity activity, int codigo) {
        AppTest.esperar(() -> PreferencesManager.getPrimeraVez(activity) != null);
        ((MenuItemImpl) activity.getToolbar().getMenu().findItem(R.id.action_search)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = ((BusquedaParadaFragment) AppTest.pantalla(activity).getChildFragmentManager()
                .findFragmentByTag(BusquedaParadaFragment.TAG)).getListView();
        // Only rows laid out on screen are checked, with child i taken as position i, so the list
        // must start at the top and show the stop; if no row matches, the cast below fails.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (((Parada) lista.getItemAtPosition(i)).getId_parada() == codigo) lista.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        FichaParadaFragment ficha = (FichaParadaFragment) AppTest.pantalla(activity);
        ListView estimaciones = ficha.requireView().findViewById(R.id.list);
        // Waits for the first estimate row before handing back the stop screen.
        AppTest.esperar(() -> estimaciones.getChildCount() > 0);
        return ficha;
    }
}
