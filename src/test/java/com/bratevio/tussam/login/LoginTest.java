/*
 * Robolectric tests of e-mail login and registration against the test server in servidor, and of
 * the screen choosing which lines send notifications. The helpers open the login item (entrar),
 * fill fields (escribir), and click then idle (pulsar). mensaje reads the latest alert and closes
 * it, so it needs an alert to be showing. Each test first closes the sign-in offer shown at start
 * with its negative button. User data kind 0 means no user, 1 an e-mail login and 2 a new
 * registration, as the waits and assertions show. Imported preferences and database rows are then
 * checked against the server's account.
 */
package com.bratevio.tussam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ajustes.AjustesContactoTest;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TussamServer;

/** E-mail login and registration on the control centre, and the lines the user is notified about. */
public class LoginTest extends AppTest {

    /** The drawer's login item: the login screen, or the account screen once a user is stored. */
    static Fragment entrar(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer item leads to the login screen, or to the account screen once a user is
        // stored; the idle lets the fragment transaction finish before pantalla is read.
        nav.getMenu().performIdentifierAction(R.id.nav_login, 0);
        SesionTest.idle();
        return pantalla(activity);
    }

    static void escribir(Fragment f, int id, String texto) {
        ((EditText) f.requireView().findViewById(id)).setText(texto);
    }

    static void pulsar(Fragment f, int id) {
        // The idle runs whatever the click posted to the main looper, so the next screen or dialog
        // is in place when the caller looks.
        f.requireView().findViewById(id).performClick();
        SesionTest.idle();
    }

    /** The message of the alert shown last, which is then closed. */
    static String mensaje() {
        android.app.AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        String mensaje = shadowOf(alerta).getMessage().toString();
        // The alert is dismissed with its negative button so it does not stay open over the next
        // steps of the test.
        SesionTest.pulsar(alerta, DialogInterface.BUTTON_NEGATIVE);
        return mensaje;
    }

    @Test
    public void entrarConCorreoGuardaAlUsuarioYSusDatos() throws Exception {
        MainActivity activity = arrancar();
        // Every fresh start shows the sign-in offer, which is declined here so the e-mail login
        // path is the one under test.
        SesionTest.pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        Fragment login = entrar(activity);
        escribir(login, R.id.edit_email, "ana.ruiz@correo.example");
        escribir(login, R.id.edit_password, "mal");
        pulsar(login, R.id.btn_iniciar_sesion);
        // The server answers asynchronously, so the test waits for the password error before
        // mensaje reads it and closes it.
        esperar(() -> "La contraseña no es correcta".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("La contraseña no es correcta", mensaje());
        // The failed attempt leaves no user stored.
        assertEquals(0, PreferencesManager.getUserData(activity));

        entrarComoAna(activity);
        assertEquals("ana.ruiz@correo.example", PreferencesManager.getUserEmail(activity));
        assertEquals(2, PreferencesManager.getTema(activity));
        assertEquals("ES", PreferencesManager.getIdioma(activity));
        // The notification lines, theme, language, favourite stop, card and alert all come from
        // the account stored on the test server.
        assertEquals("[{\"idLinea\":2}]", PreferencesManager.getNotificationLines(activity));
        TussamDatabaseHelper db = TussamDatabaseHelper.getInstance(activity);
        assertEquals("Trabajo", db.getParadasDao().queryForAll().get(0).getNombre());
        assertEquals("Bono de Ana", db.getTarjetasDao().queryForAll().get(0).getName());
        assertEquals(203, db.getAlertasDao().queryForAll().get(0).getCodigo_parada());
        // The login item now leads to the account screen.
        assertTrue(entrar(activity) instanceof HomeUserFragment);
    }

    @Test
    public void losCambiosDeUnUsuarioDeCorreoVuelvenAlEntrarDeNuevo() throws Exception {
        ActivityController<MainActivity> controller = controlador();
        // The activity is fetched from the controller again after the language change, so later
        // steps use the current instance.
        MainActivity activity = controller.get();
        SesionTest.pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        entrarComoAna(activity);
        pulsar(entrar(activity), R.id.config_notificaciones_btn);
        ListView lista = pantalla(activity).requireView().findViewById(R.id.list);
        esperar(() -> lista.getAdapter() != null);
        for (int i = 0; i < lista.getCount(); i++) {
            // Clicking the row of line macro 31 ticks it; the other rows keep their state.
            if (((Linea) lista.getItemAtPosition(i)).getMacro() == 31) lista.performItemClick(null, i, i);
        }
        pulsar(pantalla(activity), R.id.button_save);
        // The stop saved here as Casa is found again as stop 101 after logging back in.
        guardarComoFavorita(activity, "Casa");
        // In Settings she chooses French.
        Fragment ajustes = AjustesContactoTest.abrir(activity, R.id.nav_ajustes);
        ((Spinner) ajustes.requireView().findViewById(R.id.spinner_change_language)).setSelection(2);
        pulsar(ajustes, R.id.button_aceptar);
        activity = controller.get();
        esperar(() -> TussamServer.state(servidor).contains("\"nombre\":\"Casa\"") && TussamServer.state(servidor).contains("{\"idLinea\":31}")
                && TussamServer.state(servidor).contains("\"idioma\":\"FR\""));

        // Logged out, with her stop gone but her alert still on the phone, she logs in again.
        PreferencesManager.clearUserPreferences(activity);
        TussamDatabaseHelper db = TussamDatabaseHelper.getInstance(activity);
        db.getParadasDao().deleteById(101);
        entrarComoAna(activity);
        assertEquals("[{\"idLinea\":2},{\"idLinea\":31}]", PreferencesManager.getNotificationLines(activity));
        assertEquals("Casa", db.getParadasDao().queryForId(101).getNombre());
        // Importing the alert again leaves a single row, so an alert that is already stored is not
        // duplicated.
        assertEquals(1, db.getAlertasDao().countOf());
        assertEquals("FR", PreferencesManager.getIdioma(activity));
    }

    private static void entrarComoAna(MainActivity activity) {
        Fragment login = entrar(activity);
        escribir(login, R.id.edit_email, "ana.ruiz@correo.example");
        escribir(login, R.id.edit_password, "Ana.2024");
        pulsar(login, R.id.btn_iniciar_sesion);
        // After an e-mail login the stored user kind is 1 and the favourites screen is shown.
        esperar(() -> PreferencesManager.getUserData(activity) == 1 && pantalla(activity) instanceof FavoritosTabFragment);
    }

    @Test
    public void registrarseConElCodigoRecibidoDejaAlUsuarioDentro() throws Exception {
        MainActivity activity = arrancar();
        SesionTest.pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        pulsar(entrar(activity), R.id.btn_registrarme);
        Fragment registro = pantalla(activity);
        assertEquals(RegistroFragment.class, registro.getClass());

        // An empty form fails first. The address, the mismatched passwords and the unticked terms
        // are then fixed one at a time, each with its own message.
        pulsar(registro, R.id.btn_ok);
        assertEquals(activity.getString(R.string.algun_blanco), mensaje());
        escribir(registro, R.id.edit_email, "pablo@correo");
        escribir(registro, R.id.edit_pass, "Pablo.1");
        escribir(registro, R.id.edit_confirm_pass, "Pablo.2");
        pulsar(registro, R.id.btn_ok);
        assertEquals(activity.getString(R.string.email_incorrecto), mensaje());
        escribir(registro, R.id.edit_email, "pablo@correo.example");
        pulsar(registro, R.id.btn_ok);
        assertEquals(activity.getString(R.string.pass_diferente), mensaje());
        escribir(registro, R.id.edit_confirm_pass, "Pablo.1");
        pulsar(registro, R.id.checkbox_terminos);
        pulsar(registro, R.id.btn_ok);

        // The server sends a code to the e-mail address: the screen now asks for it.
        esperar(() -> registro.requireView().findViewById(R.id.layout_confirmacion).isShown());
        // The test server exposes the code it generated for this address, which stands in for
        // reading the e-mail.
        escribir(registro, R.id.edit_confirm_code, TussamServer.validationCode(servidor, "pablo@correo.example"));
        pulsar(registro, R.id.btn_ok);
        // A registered user is stored with kind 2 and lands on the favourites screen.
        esperar(() -> PreferencesManager.getUserData(activity) == 2 && pantalla(activity) instanceof FavoritosTabFragment);
        assertEquals("pablo@correo.example", PreferencesManager.getUserEmail(activity));
    }

    @Test
    public void lasLineasElegidasSeGuardanYVanAlServidor() throws Exception {
        ActivityController<MainActivity> controller = SesionTest.arrancarConSesion();
        MainActivity activity = controller.get();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_account, 0);
        SesionTest.idle();
        pantalla(activity).requireView().findViewById(R.id.config_notificaciones_btn).performClick();
        // Running the pending transactions makes pantalla return the configuration screen at once,
        // without waiting for the looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment config = pantalla(activity);
        // Saving before the lines arrive keeps the choice stored.
        config.requireView().findViewById(R.id.button_save).performClick();
        assertEquals("[{\"idLinea\":1}]", PreferencesManager.getNotificationLines(activity));
        ListView lista = config.requireView().findViewById(R.id.list);
        esperar(() -> lista.getAdapter() != null);
        // All the lines; the one the user had chosen is ticked.
        assertEquals(4, lista.getCount());
        assertEquals(1, ((Linea) lista.getItemAtPosition(0)).getMacro());
        assertTrue(lista.isItemChecked(0));
        for (int i = 0; i < lista.getCount(); i++) {
            if (((Linea) lista.getItemAtPosition(i)).getMacro() == 31) lista.performItemClick(null, i, i);
        }
        pulsar(config, R.id.button_save);
        assertEquals("[{\"idLinea\":1},{\"idLinea\":31}]", PreferencesManager.getNotificationLines(activity));
        // Saving returns to the favourites screen.
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());

        // The server keeps them: signing in again brings them back.
        Thread.sleep(500);
        PreferencesManager.setNotificationLines(activity, new org.json.JSONArray());
        activity.openTussamLogin();
        SesionTest.iniciarSesion(controller);
        assertEquals("[{\"idLinea\":1},{\"idLinea\":31}]", PreferencesManager.getNotificationLines(activity));
    }
}
