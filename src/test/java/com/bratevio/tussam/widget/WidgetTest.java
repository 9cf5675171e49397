/*
 * Drives the home-screen widget MyWidget through a run under Robolectric. The test fixes
 * TussamServer's clock, puts a favourite stop in the database, starts the app so it holds an
 * access token, and creates a widget through ShadowAppWidgetManager. Taps are performed on the
 * views rendered from the widget's RemoteViews. The main looper is then idled so the broadcasts,
 * services and activities they trigger run, and widget() flattens what is visible into one line to
 * compare. restaurar resets the static widget state after each test, and a second test checks the
 * picker's message when nothing is saved.
 */
package com.bratevio.tussam.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.AppTUSSAMApplication;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.PreferencesManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import server.TussamServer;

public class WidgetTest extends AppTest {

    /**
     * Both the fixed clock and its zone use the JVM default, so the wall-clock times passed to
     * reloj are what the server computes from, whatever zone the run uses.
     */
    private static final ZoneId ZONA = ZoneId.systemDefault();

    /** The device's last known position: by Teatro Principal (stop 203). */
    @Implements(FusedLocationProviderClient.class)
    public static class UltimaPosicion {
        @Implementation
        protected Task<Location> getLastLocation() {
            Location posicion = new Location("fused");
            posicion.setLatitude(38.5042);
            posicion.setLongitude(-6.2033);
            return Tasks.forResult(posicion);
        }
    }

    @After
    public void restaurar() {
        MyWidget.isShowingParadasFavoritas = true;
        AppTUSSAMApplication.setIndiceParadaCercana(0);
    }

    private static void reloj(int hora, int minuto) {
        // A fixed instant keeps the server's estimates stable; for example, reloj(10, 6) after
        // reloj(10, 4) moves C1's first estimate from 2 min to 0 min.
        TussamServer.setClock(Clock.fixed(LocalDateTime.of(2024, 5, 22, hora, minuto).atZone(ZONA).toInstant(), ZONA));
    }

    private static void idle() {
        // Runs everything queued on the main looper, so broadcasts, posted widget updates and
        // click handlers finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the widget shows: stop, line, estimate, destination (or "-" when hidden) and arrows. */
    private static String widget(ShadowAppWidgetManager gestor, int id) {
        View w = gestor.getViewFor(id);
        StringBuilder s = new StringBuilder();
        for (int vista : new int[]{R.id.nombre_parada, R.id.icono, R.id.estimacion, R.id.destino}) {
            TextView t = w.findViewById(vista);
            // A hidden view reads "-", so "Elija una parada | - | - | - | " means only the stop
            // name is showing.
            s.append(t.getVisibility() == View.VISIBLE ? t.getText() : "-").append(" | ");
        }
        // The arrows add "<" and ">" when visible; the first estimate shows ">" alone and the next
        // one shows "<>".
        return s.append(w.findViewById(R.id.flecha_izq).getVisibility() == View.VISIBLE ? "<" : "")
                .append(w.findViewById(R.id.flecha_der).getVisibility() == View.VISIBLE ? ">" : "").toString();
    }

    private static void pulsar(ShadowAppWidgetManager gestor, int id, int boton) {
        // performClick on the view rendered by getViewFor sends what the widget set for a tap on
        // that view, and idle lets the resulting broadcast or start run.
        gestor.getViewFor(id).findViewById(boton).performClick();
        idle();
    }

    /** Taps the stop name and accepts the stop chosen in WidgetPopUp; returns the stops offered. */
    private static String elegirParada(Application app, ShadowAppWidgetManager gestor, int id) {
        // Kept so the wait below can tell the dialog this call opens from one left by an earlier
        // step.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        pulsar(gestor, id, R.id.nombre_parada);
        // The tap only records a start of WidgetPopUp; the activity is built from that recorded
        // intent and taken through its lifecycle here.
        Robolectric.buildActivity(WidgetPopUp.class, shadowOf(app).getNextStartedActivity()).setup();
        // Advances the main looper three seconds of virtual time, so delayed posts made before the
        // dialog appears get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter paradas = dialogo.getListView().getAdapter();
        List<String> ofrecidas = new ArrayList<>();
        // Each row's toString is the text offered, for example "101 - Plaza Mayor".
        for (int i = 0; i < paradas.getCount(); i++) ofrecidas.add(paradas.getItem(i).toString());
        // The test picks no row itself; the positive button accepts whichever stop the dialog has
        // selected.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return String.join(", ", ofrecidas);
    }

    @Test
    @Config(shadows = UltimaPosicion.class, instrumentedPackages = "com.google.android.gms.location")
    public void paradaEnElWidget() throws Exception {
        reloj(10, 4);
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Linea> filtros = new ArrayList<>(List.of(new Linea(1, "01", "Plaza Mayor - Campus", "#D32F2F"), new Linea(31, "C1", "Circular Centro", "#388E3C")));
        // The same two-line list is passed for both of the constructor's line lists.
        TussamDatabaseHelper.getInstance(app).getParadasDao().create(new Parada(101, "Plaza Mayor", 38.5, -6.2, 0, filtros, filtros, false, false));
        // The widget's calls have no activity: they go out once the app holds an access token.
        MainActivity activity = arrancar();
        esperar(() -> !PreferencesManager.getToken(activity).isEmpty());

        ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(app));
        // A new widget has no stop chosen yet.
        int id = gestor.createWidget(MyWidget.class, R.layout.custom_widget_layout);
        assertEquals("Elija una parada | - | - | - | ", widget(gestor, id));
        assertEquals("101 - Plaza Mayor", elegirParada(app, gestor, id));
        // Every update broadcast sent must be addressed to UpdateWidgetService; if none was sent,
        // this loop asserts nothing.
        for (Intent enviado : shadowOf(app).getBroadcastIntents()) {
            if (MyWidget.WIDGET_TAG_ACTUALIZAR.equals(enviado.getAction())) {
                assertEquals(UpdateWidgetService.class.getName(), enviado.getComponent().getClassName());
            }
        }
        // Estimates arrive asynchronously; the line icon becoming visible is the sign they have
        // been drawn.
        esperar(() -> gestor.getViewFor(id).findViewById(R.id.icono).getVisibility() == View.VISIBLE);
        // At 10:04, C1 is due in 2 min and 01 in 6 min, and the widget opens on the C1 estimate.
        assertEquals("101 - Plaza Mayor | C1 | 2 min (0m) | Circular por Calle Ancha | >", widget(gestor, id));
        pulsar(gestor, id, R.id.flecha_der);
        assertEquals("101 - Plaza Mayor | 01 | 6 min (0m) | Campus Universitario | <>", widget(gestor, id));
        pulsar(gestor, id, R.id.flecha_izq);
        assertEquals("101 - Plaza Mayor | C1 | 2 min (0m) | Circular por Calle Ancha | >", widget(gestor, id));
        // Leaves the widget on the second estimate and moves the clock two minutes on, so the
        // refresh has to reset the position and use the new time.
        pulsar(gestor, id, R.id.flecha_der);
        reloj(10, 6);
        pulsar(gestor, id, R.id.actualizar);
        // While the refresh is pending, the line and estimate are hidden and the destination field
        // reads Cargando….
        assertEquals("101 - Plaza Mayor | - | - | Cargando… | ", widget(gestor, id));
        esperar(() -> gestor.getViewFor(id).findViewById(R.id.icono).getVisibility() == View.VISIBLE);
        // Asked again two minutes later: back on the first estimate, with the new time.
        assertEquals("101 - Plaza Mayor | C1 | 0 min (0m) | Circular por Calle Ancha | >", widget(gestor, id));

        pulsar(gestor, id, R.id.logotussam);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Granted before the tap so that the nearby-stops lookup can read the position
        // UltimaPosicion returns.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pulsar(gestor, id, R.id.cercanasButton);
        // After cercanasButton the picker offers 203 instead of the favourite 101.
        assertEquals("203 - Teatro Principal", elegirParada(app, gestor, id));
        esperar(() -> gestor.getViewFor(id).findViewById(R.id.icono).getVisibility() == View.VISIBLE);
        assertEquals("203 - Teatro Principal | 02 | 4 min (991m) | Barrio Sur | >", widget(gestor, id));

        // After a restart the widgets are drawn again, waiting for a refresh.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("203 - Teatro Principal | - | - | " + app.getString(R.string.actualizarWidget) + " | ", widget(gestor, id));
        // Checks that MyWidget's receiver declares the appwidget provider meta-data pointing at
        // R.xml.widget, which a widget host reads to offer the widget.
        assertEquals(R.xml.widget, app.getPackageManager().getReceiverInfo(new ComponentName(app, MyWidget.class),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
    }

    @Test
    public void sinFavoritasNoHayParadaQueElegir() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(app));
        int id = gestor.createWidget(MyWidget.class, R.layout.custom_widget_layout);
        pulsar(gestor, id, R.id.nombre_parada);
        Robolectric.buildActivity(WidgetPopUp.class, shadowOf(app).getNextStartedActivity()).setup();
        // Unlike elegirParada, there is no wait: the message dialog is expected right after setup.
        assertEquals(app.getString(R.string.sinfavoritas), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
