/*
 * Robolectric tests of the lines screens: the list of lines for a chosen day and hour, its search
 * box and notices, a line's diagram with its two directions, the line map, and the way back to the
 * list. Static helpers act like a user: they trigger drawer items, click the date and hour fields,
 * answer the dialogs and swipe rows, then read row views back as strings for the assertions. Most
 * helpers work on pantalla(activity), so they only make sense once the expected screen is showing,
 * which is why abrirLineas and abrirSinoptico wait for rows. Several tests point tussam.server at
 * a closed address partway through, so every later request fails after the user has moved on.
 */
package com.bratevio.tussam.lineas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.estimaciones.FichaParadaHorariosFragment;
import com.bratevio.tussam.mapa.MapaLineasFragment;
import com.bratevio.tussam.mapa.TUSSAMMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class LineasTest extends AppTest {

    /** The row of the line list whose line name contains texto, or null. */
    static View fila(ListView list, String texto) {
        // Only the rows currently laid out are scanned (getChildCount), not the whole adapter, so
        // a line scrolled out of view yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View fila = list.getChildAt(i);
            // The line name sits in a text_format view nested inside nombrelinea. The match is by
            // substring, so "Campus" finds the row "Plaza Mayor - Campus".
            TextView nombre = fila.findViewById(R.id.nombrelinea).findViewById(R.id.text_format);
            if (nombre.getText().toString().contains(texto)) return fila;
        }
        return null;
    }

    static MainActivity abrirLineas() {
        return abrirLineas(arrancar());
    }

    static MainActivity abrirLineas(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer item's action is triggered directly on the menu, with no need to open the
        // drawer first.
        nav.getMenu().performIdentifierAction(R.id.nav_lineas, 0);
        // The rows exist only after the lines have arrived from the server, so waiting just for
        // the fragment would leave an empty list.
        esperar(() -> pantalla(activity) instanceof LineasFragment && lista(activity).getChildCount() > 0);
        return activity;
    }

    /**
     * indice is a position in the dialog's list of days. The tests use it as the number of days
     * after today: 0 is today, and 4 is four days on.
     */
    static void elegirFecha(MainActivity activity, int indice) {
        pantalla(activity).requireView().findViewById(R.id.layout_fecha).performClick();
        // The click's work runs on the main looper, so without this idle the date dialog would not
        // be the latest dialog yet.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, indice, 0);
    }

    /** The hour picker of the screen, set to hora:minuto and accepted. */
    static void elegirHora(MainActivity activity, int hora, int minuto) {
        pantalla(activity).requireView().findViewById(R.id.layout_hora).performClick();
        // The picker is read straight after the click with no idle, which relies on the dialog
        // being shown synchronously.
        TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateTime(hora, minuto);
        // Pressing the positive button hands the updated hour to the screen's listener. The
        // dismiss then closes it, just as a user accepting would.
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
        dialogo.dismiss();
    }

    static void atras(MainActivity activity) {
        // Going through the dispatcher runs the registered back callbacks and pops the fragment
        // back stack, as the system back key would.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    static void buscar(MainActivity activity, String texto) {
        ((SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery(texto, false);
    }

    static String mensaje() {
        android.app.AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string is returned when no alert has appeared yet, so the polling lambdas
        // passed to esperar can call equals on it without a null check.
        return alerta == null ? "" : String.valueOf(shadowOf(alerta).getMessage());
    }

    /** A drag from the row's right edge to its left edge. */
    static void deslizar(View fila) {
        long t = SystemClock.uptimeMillis();
        // The y value stays mid-row. x starts 5 px inside the right edge: for a 400 px row, down
        // is at 395, the moves go to 197.5 and then 5, and up is at 5.
        float y = fila.getHeight() / 2f, x = fila.getWidth() - 5;
        // All four events share downTime t and are 10 ms apart, forming one gesture that the row's
        // swipe handling can recognise.
        fila.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        fila.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        fila.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, y, 0));
        fila.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, y, 0));
    }

    static String texto(View v, int id) {
        View t = v.findViewById(id);
        // Some ids name a TextView directly, others a wrapper whose text is in a nested
        // text_format view; both cases are read the same way.
        if (!(t instanceof TextView)) t = t.findViewById(R.id.text_format);
        return ((TextView) t).getText().toString();
    }

    static ListView lista(MainActivity activity) {
        return pantalla(activity).requireView().findViewById(R.id.list);
    }

    static LinearLayout tabs(MainActivity activity) {
        return pantalla(activity).requireView().findViewById(R.id.contenedorSecciones);
    }

    static String paradas(ListView list) {
        StringBuilder s = new StringBuilder();
        // Each stop number is followed by ";", so two rows read as "Parada nº 101;Parada nº 102;",
        // and the order of rows is part of what is compared.
        for (int i = 0; i < list.getChildCount(); i++) s.append(texto(list.getChildAt(i), R.id.numeroparada)).append(";");
        return s.toString();
    }

    static MainActivity abrirSinoptico() {
        return abrirSinoptico(arrancar());
    }

    static MainActivity abrirSinoptico(MainActivity activity) {
        abrirLineas(activity);
        // This opens the diagram of the line whose name contains Campus, the line every diagram
        // and map test uses.
        fila(lista(activity), "Campus").performClick();
        esperar(() -> pantalla(activity) instanceof LineaSinopticoFragment && lista(activity).getChildCount() > 0);
        return activity;
    }

    public static GoogleMap mapa(MainActivity activity) {
        // The map fragment is a child of the screen's fragment, and its map may still be null
        // before it is ready, which is why callers check for null inside esperar.
        return ((TUSSAMMapFragment) pantalla(activity).getChildFragmentManager().findFragmentById(R.id.mapcontainer)).getmMap();
    }

    static String titulos(GoogleMap mapa) {
        StringBuilder s = new StringBuilder();
        // Only the first letter of each title is kept, in the order the markers are returned, so
        // the result checks both which stops are on the map and their order.
        for (Marker m : mapa.getMarkers()) s.append(m.getTitle().charAt(0));
        return s.toString();
    }

    @Test
    public void lineasDeHoyBusquedaYAvisosDeUnaHoraFutura() {
        MainActivity activity = abrirLineas();
        ListView list = lista(activity);
        // Line 02 does not run on Sundays.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() == 7 ? 3 : 4, list.getChildCount());
        // The lowercase query still finds the line, so the filter ignores case; clearing it brings
        // back all the rows.
        buscar(activity, "campus");
        esperar(() -> list.getChildCount() == 1);
        assertNotNull(fila(list, "Plaza Mayor - Campus"));
        buscar(activity, "");
        esperar(() -> list.getChildCount() > 1);

        // The race (notice 4) runs from 48 h to 54 h after the server started: today it has not
        // started, three hours later than now two days on it is on, four days on it is over.
        View alertaLinea01 = fila(list, "Campus").findViewById(R.id.alertaLineaImage);
        assertEquals(View.GONE, alertaLinea01.getVisibility());
        // The day index counts calendar days, so it depends on the current hour: at 22:00, 51
        // hours on is 01:00 three days later, which gives index 3.
        LocalDateTime momento = LocalDateTime.now().plusHours(51);
        elegirFecha(activity, (int) ChronoUnit.DAYS.between(LocalDate.now(), momento.toLocalDate()));
        elegirHora(activity, momento.getHour(), momento.getMinute());
        TextView tvHora = pantalla(activity).requireView().findViewById(R.id.tv_hora);
        // fila is looked up again on every poll, because the rows are rebuilt when the lines are
        // fetched again for the new moment.
        esperar(() -> fila(list, "Campus") != null && fila(list, "Campus").findViewById(R.id.alertaLineaImage).getVisibility() == View.VISIBLE);
        // The hour field shows the chosen time zero-padded as HH:mm.
        assertEquals(String.format("%02d:%02d", momento.getHour(), momento.getMinute()), tvHora.getText().toString());
        fila(list, "Campus").findViewById(R.id.alertaLineaImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notices panel and its close button belong to the activity layout, not to the
        // fragment, so they are looked up on the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avisosLayout).getVisibility());
        assertEquals("Carrera popular", ((TextView) activity.findViewById(R.id.tituloAviso)).getText().toString());
        activity.findViewById(R.id.closeButton).performClick();
        // Index 4 is four days from today, past the end of the notice's window, so the icon must
        // hide again.
        elegirFecha(activity, 4);
        esperar(() -> fila(list, "Campus") != null && fila(list, "Campus").findViewById(R.id.alertaLineaImage).getVisibility() == View.GONE);
    }

    @Test
    public void unaHoraYaPasadaNoQuedaElegida() {
        MainActivity activity = abrirLineas();
        // The hour shown at start is kept to check that the later invalid choices leave it
        // unchanged on both the diagram and the map.
        String hora = texto(pantalla(activity).requireView(), R.id.tv_hora);
        // 00:00 of today is past: a warning, and the line and then its map open at the hour shown.
        elegirHora(activity, 0, 0);
        assertEquals(activity.getString(R.string.fechaprevia), mensaje());
        fila(lista(activity), "Campus").performClick();
        esperar(() -> pantalla(activity) instanceof LineaSinopticoFragment && lista(activity).getChildCount() > 0);
        assertEquals(hora, texto(pantalla(activity).requireView(), R.id.tv_hora));
        elegirHora(activity, 0, 0);
        assertEquals(activity.getString(R.string.fechaprevia), mensaje());
        // The map screen opened from the diagram must also start at the first hour shown, not at
        // the rejected 00:00.
        accion(activity, R.id.action_map);
        assertEquals(hora, texto(pantalla(activity).requireView(), R.id.tv_hora));
    }

    @Test
    public void buscarSinLineasNiParadasNoFalla() {
        MainActivity activity = abrirLineas();
        // No server from here on: the line's stops never arrive, and typing filters nothing.
        System.setProperty("tussam.server", "http://127.0.0.1:1");
        fila(lista(activity), "Campus").performClick();
        esperar(() -> pantalla(activity) instanceof LineaSinopticoFragment && mensaje().equals(activity.getString(R.string.imposibleConectar)));
        // The diagram has no stops, so searching must find nothing without throwing.
        buscar(activity, "101");
        // Nor do the lines, on a new start.
        MainActivity otra = arrancar();
        ((NavigationView) otra.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_lineas, 0);
        esperar(() -> pantalla(otra) instanceof LineasFragment && mensaje().equals(otra.getString(R.string.imposibleConectar)));
        // The search runs against an empty list of lines.
        buscar(otra, "campus");
    }

    @Test
    public void volverAtrasAntesDeLosAvisosNoFalla() throws Exception {
        MainActivity activity = abrirSinoptico();
        // No server from here on: the notices of a new time fail after the user has gone back.
        System.setProperty("tussam.server", "http://127.0.0.1:1");
        // Choosing a new hour on the diagram starts the notice request, and going back right away
        // leaves the request outstanding.
        elegirHora(activity, 23, 59);
        atras(activity);
        // After the first back, pantalla is the lines list, so this date choice starts that
        // screen's own request before it too is left.
        elegirFecha(activity, 1);
        atras(activity);
        // The pause lets the failing requests finish on their threads, and the idle then delivers
        // their callbacks to screens that are no longer shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void girarElMapaDeLineaAntesDeLaRespuestaNoFalla() {
        ActivityController<MainActivity> controlador = controlador();
        MainActivity activity = abrirSinoptico(controlador.get());
        accion(activity, R.id.action_map);
        esperar(() -> mapa(activity) != null && mapa(activity).getPolylines().size() == 1);
        // No server: the stops and route of a new hour fail once the screen has turned.
        System.setProperty("tussam.server", "http://127.0.0.1:1");
        elegirHora(activity, 12, 0);
        // The activity is recreated while the new hour's stop and route requests are still
        // pending.
        controlador.recreate();
        // The failure still reaches the user as the connection error, after the screen has been
        // rebuilt.
        esperar(() -> mensaje().equals(activity.getString(R.string.imposibleConectar)));
    }

    @Test
    public void sinopticoConSentidosAvisosYAccionesDeParada() {
        MainActivity activity = abrirSinoptico();
        ListView list = lista(activity);
        // There is one tab per direction, named by its destination.
        assertEquals(2, tabs(activity).getChildCount());
        assertEquals("Campus Universitario", texto(tabs(activity).getChildAt(0), R.id.tab_text));
        assertEquals("Plaza Mayor", texto(tabs(activity).getChildAt(1), R.id.tab_text));
        assertEquals("Parada nº 101;Parada nº 102;", paradas(list));
        // Line 01 has no notice in force (the race has not started); stop 101 has the 02 detour's.
        assertEquals(View.GONE, pantalla(activity).requireView().findViewById(R.id.alertaLinea).getVisibility());
        list.getChildAt(0).findViewById(R.id.alertImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notices pager holds one page for this stop.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        activity.findViewById(R.id.closeButton).performClick();

        tabs(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the other direction the same line is run in reverse, so its stops come in the
        // opposite order.
        assertEquals("Parada nº 105;Parada nº 104;", paradas(list));
        tabs(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Parada nº 101;Parada nº 102;", paradas(list));

        // Swiping a row uncovers its timetable action and opens the timetable of that stop, once.
        deslizar(list.getChildAt(1));
        // The timetable image in the swiped row is only uncovered by the swipe; the idle below
        // then runs the navigation it triggers.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView5).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pantalla(activity) instanceof FichaParadaHorariosFragment);
        assertEquals("102", texto(pantalla(activity).requireView(), R.id.numeroparada));
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pantalla(activity) instanceof LineaSinopticoFragment);

        // Back on the diagram, tapping a row opens the stop's estimates.
        lista(activity).getChildAt(0).findViewById(R.id.ficha_parada).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pantalla(activity) instanceof FichaParadaFragment);
    }

    @Test
    public void mapaDeLineaPorSentidosYVueltaALaLista() {
        MainActivity activity = abrirSinoptico();
        // The second direction is selected before the map opens, so the map starts on that
        // direction.
        tabs(activity).getChildAt(1).performClick();
        accion(activity, R.id.action_map);
        assertTrue(pantalla(activity) instanceof LineaMapaFragment);
        esperar(() -> mapa(activity) != null && mapa(activity).getPolylines().size() == 1);
        GoogleMap mapa = mapa(activity);
        // Initials of the stops: Campus, Hospital, Estación, Mercado, Plaza.
        assertEquals("CHEMP", titulos(mapa));
        assertEquals(38.5139, mapa.getPolylines().get(0).getPoints().get(0).latitude, 1e-6);
        // The route is drawn in the line's colour, #D32F2F, as an ARGB int with full alpha.
        assertEquals(0xFFD32F2F, mapa.getPolylines().get(0).getColor());

        tabs(activity).getChildAt(0).performClick();
        // Changing direction on the map reverses the markers and replaces the route, so there is
        // still exactly one polyline, now starting at another point.
        assertEquals("PMEHC", titulos(mapa));
        assertEquals(1, mapa.getPolylines().size());
        assertEquals(38.5, mapa.getPolylines().get(0).getPoints().get(0).latitude, 1e-6);

        accion(activity, R.id.action_list);
        assertTrue(pantalla(activity) instanceof LineaSinopticoFragment);
        // Back on the list, the direction chosen last on the map is the one shown.
        assertEquals("Parada nº 101;Parada nº 102;", paradas(lista(activity)));
    }

    @Test
    public void mapaDeUnaLineaSinDescripcion() throws Exception {
        MainActivity activity = arrancar();
        // Line 01 as the server sends it, but with no description.
        Linea linea = new Linea(new JSONObject("{\"linea\":1,\"labelLinea\":\"01\",\"descripcion\":null,\"color\":\"#D32F2F\",\"destinos\":["
                + "{\"sentido\":1,\"destino\":{\"texto\":\"Campus Universitario\"},\"horaInicio\":\"00:00\",\"horaFin\":\"23:50\"},"
                + "{\"sentido\":2,\"destino\":{\"texto\":\"Plaza Mayor\"},\"horaInicio\":\"00:05\",\"horaFin\":\"23:55\"}]}"));
        // The map screen is built straight from a Linea whose description is null, instead of
        // being reached through the list.
        activity.transitionToFragment(LineaMapaFragment.newInstance(linea, new Date(), 0), "LineaMapaFragment", true, false);
        esperar(() -> mapa(activity) != null && mapa(activity).getPolylines().size() == 1);
        assertEquals(38.5, mapa(activity).getPolylines().get(0).getPoints().get(0).latitude, 1e-6);
    }

    @Test
    public void lasParadasCercanasDesdeElMapaDeLineaSeBuscanAlAbrirse() {
        MainActivity activity = abrirSinoptico();
        accion(activity, R.id.action_map);
        // The position is stored synchronously with commit before asking for nearby stops, so the
        // lookup already has a location to use.
        activity.getSharedPreferences("posicionVieja", Context.MODE_PRIVATE).edit().putFloat("latitud", 38.5066f).putFloat("longitud", -6.1931f).commit();
        accion(activity, R.id.action_paradas_cercanas);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // The nearby-stops screen replaces the line map, and the wait lasts until its four markers
        // are drawn.
        esperar(() -> pantalla(activity) instanceof MapaLineasFragment && mapa(activity) != null && mapa(activity).getMarkers().size() == 4);
        assertEquals("MEMM", titulos(mapa(activity)));
    }

    @Test
    public void lasLineasDeUnDomingoNoIncluyenLa02() {
        MainActivity activity = abrirLineas();
        // This is the index of the next Sunday: on a Monday (1) it is 6, and on a Sunday (7) it is
        // 0, today. domingo + 1 is then the Monday after.
        int domingo = 7 - LocalDate.now().getDayOfWeek().getValue();
        elegirFecha(activity, domingo);
        esperar(() -> lista(activity).getChildCount() == 3);
        assertNull(fila(lista(activity), "Barrio Sur - Polígono Norte"));
        elegirFecha(activity, domingo + 1);
        esperar(() -> lista(activity).getChildCount() == 4);
        assertNotNull(fila(lista(activity), "Barrio Sur - Polígono Norte"));
    }
}
