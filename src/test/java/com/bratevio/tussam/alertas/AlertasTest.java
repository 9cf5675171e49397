/*
 * Checks bus-arrival alerts end to end: creating one from a stop's screen, editing and deleting
 * them in the list on the favourites screen, and the ServicioNotificacion check that posts
 * notices. Alerts live in the local ORMLite table reached through TussamDatabaseHelper and, for a
 * signed-in user, on the server, read back through GeneralREST. Each change is therefore checked
 * in both stores, with esperar polling the server side. The private helpers build alerts for stop
 * 103 and find the list and its tutorial inside the child fragment tagged
 * FavoritosAlertasFragment.TAG. They also count fired alerts from recorded broadcasts.
 */
package com.bratevio.tussam.alertas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.Pasos;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.server.General.GeneralResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.favoritos.FavoritosAlertasFragment;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.servicios.ServicioNotificacion;
import com.bratevio.tussam.utils.MultiSpinner;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.centrocontrol.GeneralREST;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AlertasTest extends AppTest {

    @Test
    public void nuevaAlertaDesdeLaParada() throws Exception {
        MainActivity activity = arrancar();
        FichaParadaFragment ficha = Pasos.abrirParada(activity, 103);
        ((MenuItemImpl) activity.getToolbar().getMenu().findItem(R.id.action_alarm)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        View v = pantalla(activity).requireView();

        // Without a line the alert is not saved.
        v.findViewById(R.id.button_aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView aviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.must_selected_line), aviso.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The stop's lines, to choose from.
        MultiSpinner lineas = v.findViewById(R.id.spinner_line);
        // The MultiSpinner opens an AlertDialog listing stop 103's lines as 01, 05, C1. Clicking
        // position 1 and then OK selects 05 alone.
        lineas.performClick();
        AlertDialog eleccion = ShadowAlertDialog.getLatestAlertDialog();
        ListView opciones = eleccion.getListView();
        assertEquals(Arrays.asList("01", "05", "C1"), Arrays.asList(opciones.getItemAtPosition(0), opciones.getItemAtPosition(1), opciones.getItemAtPosition(2)));
        shadowOf(eleccion).clickOnItem(1);
        eleccion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05", lineas.getSelectedItem());

        // Tuesday and Thursday, each spoken with its own name.
        v.findViewById(R.id.dia_martes).performClick();
        v.findViewById(R.id.dia_jueves).performClick();
        assertEquals(activity.getString(R.string.tuesday_activated), v.findViewById(R.id.dia_martes).getContentDescription());
        assertEquals(activity.getString(R.string.thursday_activated), v.findViewById(R.id.dia_jueves).getContentDescription());
        ((SeekBar) v.findViewById(R.id.seekBar_minutos)).setProgress(7);
        assertEquals("12", ((TextView) v.findViewById(R.id.edit_hasta_minutos)).getText().toString());
        v.findViewById(R.id.button_aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving returns to the same FichaParadaFragment instance. The single stored Alerta holds
        // stop 103, 7 minutes, the 05 filter alone and the chosen days.
        assertTrue(pantalla(activity) == ficha && ficha.isVisible());
        List<Alerta> guardadas = TussamDatabaseHelper.getInstance(activity).getAlertasDao().queryForAll();
        assertEquals(1, guardadas.size());
        Alerta alerta = guardadas.get(0);
        assertEquals(103, alerta.getCodigo_parada());
        assertEquals(7, alerta.getAntelacion());
        assertEquals("05", alerta.getFiltrosArray().get(0).getLabel());
        assertEquals(1, alerta.getFiltrosArray().size());
        // dia_lunes must be present and false, because unboxing a missing key from get would
        // throw.
        Map<String, Boolean> dias = new HashMap<>(alerta.getDias());
        assertTrue(dias.get("dia_martes") && dias.get("dia_jueves") && !dias.get("dia_lunes"));
    }

    @Test
    public void alarmasDeInicioEditarApagarYBorrar() throws Exception {
        // The signed-in user brings one alert: stop 103, line 01, 10 minutes.
        MainActivity activity = Pasos.iniciarSesion();
        Dao<Alerta, Integer> dao = TussamDatabaseHelper.getInstance(activity).getAlertasDao();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alerts, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tutorial(activity).getVisibility());
        listaDeAlarmas(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View v = pantalla(activity).requireView();
        assertEquals("01", ((MultiSpinner) v.findViewById(R.id.spinner_line)).getSelectedItem());
        ((SeekBar) v.findViewById(R.id.seekBar_minutos)).setProgress(4);
        // Accepting an edit returns to FavoritosTabFragment and writes 4 minutes to the local row.
        // The server copy follows later, so it is polled.
        v.findViewById(R.id.button_aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
        assertEquals(4, dao.queryForAll().get(0).getAntelacion());
        esperar(() -> alertasEnServidor(activity).contains("\"antelacion\":4"));

        ListView lista = listaDeAlarmas(activity);
        ToggleButton activa = lista.getChildAt(0).findViewById(R.id.toggleButton1);
        assertTrue(activa.isChecked());
        // The toggle writes isActivada false to the local table during the click itself, since the
        // table is read with no idling in between; the server changes later.
        activa.performClick();
        assertFalse(dao.queryForAll().get(0).isActivada());
        esperar(() -> alertasEnServidor(activity).contains("\"activada\":false"));

        // Deletion needs the confirm dialog's positive button. Afterwards the table is empty, the
        // list is GONE and the server returns an empty array.
        lista.getChildAt(0).findViewById(R.id.trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.countOf());
        assertEquals(View.GONE, lista.getVisibility());
        esperar(() -> alertasEnServidor(activity).equals("[]"));
    }

    @Test
    public void elServicioAvisaUnaVezYLaListaSeRefresca() throws Exception {
        // At 10:00 line 01 and line C1 reach stop 103 in 4 minutes, line 05 in 0 and 20.
        Pasos.relojALasDiez();
        MainActivity activity = arrancar();
        // The app has been used: it holds an access token, which the service needs.
        esperar(() -> !PreferencesManager.getToken(activity).isEmpty());
        ArrayList<Linea> lineas = new ArrayList<>(Arrays.asList(new Linea(1, "01", "", "#D32F2F"), new Linea(5, "05", "", "#F57C00"), new Linea(31, "C1", "", "#388E3C")));
        Dao<Alerta, Integer> dao = TussamDatabaseHelper.getInstance(activity).getAlertasDao();
        Alerta semanal = alerta(lineas, 0, 2);
        Alerta hoyNo = alerta(lineas, 0, 4);
        String[] dias = {"dia_domingo", "dia_lunes", "dia_martes", "dia_miercoles", "dia_jueves", "dia_viernes", "dia_sabado"};
        for (String dia : dias) {
            semanal.setDia(true, dia);
            hoyNo.setDia(true, dia);
        }
        dao.create(semanal);
        dao.create(alerta(lineas, 2, 3));
        dao.create(alerta(lineas, 1, 10));
        // Read back, then today switched off: it does not fire today.
        dao.create(hoyNo);
        // Read back first, so the update carries what the DAO stored; then only today's key is
        // cleared.
        hoyNo = dao.queryForId(hoyNo.getId());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and dias starts at dia_domingo. On
        // a Tuesday, 3 - 1 = 2 picks dia_martes.
        hoyNo.setDia(false, dias[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        dao.update(hoyNo);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alerts, 0);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager avisos = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the service starts its check. The test then waits on broadcasts, the list and
        // the wake lock rather than calling into the service.
        ServicioNotificacion servicio = Robolectric.buildService(ServicioNotificacion.class).create().get();
        // The device stays awake, and the service runs, until the estimates have answered.
        PowerManager.WakeLock despierto = ShadowPowerManager.getLatestWakeLock();
        // The wake lock may already be released if the check finished during create, hence the
        // other condition of two alerts already fired.
        assertTrue(despierto.isHeld() || avisadas(activity) == 2);
        // Two alerts fire, and the refreshed list shows the alert at position 1 as deactivated.
        esperar(() -> avisadas(activity) == 2 && !((Alerta) listaDeAlarmas(activity).getItemAtPosition(1)).isActivada());
        esperar(() -> !despierto.isHeld() && shadowOf(servicio).isStoppedBySelf());
        assertEquals("1", avisos.getNotificationChannel("1").getId());
        // Two notices posted in the same millisecond share an id: the later one replaces the other.
        List<String> esperados = Arrays.asList("El autobús llega en 4min. Línea 01, Parada: Estación de Tren, Antelación: 4min.",
                "El autobús llega en 4min. Línea C1, Parada: Estación de Tren, Antelación: 4min.");
        // Checked for being non-empty first, because the loop alone would pass with no notices.
        // Each title plus big text must equal one expected line.
        assertFalse(shadowOf(avisos).getAllNotifications().isEmpty());
        for (Notification n : shadowOf(avisos).getAllNotifications()) {
            assertEquals("1", n.getChannelId());
            assertTrue(esperados.contains(n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        }
        // The weekly alert stays activated after firing.
        assertTrue(dao.queryForId(semanal.getId()).isActivada());

        // Next minute: the weekly alert already ran today, the one-off is off, line 05 is not near.
        Robolectric.buildService(ServicioNotificacion.class).create();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, avisadas(activity));

        // With the alerts gone, the next refresh brings the tutorial back.
        dao.delete(dao.queryForAll());
        // The broadcast is limited to this package. Receiving it makes the alert fragment reload
        // from the now empty table and show tutoLayout2.
        activity.sendBroadcast(new Intent(FavoritosAlertasFragment.ALERTA_RECIBIDA).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tutorial(activity).getVisibility());
    }

    /** Alerts fired so far: each notice is announced with the alerta_recibida broadcast. */
    private static long avisadas(MainActivity activity) {
        // Counts every recorded broadcast with that action since the test began, so the value only
        // grows.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.bratevio.tussam.alerta_recibida".equals(i.getAction())).count();
    }

    private static Alerta alerta(ArrayList<Linea> lineas, int linea, int minutos) {
        // The full line list goes to the constructor as the stop's lines, and the filter gets only
        // the line at index linea: 0 is 01, 1 is 05, 2 is C1.
        Alerta alerta = new Alerta(-1, 103, "Estación de Tren", "00:00", lineas);
        alerta.getFiltrosArray().add(lineas.get(linea));
        alerta.setAntelacion(minutos);
        alerta.setActivada(true);
        return alerta;
    }

    private static ListView listaDeAlarmas(MainActivity activity) {
        // Throws if the current screen has no child fragment with that tag, or if that child has
        // no view.
        return pantalla(activity).getChildFragmentManager().findFragmentByTag(FavoritosAlertasFragment.TAG).requireView().findViewById(R.id.listview);
    }

    private static View tutorial(MainActivity activity) {
        return pantalla(activity).getChildFragmentManager().findFragmentByTag(FavoritosAlertasFragment.TAG).requireView().findViewById(R.id.tutoLayout2);
    }

    /** The user's alerts as the server keeps them, read back through the app's own call. */
    private static String alertasEnServidor(MainActivity activity) {
        // The callback fills an AtomicReference, which esperar polls until one of the four
        // outcomes has set it. Errors arrive as strings, so the caller's comparison fails instead
        // of the call throwing.
        AtomicReference<String> alertas = new AtomicReference<>();
        GeneralREST.getAllUserData(activity, activity, "", new GeneralREST.OnGetAllDataCallback() {
            @Override
            public void successGettingAllData(GeneralResponse response) {
                // Gson writes the alerts with their field names, which callers match as substrings
                // such as "antelacion":4.
                alertas.set(new Gson().toJson(response.getAlertas()));
            }

            @Override
            public void errorGettingAllData() {
                alertas.set("error");
            }

            @Override
            public void especificError(String error) {
                alertas.set(error);
            }

            @Override
            public void onLoggedOut() {
                alertas.set("logged out");
            }
        });
        esperar(() -> alertas.get() != null);
        return alertas.get();
    }
}
