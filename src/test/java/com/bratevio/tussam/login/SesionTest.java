/*
 * Robolectric tests of sign-in through the OpenID Connect server: the authorization-code flow with
 * an S256 challenge, import of the account's data, push token registration, sign-out, an expired
 * session, and the about screen. iniciarSesion acts as the browser. It takes the authorize address
 * the app launched, calls it over HTTP with the account's credentials, and hands the 302 redirect
 * back to the activity as a VIEW intent, so it must follow something that launched that address:
 * the offer's positive button or openTussamLogin. estado and tokensPush read the test server's
 * JSON state, and formulario calls the server's endpoints directly.
 */
package com.bratevio.tussam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.acerca_de.AcercaDeFragment;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.servicios.ServicioFirebase;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.TussamServer;

/** Sign-in with the sign-in server, the account screen, data sync, session expiry, push token, about. */
public class SesionTest extends AppTest {

    /**
     * These are the e-mail address and subject id the test server's account should leave in the
     * preferences after sign-in.
     */
    static final String EMAIL = "lucia.moreno@correo.example", SUB = "5b0e7a52-3c1d-4f7e-9a61-2d8c4e6f1a90";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The button's click is followed by an idle, so whatever the button starts has run before the
     * caller continues.
     */
    static void pulsar(Dialog dialogo, int boton) {
        ((AlertDialog) dialogo).getButton(boton).performClick();
        idle();
    }

    /**
     * The browser opened on the authorize address: the user's e-mail and password there answer
     * apptussam://login?code=..., which comes back to MainActivity.
     */
    static void iniciarSesion(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.get();
        // getNextStartedActivity consumes the intent the app started, here the one for the
        // authorize address.
        Uri autorizar = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("S256", autorizar.getQueryParameter("code_challenge_method"));
        // The credentials go in as query parameters, so the test server's page signs in without a
        // form.
        HttpURLConnection pagina = (HttpURLConnection) new URL(autorizar.buildUpon()
                .appendQueryParameter("username", EMAIL).appendQueryParameter("password", "Lucia.2024").build().toString()).openConnection();
        // The redirect is not followed, because its target is the app's own address and must be
        // delivered as an intent instead.
        pagina.setInstanceFollowRedirects(false);
        assertEquals(302, pagina.getResponseCode());
        Intent vuelta = new Intent(Intent.ACTION_VIEW, Uri.parse(pagina.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // The browser hands the redirect to MainActivity.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(vuelta, 0).activityInfo.name);
        // The start's download of the stops, which hides the same progress, is over.
        esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The redirect reaches the running activity as a new intent, as it would from the browser.
        controller.newIntent(vuelta);
        // The progress shows until the user's data is imported.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Starts the app and accepts its one-time offer to sign in. */
    static ActivityController<MainActivity> arrancarConSesion() throws Exception {
        ActivityController<MainActivity> controller = controlador();
        // Only the first start shows this offer, with the sesion_text message.
        AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.sesion_text), shadowOf(oferta).getMessage().toString());
        pulsar(oferta, DialogInterface.BUTTON_POSITIVE);
        iniciarSesion(controller);
        return controller;
    }

    static MenuItem cuenta(MainActivity activity) {
        // The idle lets the menu be rebuilt after a sign-in or sign-out before its visibility is
        // read.
        idle();
        return activity.getToolbar().getMenu().findItem(R.id.action_account);
    }

    static JsonObject estado() {
        // The state is parsed again on every call, so polling with esperar sees each change.
        return JsonParser.parseString(TussamServer.state(servidor)).getAsJsonObject();
    }

    static JsonObject tokensPush() {
        // The token map keys each push token to the subject id of its user, as the later
        // assertions show.
        return estado().getAsJsonObject("ccw").getAsJsonObject("firebaseTokens");
    }

    /** A call to the sign-in server's token or logout address, with the given form; its status. */
    static int formulario(String que, String form) throws Exception {
        // Setting doOutput makes the request a POST with the form as its body; getResponseCode
        // sends it, and the body of the reply is never read.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tussam.server") + "/auth/realms/SSO/protocol/openid-connect/" + que).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    @Test
    public void iniciarSesionImportaLosDatosDelUsuarioYRegistraElTokenPush() throws Exception {
        ActivityController<MainActivity> controller = controlador();
        MainActivity activity = controller.get();
        // The account action stays hidden until someone has signed in.
        assertFalse(cuenta(activity).isVisible());
        // The push service finds the app's service; its token arrives before anyone signs in: it is only kept.
        assertEquals(ServicioFirebase.class.getName(), activity.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0).get(0).serviceInfo.name);
        // The service is built and handed a token directly, as the push service would do.
        Robolectric.buildService(ServicioFirebase.class).create().get().onNewToken("token-push-primero-0123456789");
        assertEquals("token-push-primero-0123456789", PreferencesManager.getFCMToken(activity));
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting the offer stores a random string before the browser is opened.
        assertFalse(PreferencesManager.getRandomString(activity).isEmpty());
        iniciarSesion(controller);

        assertEquals(SUB, PreferencesManager.getSub(activity));
        assertEquals(EMAIL, PreferencesManager.getUserEmail(activity));
        assertTrue(PreferencesManager.isInvidente(activity));
        assertEquals("[{\"idLinea\":1}]", PreferencesManager.getNotificationLines(activity));
        TussamDatabaseHelper db = TussamDatabaseHelper.getInstance(activity);
        List<Parada> paradas = db.getParadasDao().queryForAll();
        assertEquals("Casa", paradas.get(0).getNombre());
        assertEquals(2, paradas.get(0).getFiltros().size());
        assertEquals("Mi monedero", db.getTarjetasDao().queryForAll().get(0).getName());
        Alerta alerta = db.getAlertasDao().queryForAll().get(0);
        assertEquals(103, alerta.getCodigo_parada());
        assertTrue(alerta.isActivada());
        assertTrue(cuenta(activity).isVisible());
        // After sign-in the token kept earlier is registered on the server under the user's
        // subject id.
        esperar(() -> tokensPush().has("token-push-primero-0123456789"));
        assertEquals(SUB, tokensPush().get("token-push-primero-0123456789").getAsString());

        // A new push token while signed in is registered at once.
        Robolectric.buildService(ServicioFirebase.class).create().get().onNewToken("token-push-segundo-0123456789");
        esperar(() -> tokensPush().has("token-push-segundo-0123456789"));
    }

    @Test
    public void unCodigoNoValidoNoIniciaSesion() {
        ActivityController<MainActivity> controller = controlador();
        MainActivity activity = controller.get();
        // The redirect carries a code the server does not accept.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("apptussam://login?code=caducado")));
        esperar(() -> activity.getString(R.string.imposibleConectar).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A failed exchange stores neither a code nor a subject id, and the account action stays
        // hidden.
        assertEquals("", PreferencesManager.getCode(activity));
        assertEquals("", PreferencesManager.getSub(activity));
        assertFalse(cuenta(activity).isVisible());
    }

    @Test
    public void laCuentaMuestraElCorreoYCerrarSesionLoBorraTodo() throws Exception {
        ActivityController<MainActivity> controller = controlador();
        MainActivity activity = controller.get();
        // The token is set before sign-in, so the sign-in itself has to register it.
        PreferencesManager.setFCMToken("token-push-de-lucia-0123456789", activity);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        iniciarSesion(controller);
        esperar(() -> tokensPush().has("token-push-de-lucia-0123456789"));
        // The refresh token is kept to show after sign-out that the server no longer accepts it.
        String refresco = PreferencesManager.getRefreshToken(activity);

        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_account, 0);
        idle();
        HomeUserFragment cuenta = (HomeUserFragment) pantalla(activity);
        assertEquals(EMAIL, ((TextView) cuenta.requireView().findViewById(R.id.email_user)).getText().toString());
        cuenta.requireView().findViewById(R.id.manage_account_btn).performClick();
        assertEquals(activity.getString(R.string.manage_account_url), shadowOf(activity).getNextStartedActivity().getDataString());

        cuenta.requireView().findViewById(R.id.singout_btn).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one task runs, so the check below happens before the server's answer to the
        // sign-out has been handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The user's data stays until the sign-in server has ended the session.
        assertEquals(refresco, PreferencesManager.getRefreshToken(activity));
        // Signing out finishes the activity and starts MainActivity again, with the user's session
        // data cleared.
        esperar(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferencesManager.getSub(activity));
        assertEquals("", PreferencesManager.getCode(activity));
        assertEquals("", PreferencesManager.getUserEmail(activity));
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
        // The session is over at the sign-in server, and the push token is no longer the user's.
        assertEquals(400, formulario("token", "grant_type=refresh_token&client_id=YOUR_CLIENT_ID&refresh_token=" + refresco));
        esperar(() -> !tokensPush().has("token-push-de-lucia-0123456789"));
    }

    @Test
    public void losCambiosVanAlServidorYVuelvenAlIniciarSesionOtraVez() throws Exception {
        ActivityController<MainActivity> controller = arrancarConSesion();
        MainActivity activity = controller.get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_alerts, 0);
        idle();
        // The alert is turned off.
        activity.findViewById(R.id.toggleButton1).performClick();
        idle();
        TussamDatabaseHelper db = TussamDatabaseHelper.getInstance(activity);
        assertFalse(db.getAlertasDao().queryForAll().get(0).isActivada());

        // Another device (once the change has reached the server): nothing stored; signing in
        // brings the alert back, turned off.
        Thread.sleep(500);
        // All alerts are deleted locally, so anything found afterwards came from the server.
        db.getAlertasDao().deleteBuilder().delete();
        // This launches the authorize address that iniciarSesion then consumes.
        activity.openTussamLogin();
        iniciarSesion(controller);
        List<Alerta> alertas = db.getAlertasDao().queryForAll();
        assertEquals(1, alertas.size());
        assertFalse(alertas.get(0).isActivada());
    }

    @Test
    public void laSesionCaducadaAvisaUnaVezYOfreceEntrarDeNuevo() throws Exception {
        ActivityController<MainActivity> controller = arrancarConSesion();
        MainActivity activity = controller.get();
        // The session ends elsewhere (the account page): the refresh token no longer works.
        assertEquals(204, formulario("logout", "client_id=YOUR_CLIENT_ID&refresh_token=" + PreferencesManager.getRefreshToken(activity)));
        // The home screen asks for the notices: 401, and the refresh fails.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_favoritos, 0);
        // Opening favourites asks for the notices. The 401 and the failed refresh then show the
        // sign-in notice.
        esperar(() -> !avisos(activity).isEmpty());
        // Another call that failed at the same time shows no second dialog.
        TUSSAMUtils.alertLoggedOut(activity);
        Thread.sleep(500);
        idle();
        assertEquals(1, avisos(activity).size());
        AlertDialog aviso = avisos(activity).get(0);
        assertEquals("", PreferencesManager.getCode(activity));
        assertEquals("", PreferencesManager.getSub(activity));
        pulsar(aviso, DialogInterface.BUTTON_NEGATIVE);
        // Closing the notice clears the flag, so a later expiry can warn again.
        assertFalse(MainActivity.showingAlertLoggedOut);
        iniciarSesion(controller);
        assertEquals(SUB, PreferencesManager.getSub(activity));
    }

    /**
     * Only open alerts whose message is aviso_login count, so an extra dialog of this kind shows
     * up in the size.
     */
    static List<AlertDialog> avisos(MainActivity activity) {
        List<AlertDialog> avisos = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && activity.getString(R.string.aviso_login).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                avisos.add((AlertDialog) d);
        return avisos;
    }

    @Test
    public void acercaDeMuestraVersionDispositivoYTokenPush() {
        MainActivity activity = arrancar();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Before the push service has given a token there is none to show.
        nav.getMenu().performIdentifierAction(R.id.nav_acercade, 0);
        idle();
        // With no token yet, the label is followed by a single space and nothing else.
        assertEquals(activity.getString(R.string.token) + " ", texto((AcercaDeFragment) pantalla(activity), R.id.txt_token_firebase));
        Robolectric.buildService(ServicioFirebase.class).create().get().onNewToken("abcdefghij-token-del-servicio-push-0123456789");
        // The screen is opened again because its texts are filled when it is created.
        nav.getMenu().performIdentifierAction(R.id.nav_acercade, 0);
        idle();
        AcercaDeFragment acerca = (AcercaDeFragment) pantalla(activity);
        assertEquals(activity.getString(R.string.txt_version) + " 5.0.3", texto(acerca, R.id.txt_version));
        assertEquals(activity.getString(R.string.id_dispositivo) + " " + PreferencesManager.getUUID(activity), texto(acerca, R.id.txt_device_id));
        // A long token is shortened to its first ten and last ten characters joined by "...":
        // "abcdefghij-token-del-servicio-push-0123456789" shows as "abcdefghij...0123456789".
        assertEquals(activity.getString(R.string.token) + " abcdefghij...0123456789", texto(acerca, R.id.txt_token_firebase));
    }

    private static String texto(AcercaDeFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }
}
