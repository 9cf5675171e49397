/*
 * Checks the notice to a bus driver, which names a stop, bus, line and direction, sent from two
 * places. One is the button on a stop's estimate row; the other is the home screen button that
 * opens AvisoConductorFragment. Both flows set the test server's clock, confirm in dialogs and
 * finally read the last request the server stored. They then check that the buttons are hidden,
 * since another notice would come too soon. The helpers pick that request's four fields and the
 * message of the latest dialog.
 */
package com.bratevio.tussam.favoritos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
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
import com.bratevio.tussam.ent.Linea;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;

import server.TussamServer;

public class AvisoConductorTest extends AppTest {

    @Test
    public void avisoDesdeUnaEstimacion() throws Exception {
        // The returned instant lets the server clock be moved relative to ten o'clock.
        Instant diez = Pasos.relojALasDiez();
        MainActivity activity = Pasos.iniciarSesion();
        ListView estimaciones = Pasos.abrirParada(activity, 103).requireView().findViewById(R.id.list);
        // Bus 1305 of line C1, direction 2, one minute away.
        assertEquals(1305, ((Estimacion) estimaciones.getItemAtPosition(2)).getVehiculo());
        // Ten minutes on, its trip is over and the line's buses no longer hold it.
        TussamServer.setClock(Clock.fixed(diez.plusSeconds(600), ZoneId.systemDefault()));
        // With the server ten minutes ahead, the button answers bus_no_encontrado. Setting ten
        // o'clock again lets the same row find the bus.
        estimaciones.getChildAt(2).findViewById(R.id.btn_aviso_discapacidad).performClick();
        esperar(() -> mensaje().equals(activity.getString(R.string.bus_no_encontrado)));
        Pasos.relojALasDiez();
        estimaciones.getChildAt(2).findViewById(R.id.btn_aviso_discapacidad).performClick();
        // The confirm dialog's message starts with notice_to_bus_driver, and its positive button
        // sends the notice.
        esperar(() -> mensaje().startsWith(activity.getString(R.string.notice_to_bus_driver)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> mensaje().equals(activity.getString(R.string.success_aviso_conductor)));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the four fields of the stored request are compared, so any other fields the server
        // keeps do not matter.
        assertEquals("{\"codigo\":103,\"vehiculo\":1305,\"labelLinea\":\"C1\",\"sentido\":2}", solicitud());
        // Too soon for another notice: no row offers it.
        for (int i = 0; i < estimaciones.getChildCount(); i++) {
            assertEquals(View.GONE, estimaciones.getChildAt(i).findViewById(R.id.btn_aviso_discapacidad).getVisibility());
        }
    }

    @Test
    public void avisoDesdeElBotonDeInicio() throws Exception {
        Pasos.relojALasDiez();
        MainActivity activity = Pasos.iniciarSesion();
        pantalla(activity).requireView().findViewById(R.id.btn_aviso_discapacidad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AvisoConductorFragment aviso = (AvisoConductorFragment) pantalla(activity);
        // The line spinner fills later. More than one item means the lines have arrived, and the
        // count is kept to compare after coming back.
        esperar(() -> ((Spinner) aviso.requireView().findViewById(R.id.spinner_line)).getCount() > 1);
        int opciones = ((Spinner) aviso.requireView().findViewById(R.id.spinner_line)).getCount();
        // To the account screen and back: the lines are listed again, each once.
        accion(activity, R.id.action_account);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View v = aviso.requireView();
        Spinner lineas = v.findViewById(R.id.spinner_line);
        assertEquals(opciones, lineas.getCount());
        assertEquals("01 - Plaza Mayor - Campus", lineas.getItemAtPosition(1).toString());
        lineas.setSelection(1);
        Spinner sentidos = v.findViewById(R.id.spinner_direction);
        // Two seconds of looper time let delayed work from the selection run before the line's
        // stops are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        esperar(() -> !((Linea) lineas.getSelectedItem()).getTodasLasParadasDeLinea().isEmpty());
        assertEquals("Campus Universitario", sentidos.getItemAtPosition(1).toString());

        // No position yet: nothing can be suggested.
        sentidos.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_posicion), mensaje());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The location service reports the user at the railway station.
        Location posicion = new Location("fused");
        posicion.setLatitude(38.5066);
        posicion.setLongitude(-6.1931);
        // The position goes straight into onLocationUpdated, so no real provider is needed.
        aviso.onLocationUpdated(posicion);
        // With a position and direction 1, the screen suggests bus 1101 at Estación de Tren, 3
        // minutes away.
        sentidos.setSelection(1);
        TextView bus = v.findViewById(R.id.bus_sugerido);
        esperar(() -> bus.getVisibility() == View.VISIBLE && bus.getText().length() > 0);
        assertEquals("1101", bus.getText().toString());
        assertEquals("Estación de Tren", ((TextView) v.findViewById(R.id.parada_sugerida)).getText().toString());
        assertEquals("3 min", ((TextView) v.findViewById(R.id.tiempo_restante)).getText().toString());

        // Another line takes neither the direction nor the trip chosen for line 01.
        lineas.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        v.findViewById(R.id.button_aceptar).performClick();
        assertEquals(activity.getString(R.string.sentido_no_seleccionado), mensaje());
        lineas.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        sentidos.setSelection(1);
        esperar(() -> bus.getVisibility() == View.VISIBLE);

        // Aceptar, then the positive button sends, then the negative button closes the success
        // dialog and returns home.
        v.findViewById(R.id.button_aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> mensaje().equals(activity.getString(R.string.success_aviso_conductor)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"codigo\":103,\"vehiculo\":1101,\"labelLinea\":\"01\",\"sentido\":1}", solicitud());

        // Back home, too soon for another notice: the button is gone.
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
        assertEquals(View.GONE, pantalla(activity).requireView().findViewById(R.id.btn_aviso_discapacidad).getVisibility());
    }

    /** The last notice the server received: stop, bus, line and direction. */
    private static String solicitud() {
        // Reads the last entry of solicitudes, the notice just sent; an empty array would throw.
        JsonArray todas = JsonParser.parseString(TussamServer.state(servidor)).getAsJsonObject().getAsJsonArray("solicitudes");
        JsonObject s = todas.get(todas.size() - 1).getAsJsonObject();
        JsonObject r = new JsonObject();
        for (String k : new String[]{"codigo", "vehiculo", "labelLinea", "sentido"}) r.add(k, s.get(k));
        return r.toString();
    }

    private static String mensaje() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when there is no dialog lets esperar keep polling instead of failing on
        // null.
        return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getMessage());
    }
}
