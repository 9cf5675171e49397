/*
 * Drives MainActivity through the navigation drawer to the settings and contact screens and checks
 * what each one does. The static abrir helper picks a drawer item, drains the main looper and
 * returns the screen now shown, and both tests rely on it. The settings test checks the spinner
 * sizes and the notification-settings intent. It then checks that Aceptar stores the language and
 * theme in PreferencesManager and that the rebuilt activity applies them. The contact test checks
 * the dial and mail intents built from string resources.
 */
package com.bratevio.tussam.ajustes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.PreferencesManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The settings screen (language, theme, notifications) and the contact screen. */
public class AjustesContactoTest extends AppTest {

    /**
     * Idling the main looper before reading the screen lets the work started by the menu action
     * run, so the fragment returned is the one that action opened.
     */
    public static Fragment abrir(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return pantalla(activity);
    }

    @Test
    public void losAjustesGuardanIdiomaYTemaYLosAplican() {
        // The controller is kept because controller.get() is read again after the settings are
        // accepted, to reach the activity that then stands in place of the first one.
        ActivityController<MainActivity> controller = controlador();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        Fragment ajustes = abrir(activity, R.id.nav_ajustes);
        Spinner idioma = ajustes.requireView().findViewById(R.id.spinner_change_language);
        Spinner tema = ajustes.requireView().findViewById(R.id.spinner_change_theme);
        // Three languages and four themes are offered, and theme position 0 is selected before any
        // change.
        assertEquals(3, idioma.getCount());
        assertEquals(4, tema.getCount());
        assertEquals(0, tema.getSelectedItemPosition());

        // The notifications button opens the system's per-app notification settings and names this
        // package in EXTRA_APP_PACKAGE.
        ajustes.requireView().findViewById(R.id.button_acceso_notificaciones).performClick();
        Intent notificaciones = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notificaciones.getAction());
        assertEquals(activity.getPackageName(), notificaciones.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The Spanish label is read before the switch, so the English label read later shows that
        // the language change took effect.
        assertEquals("Aceptar", ((TextView) ajustes.requireView().findViewById(R.id.button_aceptar)).getText().toString());
        // Language position 1 is stored as EN, but theme position 2 is stored as 3. Stored theme
        // values are therefore not the spinner positions, and a change to either list must keep
        // these mappings.
        idioma.setSelection(1);
        tema.setSelection(2);
        ajustes.requireView().findViewById(R.id.button_aceptar).performClick();
        // Draining the looper lets the work started by Aceptar finish before the preferences and
        // the new activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EN", PreferencesManager.getIdioma(activity));
        assertEquals(3, PreferencesManager.getTema(activity));
        // The activity is created again, in English and the red theme.
        MainActivity nueva = controller.get();
        // Stored theme 3 gives RojoTheme, and EN gives the en locale in the resources'
        // configuration.
        assertEquals(R.style.RojoTheme, (int) shadowOf(nueva).callGetThemeResId());
        assertEquals("en", nueva.getResources().getConfiguration().locale.getLanguage());
        // Its texts come from values-en.
        assertEquals("Accept", ((TextView) pantalla(nueva).requireView().findViewById(R.id.button_aceptar)).getText().toString());
    }

    @Test
    public void contactoLlamaYEscribeALasDirecciones() {
        MainActivity activity = arrancar();
        Fragment contacto = abrir(activity, R.id.nav_contacto);
        // getNextStartedActivity takes one intent off the shadow's queue, so each read must follow
        // its own click, in this order.
        contacto.requireView().findViewById(R.id.button_tlf).performClick();
        Intent llamada = shadowOf(activity).getNextStartedActivity();
        // Calling uses ACTION_DIAL with a tel: URI built from txt_phone, which opens the dialer
        // rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:" + activity.getString(R.string.txt_phone), llamada.getDataString());
        contacto.requireView().findViewById(R.id.button_personal).performClick();
        Intent personal = shadowOf(activity).getNextStartedActivity();
        // Both mail buttons use mailto: URIs, one address resource each; the action is checked
        // only for the first.
        assertEquals(Intent.ACTION_SENDTO, personal.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email_contact), personal.getDataString());
        contacto.requireView().findViewById(R.id.button_reclamaciones).performClick();
        assertEquals("mailto:" + activity.getString(R.string.email_reclamaciones), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
