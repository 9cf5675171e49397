/*
 * Shared setup for Robolectric tests of MainActivity. Before each test, a fresh HTTP server starts
 * on a port the system picks, the app is pointed at it through the tussam.server property, and
 * static state the app keeps between tests is reset. After each test, every activity opened
 * through controlador is taken down and the server is stopped. Subclasses start screens with
 * arrancar and drive them with accion, esperar and pantalla.
 */
package com.bratevio.tussam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.Fragment;

import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TussamServer;

/**
 * Base of the tests: the app runs under Robolectric against the stand-in server, started anew on a
 * free loopback port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static HttpServer servidor;
    private static final List<ActivityController<MainActivity>> ABIERTAS = new ArrayList<>();

    /** Each test has a new application and server: the static state of the previous one is dropped. */
    @Before
    public void limpiarEstado() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        servidor = TussamServer.start(0);
        System.setProperty("tussam.server", "http://127.0.0.1:" + servidor.getAddress().getPort());
        // Without this, the database helper singleton would keep the previous test's context, so
        // its private field is nulled by reflection and the next getInstance builds a new helper.
        Field instance = TussamDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Constants.showAlertasTarjetas = true;
        MainActivity.showingAlertLoggedOut = false;
    }

    /** Screens left open (a stop's refresh timer, say) would go on into the next test. */
    @After
    public void cerrar() {
        // pause, stop and destroy take each activity back through its lifecycle in the order it
        // was opened.
        for (ActivityController<MainActivity> c : ABIERTAS) c.pause().stop().destroy();
        ABIERTAS.clear();
        // Tests may fix the server's clock, so it is set back to the system clock and the next
        // test starts from real time.
        TussamServer.setClock(Clock.systemDefaultZone());
        TussamServer.stop(servidor);
    }

    protected static ActivityController<MainActivity> controlador() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ABIERTAS.add(c);
        // Idling runs the work posted to the main looper during start-up before the activity is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    protected static MainActivity arrancar() {
        return controlador().get();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void esperar(BooleanSupplier condicion) {
        // The wait is capped at 10000 ms; each round idles the looper and then sleeps 20 ms so
        // that answers from other threads can arrive.
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a toolbar action, as the user would. */
    protected static void accion(MainActivity activity, int id) {
        // Idling first lets pending work settle so the menu exists, and idling afterwards runs
        // what the action posted.
        shadowOf(Looper.getMainLooper()).idle();
        ((MenuItemImpl) activity.getToolbar().getMenu().findItem(id)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens stop 101's screen and saves it as a favourite under a name, as the user does. */
    protected static void guardarComoFavorita(MainActivity activity, String nombre) {
        activity.transitionToFragment(FichaParadaFragment.newInstance(null, new Parada(101, "Plaza Mayor", 0, 0, 0,
                new ArrayList<>(), new ArrayList<>(), false, false)), "FichaParadaFragment", true, false);
        accion(activity, R.id.action_favorito);
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.nombre_parada)).setText(nombre);
        dialogo.findViewById(R.id.aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment pantalla(MainActivity activity) {
        // The fragment currently held in the flContent container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }
}
