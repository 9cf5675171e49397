/*
 * Robolectric tests of following a bus trip. From a stop's estimates, the test follows bus 1501
 * and picks a destination, and the on-board screen then counts down the stops and warns near the
 * end. The server's clock, set by Pasos.relojALasDiez and moved with TussamServer.setClock,
 * decides where the bus is, so moving it forward is what lets the app see the bus pass stops.
 * Recreate, pause and back navigation check that the trip and the line list survive lifecycle
 * changes.
 */
package com.bratevio.tussam.tiempoviaje;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.Pasos;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.login.HomeUserFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import server.TussamServer;

public class ViajeABordoTest extends AppTest {

    @Test
    public void seguirElAutobusHastaElDestino() {
        // At 10:00 bus 1501 of line 05 leaves stop 103 for Barrio Sur: 301 at 100 s, 302 at 190 s.
        Instant diez = Pasos.relojALasDiez();
        // Collects every shadow media player that gets created, so the sound played at the warning
        // can be checked.
        List<ShadowMediaPlayer> sonidos = new ArrayList<>();
        // Gives any source a default MediaInfo, so that the shadow player accepts the app's sound
        // resource.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(sombra));
        ActivityController<MainActivity> controlador = controlador();
        MainActivity activity = controlador.get();
        // The stops ahead of the bus, then those of the way back, marked.
        ListView paradas = seguirAutobus1501(activity);
        // Ten rows: the stops ahead of the bus, followed by those of the way back.
        assertEquals(10, paradas.getCount());
        assertEquals("Museo de la Ciudad", nombre(paradas.getChildAt(0)));
        // Row 4 is the last stop ahead, so it has no return mark.
        assertEquals(View.GONE, paradas.getChildAt(4).findViewById(R.id.vueltaImg).getVisibility());
        // Row 5 may be off screen, so it is built through the adapter instead of with getChildAt.
        View vuelta = paradas.getAdapter().getView(5, null, paradas);
        assertEquals("Parque del Río", nombre(vuelta));
        assertEquals(View.VISIBLE, vuelta.findViewById(R.id.vueltaImg).getVisibility());
        // The second stop ahead becomes the destination.
        paradas.performItemClick(paradas.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // On board: the stops left and the time to the destination.
        ABordoFragment aBordo = (ABordoFragment) pantalla(activity);
        TextView duracion = aBordo.requireView().findViewById(R.id.duracion);
        esperar(() -> duracion.getText().length() > 0);
        // The destination is 190 s away and is shown as 3 min.
        assertEquals(activity.getString(R.string.duracion_viaje) + " 3 min", duracion.getText().toString());
        ListView quedan = aBordo.requireView().findViewById(R.id.list);
        // Two stops remain: the first stop ahead and the destination.
        assertEquals(2, quedan.getCount());
        assertEquals("Mirador del Castillo", nombre(quedan.getChildAt(1)));
        assertEquals(View.GONE, quedan.getChildAt(1).findViewById(R.id.vueltaImg).getVisibility());
        // A system dialog pauses the screen for a while: the tracking goes on after it.
        controlador.pause().resume();

        // Past the stop before the last: a sound and a warning.
        TussamServer.setClock(Clock.fixed(diez.plusSeconds(120), ZoneId.systemDefault()));
        esperar(() -> mensaje().equals(activity.getString(R.string.ultima_parada_viaje)));
        // The first player created is the one for the warning sound.
        assertEquals(R.raw.alert, sonidos.get(0).getSourceResId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Past the destination: the end of the trip, then home.
        TussamServer.setClock(Clock.fixed(diez.plusSeconds(200), ZoneId.systemDefault()));
        // At 200 s the destination, reached at 190 s, is behind the bus.
        esperar(() -> mensaje().equals(activity.getString(R.string.fin_viaje)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Compares the exact class, so a subclass of the home tab would fail.
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
    }

    @Test
    public void girarLaPantallaNoCortaElViaje() {
        // Only the clock setting is needed here; the returned instant is not used.
        Pasos.relojALasDiez();
        ActivityController<MainActivity> controlador = controlador();
        seguirAutobus1501(controlador.get());
        // Recreating on the destination list means the new screen must load the ten stops again.
        controlador.recreate();
        ListView paradas = pantalla(controlador.get()).requireView().findViewById(R.id.paradasList);
        esperar(() -> paradas.getCount() == 10);
        // The row view is null because only the position, 1, picks the destination.
        paradas.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A second recreate, now on board, must keep the trip and its two remaining stops.
        controlador.recreate();
        ABordoFragment aBordo = (ABordoFragment) pantalla(controlador.get());
        TextView duracion = aBordo.requireView().findViewById(R.id.duracion);
        esperar(() -> duracion.getText().length() > 0);
        assertEquals(2, ((ListView) aBordo.requireView().findViewById(R.id.list)).getCount());
    }

    @Test
    public void volverAlViajePorNumeroDeAutobusNoRepiteLasLineas() {
        MainActivity activity = arrancar();
        activity.transitionToFragment(new ConfigABordoFragment(), ConfigABordoFragment.TAG, true, false);
        esperar(() -> lineas(activity).getAdapter() != null);
        // Records the line count before leaving the screen.
        int n = lineas(activity).getCount();
        // Another screen on top, then back: the lines once, after one placeholder.
        activity.transitionToFragment(HomeUserFragment.newInstance(), HomeUserFragment.TAG, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The same count after coming back shows that the lines were not added to the spinner a
        // second time.
        assertEquals(n, lineas(activity).getCount());
    }

    private static Spinner lineas(MainActivity activity) {
        return pantalla(activity).requireView().findViewById(R.id.spinner_line);
    }

    /** At stop 103, the tracking of bus 1501: the list of destinations, once it shows. */
    private static ListView seguirAutobus1501(MainActivity activity) {
        // Pasos.abrirParada opens stop 103; its estimates list is then searched for the bus.
        ListView estimaciones = Pasos.abrirParada(activity, 103).requireView().findViewById(R.id.list);
        // Only rows that exist as child views are searched. The follow button is clicked on every
        // one whose vehicle is 1501.
        for (int i = 0; i < estimaciones.getChildCount(); i++) {
            if (((Estimacion) estimaciones.getItemAtPosition(i)).getVehiculo() == 1501) {
                estimaciones.getChildAt(i).findViewById(R.id.btn_seguimiento_viaje).performClick();
            }
        }
        esperar(() -> pantalla(activity) instanceof ParadaDestinoFragment);
        ListView paradas = pantalla(activity).requireView().findViewById(R.id.paradasList);
        // Waits for at least one destination row before the list is returned.
        esperar(() -> paradas.getChildCount() > 0);
        return paradas;
    }

    private static String nombre(View fila) {
        return ((TextView) fila.findViewById(R.id.nombreParada)).getText().toString();
    }

    private static String mensaje() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" while no dialog has been shown, so esperar can poll before the first warning
        // appears.
        return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getMessage());
    }
}
