/*
 * Robolectric tests that drive MainActivity through the stop features against the TussamServer
 * test server. They cover favourite stops on the home tab, the first and later stop downloads with
 * search by name or number, and QR scan results. They also cover nearby stops by address or stored
 * position, arrival estimates with refresh and line filtering, marking and unmarking a favourite,
 * and a stop's timetable from a line diagram. The private helpers idle the main looper before
 * reading views, walk view trees to collect texts or find a view type, and read the signed-in
 * user's favourites back from the server through GeneralREST. Tests that need known estimates fix
 * the server clock before the activity starts, so the first answer already uses it.
 */
package com.bratevio.tussam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.server.General.GeneralResponse;
import com.bratevio.tussam.ent.server.General.ParadaResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.estimaciones.FichaParadaHorariosFragment;
import com.bratevio.tussam.favoritos.BusquedaParadaFragment;
import com.bratevio.tussam.lineas.LineaSinopticoFragment;
import com.bratevio.tussam.lineas.LineasFragment;
import com.bratevio.tussam.paradas_cercanas.ParadasCercanasFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.wear.DataLayerListenerService;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.centrocontrol.GeneralREST;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.TussamServer;

/** The stop jobs: favourites on the home screen, search, QR, nearby stops, estimates, favourite on/off, timetable. */
public class ParadasTest extends AppTest {

    /** The SSO user of the data file; the server already keeps stop 101 "Casa" for them. */
    private static final String SUB = "5b0e7a52-3c1d-4f7e-9a61-2d8c4e6f1a90";

    // ---- helpers ---------------------------------------------------------------------------

    private static Context ctx() {
        // The Robolectric application context; the database, preference and REST helpers here use
        // it instead of an activity.
        return RuntimeEnvironment.getApplication();
    }

    /** Signed in: tokens from the server, then the code and the sub of the SSO user. */
    private static void iniciarSesion() {
        // Only tokens and preferences are set here, with no UI; tests call this before starting
        // the activity, so the start already sees a signed-in user.
        TokenStatus.getToken(ctx());
        PreferencesManager.saveCode(ctx(), "codigo-canjeado");
        PreferencesManager.setSub(SUB, ctx());
    }

    /** The favourite stops the server keeps for the signed-in user (general/getAll). */
    private static List<ParadaResponse> paradasEnServidor(Activity activity) {
        // The callback can arrive off the test thread, so the response goes through an
        // AtomicReference and is polled; only the success callback sets it, so an error leaves it
        // null and the wait times out instead of returning.
        AtomicReference<GeneralResponse> r = new AtomicReference<>();
        GeneralREST.getAllUserData(ctx(), activity, "", new GeneralREST.OnGetAllDataCallback() {
            public void successGettingAllData(GeneralResponse response) { r.set(response); }
            public void errorGettingAllData() { }
            public void especificError(String error) { }
            public void onLoggedOut() { }
        });
        esperar(() -> r.get() != null);
        // Each call is a fresh request, so a caller polling this sees the server's state at that
        // moment.
        return r.get().getParadas();
    }

    /**
     * Writes a favourite straight into the local database, bypassing the UI; the name is stored
     * exactly as given (the tests pass a JSON object with a texto field) and the varargs lines are
     * copied into a mutable list for the seventh constructor argument.
     */
    private static void guardarFavorita(int id, String nombre, Linea... filtros) throws Exception {
        ArrayList<Linea> f = new ArrayList<>(List.of(filtros));
        TussamDatabaseHelper.getInstance(ctx()).getParadasDao()
                .create(new Parada(id, nombre, 0, 0, 0, new ArrayList<>(), f, false, false));
    }

    /** The row view the list shows at a position (laid out by the adapter). */
    private static View fila(ListView lista, int posicion) {
        // Idling first lets the adapter lay out pending rows; children are indexed from the first
        // visible position, so with the list at the top position 1 is child 1, and a position off
        // screen gives null and fails the assertion instead of returning another row.
        shadowOf(Looper.getMainLooper()).idle();
        View v = lista.getChildAt(posicion - lista.getFirstVisiblePosition());
        assertNotNull("fila " + posicion + " no mostrada", v);
        return v;
    }

    private static int filas(ListView lista) {
        // -1 when no adapter is set yet, so waits such as filas(...) > 0 keep polling instead of
        // throwing.
        return lista.getAdapter() == null ? -1 : lista.getAdapter().getCount();
    }

    /** The text of a view (a TextView or a TextViewFormato). */
    private static String texto(View v, int id) {
        // Gathers every TextView under the id, one per line, so a compound view whose text sits in
        // child TextViews still reads as one string; trim drops the trailing newline.
        StringBuilder b = new StringBuilder();
        textos(v.findViewById(id), b);
        return b.toString().trim();
    }

    private static Dialog dialogo() {
        // The latest dialog shown, which may already be dismissed; waits that need one on screen
        // also check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Every text a dialog shows. */
    private static String mensaje(Dialog d) {
        StringBuilder b = new StringBuilder();
        textos(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Depth first, a view's own text before its children's; EditText content is included because
     * it is a TextView.
     */
    private static void textos(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * Returns the first view of the type in depth-first order, v itself included, or null when
     * there is none.
     */
    private static <T extends View> T buscar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = buscar(((ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for the stop screen to show its estimates. */
    private static FichaParadaFragment ficha(MainActivity activity, int parada) {
        // Matching the shown stop number as well as the fragment type stops an earlier stop screen
        // from ending the wait.
        esperar(() -> pantalla(activity) instanceof FichaParadaFragment && pantalla(activity).getView() != null
                && texto(pantalla(activity).getView(), R.id.numeroparada).equals("" + parada));
        return (FichaParadaFragment) pantalla(activity);
    }

    private static ListView listaFicha(MainActivity activity) {
        // The estimates list inside the current stop screen.
        return pantalla(activity).getView().findViewById(R.id.list);
    }

    private static List<String> estimaciones(ListView lista) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < filas(lista); i++) {
            Estimacion e = (Estimacion) lista.getAdapter().getItem(i);
            l.add(e.getLinea().getLabel() + " " + e.getMinutos());
        }
        return l;
    }

    /** The server's clock on a Monday at 10:03:00, so the estimates are known. */
    private static void relojFijo(int minutosMas) {
        // The offset moves the fixed moment: relojFijo(2) is 10:05 the same day and relojFijo(-24
        // * 60) is 10:03 the day before.
        LocalDateTime t = LocalDateTime.of(2024, 5, 20, 10, 3).plusMinutes(minutosMas);
        // The system zone is used both ways, so server and app agree on local time.
        TussamServer.setClock(Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
    }

    private static MainActivity arrancarConAvisos() {
        MainActivity activity = arrancar();
        // Start-up counts as finished once the notices list is filled and primeraVez is stored.
        esperar(() -> !activity.avisos.isEmpty() && PreferencesManager.getPrimeraVez(activity) != null);
        return activity;
    }

    private static ListView listaFavoritas(MainActivity activity) {
        // The favourites list sits inside the tabcontent of the home screen.
        return pantalla(activity).getView().findViewById(R.id.tabcontent).findViewById(R.id.list);
    }

    /** Like esperar, for waits longer than its 10 s (the estimates timer ticks every 15 s). */
    private static void esperarHasta(int segundos, java.util.function.BooleanSupplier condicion) {
        // The deadline is wall-clock time; each round moves the main looper 50 ms of simulated
        // time and also sleeps 50 ms, so looper timers and background server threads both
        // progress.
        long fin = System.currentTimeMillis() + segundos * 1000L;
        while (!condicion.getAsBoolean()) {
            // Fails with "timed out" as soon as a check finds the deadline passed.
            assertTrue("timed out", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so the loop needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Picks an option of the list dialog on screen (Localizar's choice of position). */
    private static void opcion(int posicion) {
        // Expects the latest dialog to be an androidx AlertDialog with a list; a null view is
        // passed, with position and id equal.
        AlertDialog d = (AlertDialog) dialogo();
        d.getListView().performItemClick(null, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void aceptar(Dialog d) {
        // Covers both the androidx and the framework AlertDialog; any other dialog fails with
        // ClassCastException.
        View boton = d instanceof AlertDialog
                ? ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
        boton.performClick();
        // Idling runs the work the click posts, such as dismissing and the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean progresoVisible() {
        shadowOf(Looper.getMainLooper()).idle();
        // Scans every dialog shown since the last reset, counting only a ProgressDialog still on
        // screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    private static void posicionVieja(double lat, double lng) {
        // Stored as floats, which keep the four-decimal coordinates the tests use; commit writes
        // synchronously, so the next action already reads them.
        ctx().getSharedPreferences("posicionVieja", Context.MODE_PRIVATE).edit()
                .putFloat("latitud", (float) lat).putFloat("longitud", (float) lng).commit();
    }

    private static List<String> numeros(ListView lista) {
        List<String> l = new ArrayList<>();
        // Goes through fila, so every row must be on screen.
        for (int i = 0; i < filas(lista); i++) l.add(texto(fila(lista, i), R.id.numeroparada));
        return l;
    }

    private static SearchView buscador(MainActivity activity) {
        // The SearchView behind the toolbar's search item.
        return (SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
    }

    // ---- 1. home, favourites tab -----------------------------------------------------------

    @Test
    public void favoritasEnInicioConAvisos_renombrarYBorrarSeGuardanYSeEnvian() throws Exception {
        // Both favourites exist locally before the start, so the home tab shows them at once.
        guardarFavorita(101, "{\"texto\":\"Plaza Mayor\"}");
        guardarFavorita(104, "{\"texto\":\"Hospital General\"}");
        // Signed in, so the rename and the delete are also sent to the server.
        iniciarSesion();
        MainActivity activity = arrancarConAvisos();
        shadowOf(Looper.getMainLooper()).idle();

        ListView lista = listaFavoritas(activity);
        assertEquals(2, filas(lista));
        // Stop 101 has notices, 104 has none.
        assertEquals(View.VISIBLE, fila(lista, 0).findViewById(R.id.alertaImage).getVisibility());
        assertEquals(View.GONE, fila(lista, 1).findViewById(R.id.alertaImage).getVisibility());

        // Renaming needs no wait: the database holds the new name right after accepting.
        fila(lista, 1).findViewById(R.id.btn_editar_nombre).performClick();
        Dialog renombrar = dialogo();
        ((EditText) renombrar.findViewById(R.id.nombre_parada)).setText("Trabajo");
        renombrar.findViewById(R.id.aceptar).performClick();
        assertEquals("Trabajo", TussamDatabaseHelper.getInstance(ctx()).getParadasDao().queryForId(104).getNombre());

        // Deleting asks for confirmation first; accepting removes the local row.
        fila(lista, 0).findViewById(R.id.btn_borrar_parada_favorita).performClick();
        aceptar(dialogo());
        assertNull(TussamDatabaseHelper.getInstance(ctx()).getParadasDao().queryForId(101));
        // With 101 gone, 104 moves up to position 0 under its new name.
        assertEquals(1, filas(lista));
        assertEquals("Trabajo", texto(fila(lista, 0), R.id.nombreparada));

        // The server began with stop 101 for this user; the change reaches it asynchronously, so
        // the test polls until one stop is left, 104 renamed.
        esperar(() -> paradasEnServidor(activity).size() == 1);
        List<ParadaResponse> servidor = paradasEnServidor(activity);
        assertEquals(104, servidor.get(0).getParadaId());
        assertEquals("Trabajo", servidor.get(0).getNombre());
    }

    // ---- 2. stop search and the stop download ------------------------------------------------

    @Test
    public void primeraDescargaDeParadas_yBusquedaPorNumeroONombre() throws Exception {
        // With no stop version stored, the first start shows a ProgressDialog with the
        // initial-data message.
        MainActivity activity = arrancar();
        ProgressDialog progreso = null;
        // Keeps the last ProgressDialog shown during the start.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progreso = (ProgressDialog) d;
        assertNotNull(progreso);
        assertTrue(mensaje(progreso).contains(activity.getString(R.string.descargando_datos_iniciales)));
        // An effectively final copy for the lambda.
        ProgressDialog p = progreso;
        esperar(() -> !p.isShowing());
        // 13 stop versions after the download, and the stored version is today's date as a
        // yyyyMMdd integer.
        assertEquals(13, TussamDatabaseHelper.getInstance(ctx()).getNodosVersionDao().countOf());
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())), PreferencesManager.getFechasVersion(ctx()));

        accion(activity, R.id.action_search);
        // The search screen is a child fragment of the current screen, found by its tag.
        BusquedaParadaFragment busqueda = (BusquedaParadaFragment) pantalla(activity).getChildFragmentManager().findFragmentByTag(BusquedaParadaFragment.TAG);
        // With no query the search lists all 13 stops.
        assertEquals(13, filas(busqueda.getListView()));
        // A lower-case name fragment matches stop 102 alone.
        buscador(activity).setQuery("mercado", false);
        esperar(() -> filas(busqueda.getListView()) == 1);
        assertEquals("102", texto(fila(busqueda.getListView(), 0), R.id.numeroparada));
        // The number with a leading zero still finds stop 303 alone, which the click then opens.
        buscador(activity).setQuery("0303", false);
        esperar(() -> filas(busqueda.getListView()) == 1);
        fila(busqueda.getListView(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ficha(activity, 303);

        // A later start, with an older version stored, gets the stops changed since it, without
        // the start-up progress.
        TussamDatabaseHelper.getInstance(ctx()).getNodosVersionDao().deleteById(101);
        // Version 0 and a missing stop 101 stand for an older download.
        PreferencesManager.setFechasVersion(ctx(), 0);
        // Reset so the final loop sees only the dialogs of this second start.
        ShadowDialog.reset();
        arrancar();
        esperar(() -> PreferencesManager.getFechasVersion(ctx()) > 0);
        // Back to 13, so the deleted stop 101 came down again.
        assertEquals(13, TussamDatabaseHelper.getInstance(ctx()).getNodosVersionDao().countOf());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog);
    }

    // ---- 3. QR ---------------------------------------------------------------------------------

    @Test
    public void qrDeParadaAbreSusEstimacionesYAvisos_otroTextoEsIncorrecto() {
        MainActivity activity = arrancarConAvisos();
        accion(activity, R.id.action_search);
        // The QR item is reached from the search screen; it starts a scanner activity whose intent
        // is reused below to deliver each scan result.
        accion(activity, R.id.action_lector_qr);
        Intent escaner = shadowOf(activity).getNextStartedActivity();
        assertNotNull(escaner);

        // A plain stop number in SCAN_RESULT opens that stop's screen.
        shadowOf(activity).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "101"));
        shadowOf(Looper.getMainLooper()).idle();
        ficha(activity, 101);
        // The alert button is used only once the estimates are on screen.
        esperar(() -> filas(listaFicha(activity)) > 0);
        // The alert icon shows this stop's notices in force only (the detour: the race has not started).
        pantalla(activity).getView().findViewById(R.id.alertButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notices overlay opens over the stop screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avisosLayout).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        // Closing the overlay lets the next result arrive on the plain stop screen.
        activity.findViewById(R.id.closeButton).performClick();

        // Text that is not a stop number shows the incorrect-QR dialog after a single idle.
        shadowOf(activity).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.org/x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mensaje(dialogo()).contains(activity.getString(R.string.qr_incorrecto)));

        // An unknown stop number ends in the server's message, and the screen goes back.
        shadowOf(activity).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "999"));
        // Polls, since the unknown number is checked against the server before its message
        // appears.
        esperar(() -> dialogo().isShowing() && mensaje(dialogo()).contains("999"));
    }

    // ---- 4. nearby stops -------------------------------------------------------------------

    /**
     * Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName; the app
     * asks the blocking form.
     */
    @Implements(Geocoder.class)
    public static class GeocoderDePrueba {
        /**
         * Keyed by the full query text the app sends; this map is static, so entries stay for
         * later tests in the same class.
         */
        static final Map<String, List<Address>> direcciones = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String nombre, int max, double a, double b, double c, double d) {
            // The bounding box and max are ignored, and an unknown text gives an empty list, never
            // null.
            return direcciones.getOrDefault(nombre, new ArrayList<>());
        }
    }

    /**
     * The config installs the geocoder shadow for this test only.
     */
    @Test
    @Config(shadows = GeocoderDePrueba.class)
    public void paradasCercanasPorDireccionYPorUltimaPosicion() {
        MainActivity activity = arrancarConAvisos();
        accion(activity, R.id.action_paradas_cercanas);
        // Option 1 is the address choice; accepting with an empty field gives the empty-address
        // message.
        opcion(1);
        aceptar(dialogo());
        assertTrue(mensaje(dialogo()).contains(activity.getString(R.string.dirvacia)));
        assertFalse(progresoVisible());
        // An address the geocoder does not know.
        accion(activity, R.id.action_paradas_cercanas);
        opcion(1);
        // An address the map has no entry for.
        buscar(dialogo().getWindow().getDecorView(), AutoCompleteTextView.class).setText("Calle Inventada");
        aceptar(dialogo());
        esperar(() -> mensaje(dialogo()).contains(activity.getString(R.string.no_direccion)));
        assertFalse(progresoVisible());

        // The address at 38.5, -6.2; the key shows the typed "Plaza Mayor" reaches the geocoder
        // with ", Sevilla, Sevilla" appended.
        Address plaza = new Address(Locale.getDefault());
        plaza.setLatitude(38.5);
        plaza.setLongitude(-6.2);
        GeocoderDePrueba.direcciones.put("Plaza Mayor, Sevilla, Sevilla", List.of(plaza));
        accion(activity, R.id.action_paradas_cercanas);
        opcion(1);
        Dialog direccion = dialogo();
        buscar(direccion.getWindow().getDecorView(), AutoCompleteTextView.class).setText("Plaza Mayor");
        aceptar(direccion);
        esperar(() -> pantalla(activity) instanceof ParadasCercanasFragment && pantalla(activity).getView() != null
                && filas(pantalla(activity).getView().findViewById(R.id.paradas_cercanas_listview)) > 0);
        ListView lista = pantalla(activity).getView().findViewById(R.id.paradas_cercanas_listview);
        // Stop 101 comes first at 0 m, so it lies exactly at the geocoded point, then 102.
        assertEquals(List.of("101", "102"), numeros(lista));
        assertEquals("0 m", texto(fila(lista, 0), R.id.distanciaparada));

        // The last position, here beside stop 203.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 2 uses this stored last position.
        posicionVieja(38.5041, -6.2036);
        accion(activity, R.id.action_paradas_cercanas);
        opcion(2);
        esperar(() -> pantalla(activity) instanceof ParadasCercanasFragment && pantalla(activity).getView() != null
                && filas(pantalla(activity).getView().findViewById(R.id.paradas_cercanas_listview)) > 0);
        ListView cerca = pantalla(activity).getView().findViewById(R.id.paradas_cercanas_listview);
        assertEquals(List.of("203", "204"), numeros(cerca));
        // The second row, stop 204, opens its stop screen.
        fila(cerca, 1).performClick();
        ficha(activity, 204);

        // The current position without the location permission: it is asked for, and the error shown.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        accion(activity, R.id.action_paradas_cercanas);
        // Option 0 is the current position; without the permission granted a request is recorded
        // and the location error shown.
        opcion(0);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(mensaje(dialogo()).contains(activity.getString(R.string.error_ubicacion)));
    }

    // ---- 5. arrival estimates ----------------------------------------------------------------

    @Test
    public void estimacionesDeUnaParada_refrescoFiltroAPieYStreetView() throws Exception {
        // The clock is set before the start, so the first estimates are already known.
        relojFijo(0);
        guardarFavorita(102, "{\"texto\":\"Mercado Central\"}", new Linea(1, "01", "", "#D32F2F"), new Linea(31, "C1", "", "#388E3C"));
        MainActivity activity = arrancar();
        // Only primeraVez is awaited here, not the notices.
        esperar(() -> PreferencesManager.getPrimeraVez(activity) != null);
        fila(listaFavoritas(activity), 0).performClick();
        ficha(activity, 102);
        ListView lista = listaFicha(activity);
        esperar(() -> filas(lista) > 0);
        // Two arrivals per line, ordered by minutes.
        assertEquals(List.of("01 8", "01 9", "C1 11", "C1 12"), estimaciones(lista));
        // The row text gives the minutes with a "min" unit.
        assertTrue(texto(fila(lista, 0), R.id.estimaciontiempo).startsWith("8 min"));

        // The timer refreshes every 15 s, a swipe at once.
        relojFijo(2);
        esperarHasta(25, () -> estimaciones(listaFicha(activity)).get(0).equals("01 6"));
        // At 10:06 the refresh gives 5; the swipe is stood in for by calling SwipeRefreshLayout's
        // private mListener, read by reflection.
        relojFijo(3);
        SwipeRefreshLayout swipe = pantalla(activity).getView().findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) campo(swipe, "mListener")).onRefresh();
        // The plain wait is enough, since the refresh runs at once.
        esperar(() -> estimaciones(listaFicha(activity)).get(0).equals("01 5"));

        // The header icons filter by line.
        ViewGroup iconos = pantalla(activity).getView().findViewById(R.id.contenedorCorrespondencias);
        // Every header icon labelled C1 is clicked, leaving only 01 estimates in the list.
        for (int i = 0; i < iconos.getChildCount(); i++)
            if (((TextView) iconos.getChildAt(i)).getText().toString().equals("C1")) iconos.getChildAt(i).performClick();
        for (String e : estimaciones(listaFicha(activity))) assertTrue(e, e.startsWith("01 "));

        // Walking there from the last position, and Street View, go to the maps app.
        posicionVieja(38.5, -6.2);
        // The walking route asks for a start position; option 2 takes the stored one.
        pantalla(activity).getView().findViewById(R.id.layout_a_pie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opcion(2);
        Intent aPie = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", aPie.getComponent().getPackageName());
        // The maps intent carries stop 102's coordinates as the destination.
        assertTrue(aPie.getDataString(), aPie.getDataString().contains("daddr=38.5032,-6.1968"));
        pantalla(activity).getView().findViewById(R.id.layout_street_view).performClick();
        // Street View opens at the same coordinates.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("google.streetview:cbll=38.5032,-6.1968"));

        // Leaving while a refresh is on its way: its answer finds the screen closed.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) campo(swipe, "mListener")).onRefresh();
        // Leaving while the refresh is pending; the wait shows the spinner still ends and nothing
        // throws.
        activity.onBackPressed();
        esperar(() -> !swipe.isRefreshing());
    }

    @Test
    public void filaReusadaDeLasEstimaciones() {
        // On a Sunday line 02 does not run: stop 101 lists it last, with no estimate.
        relojFijo(-24 * 60);
        // Opened through the home search, not the favourites.
        MainActivity activity = arrancar();
        Pasos.abrirParada(activity, 101);
        ListView lista = listaFicha(activity);
        // The last adapter position, where the line with no estimate sits.
        int ultima = filas(lista) - 1;
        assertEquals("02 -1", estimaciones(lista).get(ultima));
        // Its row, reused for the first estimate, shows that line alone and its destination.
        View reusada = lista.getAdapter().getView(0, lista.getAdapter().getView(ultima, null, lista), lista);
        assertEquals(1, ((ViewGroup) reusada.findViewById(R.id.icono)).getChildCount());
        assertEquals(View.VISIBLE, reusada.findViewById(R.id.estimaciondestino).getVisibility());
    }

    /**
     * Only fields declared on the object's own class are found; a field of a superclass throws
     * NoSuchFieldException.
     */
    private static Object campo(Object o, String nombre) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    // ---- 6. favourite on/off -----------------------------------------------------------------

    @Test
    public void favoritaConNombre_seGuardaSeMuestraYSeEnvia_yDesmarcarLaQuita() throws Exception {
        // Signed in, so the favourite is sent to the server and to the watch service.
        iniciarSesion();
        MainActivity activity = arrancarConAvisos();
        accion(activity, R.id.action_search);
        BusquedaParadaFragment busqueda = (BusquedaParadaFragment) pantalla(activity).getChildFragmentManager().findFragmentByTag(BusquedaParadaFragment.TAG);
        // A number query that matches stop 103 alone.
        buscador(activity).setQuery("103", false);
        esperar(() -> filas(busqueda.getListView()) == 1);
        fila(busqueda.getListView(), 0).performClick();
        ficha(activity, 103);
        esperar(() -> filas(listaFicha(activity)) > 0);

        // On a stop that is not a favourite, the star opens a name dialog.
        accion(activity, R.id.action_favorito);
        Dialog nombre = dialogo();
        ((EditText) nombre.findViewById(R.id.nombre_parada)).setText("");
        nombre.findViewById(R.id.aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TussamDatabaseHelper.getInstance(ctx()).getParadasDao().queryForId(103));
        assertEquals(R.drawable.ic_fav_desactivado, shadowOf(activity.getToolbar().getMenu().findItem(R.id.action_favorito).getIcon()).getCreatedFromResId());

        accion(activity, R.id.action_favorito);
        nombre = dialogo();
        EditText campoNombre = nombre.findViewById(R.id.nombre_parada);
        // The second time the field holds the stop's own name.
        assertEquals("Estación de Tren", campoNombre.getText().toString());
        campoNombre.setText("Mi estación");
        nombre.findViewById(R.id.aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mi estación", TussamDatabaseHelper.getInstance(ctx()).getParadasDao().queryForId(103).getNombre());
        assertEquals(R.drawable.ic_fav_activado, shadowOf(activity.getToolbar().getMenu().findItem(R.id.action_favorito).getIcon()).getCreatedFromResId());
        // Drains started services until DataLayerListenerService turns up; a null ends the loop
        // and fails the assertion below.
        Intent servicio;
        do servicio = shadowOf(activity).getNextStartedService();
        while (servicio != null && !servicio.getComponent().getClassName().equals(DataLayerListenerService.class.getName()));
        assertNotNull(servicio);
        // The server gets the favourite asynchronously, so the test polls for it under the new
        // name.
        esperar(() -> paradasEnServidor(activity).stream().anyMatch(p -> p.getParadaId() == 103 && p.getNombre().equals("Mi estación")));

        // Back home, the favourites tab lists the new stop.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListView favoritas = listaFavoritas(activity);
        assertEquals(List.of("103"), numeros(favoritas));
        assertEquals("Mi estación", texto(fila(favoritas, 0), R.id.nombreparada));

        fila(favoritas, 0).performClick();
        ficha(activity, 103);
        // On a favourite the star asks for confirmation; accepting removes it locally and, later,
        // on the server.
        accion(activity, R.id.action_favorito);
        aceptar(dialogo());
        assertNull(TussamDatabaseHelper.getInstance(ctx()).getParadasDao().queryForId(103));
        esperar(() -> paradasEnServidor(activity).stream().noneMatch(p -> p.getParadaId() == 103));
    }

    // ---- 7. a stop's timetable for a line ----------------------------------------------------

    @Test
    public void horarioDeUnaParadaDesdeElSinopticoDeLaLinea() {
        MainActivity activity = arrancarConAvisos();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Triggers the drawer's lines item without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_lineas, 0);
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> pantalla(activity) instanceof LineasFragment && filas(pantalla(activity).getView().findViewById(R.id.list)) > 0);
        ListView lineas = pantalla(activity).getView().findViewById(R.id.list);
        // The first line of the list opens its diagram.
        fila(lineas, 0).performClick();
        esperar(() -> pantalla(activity) instanceof LineaSinopticoFragment && filas(pantalla(activity).getView().findViewById(R.id.list)) > 0);

        // Swiping the row of stop 102 (second of direction 1) opens its timetable for line 01.
        View fila102 = fila(pantalla(activity).getView().findViewById(R.id.list), 1);
        // Opening the swipe layout in code has the same effect as the swipe gesture.
        buscar(fila102, SwipeLayout.class).open();
        esperar(() -> pantalla(activity) instanceof FichaParadaHorariosFragment
                && filas(pantalla(activity).getView().findViewById(R.id.list)) > 0);
        ListView horas = pantalla(activity).getView().findViewById(R.id.list);
        assertEquals("102", texto(pantalla(activity).getView(), R.id.numeroparada));
        // Every 10 minutes in each direction: 00:00 + 1:50 to Campus, 00:05 + 6:10 to Plaza Mayor.
        assertEquals(288, filas(horas));
        // Items are time strings, the first two ten minutes apart.
        assertEquals("00:01", horas.getAdapter().getItem(0));
        assertEquals("00:11", horas.getAdapter().getItem(1));
    }
}
