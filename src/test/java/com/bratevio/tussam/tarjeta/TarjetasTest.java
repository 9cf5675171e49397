/*
 * Robolectric tests of the transport card screens: looking up a card by number, its state and
 * movements, error dialogs, favourites, the top-up link and reading a card over NFC. The helpers
 * chain: abrirTarjetas opens the section from the drawer, consultar types a number and accepts,
 * and ficha waits for the card screen. Favourites are checked in two places, the local Tarjeta
 * table and the server's copy that tarjetasServidor reads back through GeneralREST, after entrar
 * has stored a session. Dialog text always comes from the latest AlertDialog, so each check sees
 * only the most recent dialog.
 */
package com.bratevio.tussam.tarjeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.server.General.GeneralResponse;
import com.bratevio.tussam.ent.server.General.TarjetaResponse;
import com.bratevio.tussam.utils.Encryptor;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.centrocontrol.GeneralREST;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class TarjetasTest extends AppTest {

    /**
     * The tests append the card id to this base, and also the encrypted refresh token once a
     * session exists.
     */
    private static final String RECARGA = "https://recargas.tussam.es/TPW/index.html?client_id=YOUR_CLIENT_ID&id_tarjeta=";

    /**
     * Drains queued main-looper work so that fragment transactions and posted UI updates finish
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void abrirTarjetas(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tarjetas, 0);
        idle();
    }

    /**
     * Always starts again from the cards section and the new-card form, so it can be called after
     * an error has left the app on another screen. It returns right after the click and does not
     * wait for the reply.
     */
    private static void consultar(MainActivity activity, String numero) {
        abrirTarjetas(activity);
        pantalla(activity).requireView().findViewById(R.id.button_nueva).performClick();
        idle();
        View vista = pantalla(activity).requireView();
        ((EditText) vista.findViewById(R.id.edit_tarjeta)).setText(numero);
        vista.findViewById(R.id.button_aceptar).performClick();
    }

    private static View ficha(MainActivity activity, String numero) {
        consultar(activity, numero);
        esperar(() -> pantalla(activity) instanceof FichaTarjetaFragment);
        return pantalla(activity).requireView();
    }

    /**
     * Each adapter item is a label and value pair of strings, joined as "label: value". An item
     * with fewer than two elements would throw.
     */
    private static List<String> filas(ListView lista) {
        List<String> filas = new ArrayList<>();
        ListAdapter a = lista.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            String[] f = (String[]) a.getItem(i);
            filas.add(f[0] + ": " + f[1]);
        }
        return filas;
    }

    /**
     * Throws when no alert dialog has been shown yet. Callers such as esperar therefore rely on
     * some dialog existing before they poll.
     */
    private static String mensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** The card alerts of the notices popup, once it shows: one text per page. */
    private static List<String> alertas(MainActivity activity) {
        // The popup is filled asynchronously, so its visibility is the sign that the alerts are
        // ready.
        esperar(() -> activity.findViewById(R.id.avisosLayout).getVisibility() == View.VISIBLE);
        ViewPager pager = activity.findViewById(R.id.pager);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is selected, and the looper drained, before its view is read, so that the
            // page's views exist at that point.
            pager.setCurrentItem(i);
            idle();
            View pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).requireView();
            // Joins the two description texts of a page with one space, giving one string per
            // page.
            textos.add(texto(pagina, R.id.descripcionAlerta) + " " + texto(pagina, R.id.descripcionAlerta2));
        }
        return textos;
    }

    /** Signed in as the sign-in leaves it: the code, the user's sub, e-mail and lines. */
    private static void entrar(MainActivity activity) {
        // Waits for the token the app obtains when it starts; the session values below are written
        // only after it exists.
        esperar(() -> !PreferencesManager.getToken(activity).isEmpty());
        PreferencesManager.saveCode(activity, "codigo");
        PreferencesManager.setSub("5b0e7a52-3c1d-4f7e-9a61-2d8c4e6f1a90", activity);
        PreferencesManager.setUserPreferences(activity, "lucia.moreno@correo.example", 0, new JSONArray());
    }

    /** The user's cards as the server keeps them. */
    private static List<String> tarjetasServidor(MainActivity activity) {
        List<String> tarjetas = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        boolean[] hecho = {false};
        GeneralREST.getAllUserData(activity, activity, "lucia.moreno@correo.example", new GeneralREST.OnGetAllDataCallback() {
            public void successGettingAllData(GeneralResponse r) {
                // Each card is added as "chip name", in the order the server returns them.
                for (TarjetaResponse t : r.getTarjetas()) tarjetas.add(t.getChip() + " " + t.getNombre());
                hecho[0] = true;
            }
            // The error callbacks do nothing. On failure hecho stays false, and esperar below
            // keeps polling.
            public void errorGettingAllData() { }
            public void especificError(String error) { }
            public void onLoggedOut() { }
        });
        esperar(() -> hecho[0]);
        return tarjetas;
    }

    /** The Tarjeta table: number and name of each saved card. */
    private static List<String> tabla(MainActivity activity) throws Exception {
        List<String> filas = new ArrayList<>();
        // queryForAll returns every row, so the list is the whole table and is empty when no card
        // is saved.
        for (Tarjeta t : TussamDatabaseHelper.getInstance(activity).getTarjetasDao().queryForAll()) filas.add(t.getChipNumber() + " " + t.getName());
        return filas;
    }

    private static void nombrar(String nombre) {
        // Fills the name field of the most recent dialog and accepts it. A dialog without these
        // ids would fail at the cast or the click.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.nombre_parada)).setText(nombre);
        dialogo.findViewById(R.id.aceptar).performClick();
        idle();
    }

    @Test
    public void consultaUnaTarjetaPorNumero() {
        MainActivity activity = arrancar();
        View ficha = ficha(activity, "2233445566");
        assertEquals("2233445566", texto(ficha, R.id.txt_numero));
        // The expiry row shows "-" for this card.
        assertEquals(List.of("Título: Bono 10 Viajes", "Caducidad: -", "Última operación: 03/05/2024 19:12", "Saldo (viajes): 8"),
                filas(ficha.findViewById(R.id.lvSC_State)));
    }

    @Test
    public void respuestasSinTituloSinCaducidadYConOtraFormaDeFecha() {
        MainActivity activity = arrancar();
        // No pass name: the card could not be read.
        assertEquals(List.of("Error: " + activity.getString(R.string.erroracceso)), filas(ficha(activity, "6677889900").findViewById(R.id.lvSC_State)));
        // A pass with validity dates adds start and end rows after the last operation.
        View ficha = ficha(activity, "5566778899");
        assertEquals(List.of("Título: Abono Mensual", "Caducidad: -", "Última operación: 01/05/2024 10:00", "Inicio de validez: 01/05/2024",
                "Fin de validez: 31/05/2024"), filas(ficha.findViewById(R.id.lvSC_State)));
        // A movement's end of validity the app cannot read is shown as it came.
        ficha.findViewById(R.id.movimientosButton).performClick();
        idle();
        ListView lista = pantalla(activity).requireView().findViewById(R.id.movimientosList);
        // Movements load asynchronously, so the adapter appears only once they have arrived.
        esperar(() -> lista.getAdapter() != null);
        assertEquals("31/05/2024", texto(lista.getAdapter().getView(0, null, lista), R.id.fechaValidezMovimientos));
    }

    @Test
    public void erroresDeConsulta() {
        MainActivity activity = arrancar();
        // With an empty number, the required-field message is shown.
        consultar(activity, "");
        assertEquals(activity.getString(R.string.error_required_nombre), mensaje());
        consultar(activity, "999");
        // For an unknown number the server's message is shown word for word, and the form stays on
        // screen.
        esperar(() -> mensaje().equals("La tarjeta 999 no existe"));
        assertTrue(pantalla(activity) instanceof NuevaTarjetaFragment);
        // A blocked card: the app's message, and OK leaves the card screen.
        consultar(activity, "4455667788");
        esperar(() -> mensaje().equals(activity.getString(R.string.tarjetalistanegra)));
        // The negative button is the one that dismisses the blocked-card message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(pantalla(activity) instanceof NuevaTarjetaFragment);
    }

    @Test
    public void favoritaRenombrarYBorrar() throws Exception {
        MainActivity activity = arrancar();
        entrar(activity);
        View ficha = ficha(activity, "3344556677");
        // The card has no name yet, so the text has two spaces between "Tarjeta" and the number.
        assertEquals(List.of("Tarjeta  (3344556677) " + activity.getString(R.string.alerta11),
                "Tarjeta  (3344556677) " + activity.getString(R.string.alerta2)), alertas(activity));
        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.avisosLayout).getVisibility());

        // The favourite action toggles. This first press asks for a name and saves the card, and
        // the press after the renaming deletes it.
        accion(activity, R.id.action_favorito);
        nombrar("Abono joven");
        assertEquals("Abono joven", texto(ficha, R.id.txt_nombre));
        assertEquals(List.of("3344556677 Abono joven"), tabla(activity));
        // The server also holds a card saved earlier on the account, so only the second entry
        // reflects this change.
        assertEquals(List.of("1234567890 Mi monedero", "3344556677 Abono joven"), tarjetasServidor(activity));
        ficha.findViewById(R.id.btn_edit_card).performClick();
        nombrar("Mi abono");
        assertEquals(List.of("3344556677 Mi abono"), tabla(activity));
        assertEquals(List.of("1234567890 Mi monedero", "3344556677 Mi abono"), tarjetasServidor(activity));
        // Pressing it on a saved card removes the card from both the table and the server, with no
        // naming dialog.
        accion(activity, R.id.action_favorito);
        assertEquals(List.of(), tabla(activity));
        assertEquals(List.of("1234567890 Mi monedero"), tarjetasServidor(activity));

        // The card is saved again so that deletion from the saved-cards list can be tested.
        accion(activity, R.id.action_favorito);
        nombrar("Abono joven");
        abrirTarjetas(activity);
        ListView lista = pantalla(activity).requireView().findViewById(R.id.tarjetaslistview);
        // Waits until the first row's card has its alert flag set, not just until the list exists.
        esperar(() -> lista.getAdapter() != null && ((Tarjeta) lista.getAdapter().getItem(0)).isShowAlert());
        // Builds the row through the adapter, so the click handlers of this freshly made view are
        // the ones exercised.
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Abono joven", texto(fila, R.id.nombretarjeta));
        fila.findViewById(R.id.alert).performClick();
        // With a saved name, the alert text now carries that name between "Tarjeta" and the
        // number.
        assertEquals(List.of("Tarjeta Abono joven (3344556677) " + activity.getString(R.string.alerta11),
                "Tarjeta Abono joven (3344556677) " + activity.getString(R.string.alerta2)), alertas(activity));
        fila.findViewById(R.id.trash).performClick();
        // The positive button confirms the deletion; it then reaches both the table and the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(), tabla(activity));
        assertEquals(List.of("1234567890 Mi monedero"), tarjetasServidor(activity));
        // The empty-list text shows once the last saved card is gone.
        assertEquals(View.VISIBLE, pantalla(activity).requireView().findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void movimientosDeLaTarjeta() {
        // A controller, rather than arrancar, is used so that the activity can be recreated while
        // a request is still open.
        ActivityController<MainActivity> controlador = controlador();
        ficha(controlador.get(), "1234567890").findViewById(R.id.movimientosButton).performClick();
        // Commits the movements screen right away so the recreate below finds it in the fragment
        // manager.
        controlador.get().getSupportFragmentManager().executePendingTransactions();
        // The screen turns before the movements arrive: the new screen shows them.
        controlador.recreate();
        // After recreate the controller returns the new activity instance; views of the old one
        // would be stale.
        MainActivity activity = controlador.get();
        ListView lista = pantalla(activity).requireView().findViewById(R.id.movimientosList);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(4, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(0, null, lista);
        // Joins the first row's fields with single spaces, in the order they are read from the
        // row.
        assertEquals("Validación 22/05/2024 08:05:02 02 1204 1.40€ 9.95€", String.join(" ", texto(fila, R.id.nombreMovimiento),
                texto(fila, R.id.fechaMovimiento), texto(fila, R.id.lineaMovimientos), texto(fila, R.id.vehiculoMovimientos),
                texto(fila, R.id.importeMovimientos), texto(fila, R.id.saldoMomentarioMovimientos)));
        fila = lista.getAdapter().getView(3, null, lista);
        assertEquals("Recarga", texto(fila, R.id.nombreMovimiento));
        // A top-up row hides the vehicle and line fields.
        assertEquals(View.GONE, fila.findViewById(R.id.layoutVehiculo).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.layoutLinea).getVisibility());
    }

    @Test
    public void recargaEnElNavegador() {
        MainActivity activity = arrancar();
        View ficha = ficha(activity, "1234567890");
        ficha.findViewById(R.id.recargarButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the second click.
        Intent recarga = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, recarga.getAction());
        // Without a session the link carries only the card id.
        assertEquals(RECARGA + "123457867890", recarga.getDataString());

        entrar(activity);
        ficha.findViewById(R.id.recargarButton).performClick();
        // The expected value is built with the same Encryptor, so the check ties the link to the
        // stored token without fixing the ciphertext.
        String cifrado = Encryptor.encrypt(PreferencesManager.getRefreshToken(activity));
        assertTrue(!PreferencesManager.getRefreshToken(activity).isEmpty());
        assertEquals(RECARGA + "123457867890&refresh_token=" + cifrado, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tarjetaLeidaPorNfc() throws Exception {
        ActivityController<MainActivity> controlador = controlador();
        MainActivity activity = controlador.get();
        // Resolves the tech-discovered intent within this package. This checks that the manifest
        // routes it to MainActivity, with nfc_tech_filter as its meta-data.
        ActivityInfo info = activity.getPackageManager().resolveActivity(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .setPackage(activity.getPackageName()), PackageManager.GET_META_DATA).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        assertEquals(R.xml.nfc_tech_filter, info.metaData.getInt(NfcAdapter.ACTION_TECH_DISCOVERED));

        // 1234567890 is 0x499602D2; the chip gives its bytes lowest first.
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[]{(byte) 0xD2, 0x02, (byte) 0x96, 0x49}, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        // Hands the tag to the running activity as a new intent, the same path used when the
        // activity is already in front.
        controlador.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        esperar(() -> pantalla(activity) instanceof FichaTarjetaFragment);
        assertEquals("1234567890", texto(pantalla(activity).requireView(), R.id.txt_numero));
    }

    @Test
    public void alertasDeLasTarjetasGuardadasAlEmpezar() throws Exception {
        // The rows are inserted before arrancar so that the start-up check of saved cards finds
        // them.
        TussamDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getTarjetasDao().create(
                new Tarjeta("Abono", "3344556677", 120, "Abono Mensual Joven", "", "", "", "", "", "", 0, 0, 0, true));
        TussamDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getTarjetasDao().create(
                new Tarjeta("Bono", "2233445566", 75, "Bono 10 Viajes", "", "", "", "", "", "", 0, 0, 0, true));
        MainActivity activity = arrancar();
        // Only the card with an alert code: its result code and its alert, each on a page.
        assertEquals(List.of("Tarjeta Abono (3344556677) " + activity.getString(R.string.alerta11),
                "Tarjeta Abono (3344556677) " + activity.getString(R.string.alerta2)), alertas(activity));
    }
}
