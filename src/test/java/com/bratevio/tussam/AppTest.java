package com.bratevio.tussam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.TussamServer;

/**
 * Base of the tests: the app runs under Robolectric against the stand-in server, started on a
 * free loopback port for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static HttpServer servidor;

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        servidor = TussamServer.start(0);
        System.setProperty("tussam.server", "http://127.0.0.1:" + servidor.getAddress().getPort());
    }

    @AfterClass
    public static void pararServidor() {
        TussamServer.stop(servidor);
    }

    /** Each test has a new application: the static state of the previous one is dropped. */
    @Before
    public void limpiarEstado() throws Exception {
        Field instance = TussamDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Constants.showAlertasTarjetas = true;
        MainActivity.showingAlertLoggedOut = false;
    }

    protected static MainActivity arrancar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void esperar(BooleanSupplier condicion) {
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

    protected static Fragment pantalla(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }
}
