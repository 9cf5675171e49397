/*
 * Checks MainActivity's navigation drawer. The app must start on the favourites tabs, each menu
 * entry in destinos must replace the content with the expected fragment class, and the ticket
 * purchase entry must leave the app through a view intent instead of opening a fragment.
 */
package com.bratevio.tussam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bratevio.tussam.acerca_de.AcercaDeFragment;
import com.bratevio.tussam.ajustes.AjustesFragment;
import com.bratevio.tussam.comollegar.ComoLlegarFragment;
import com.bratevio.tussam.contacto.ContactoFragment;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.lineas.LineasFragment;
import com.bratevio.tussam.login.LoginFragment;
import com.bratevio.tussam.mapa.MapaLineasFragment;
import com.bratevio.tussam.tarjeta.FavoritosTarjetaFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void arrancaEnInicioYElMenuAbreCadaPantalla() {
        MainActivity activity = arrancar();
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
        // The push token has arrived, as it does at the first start.
        PreferencesManager.setFCMToken("token-de-prueba-del-servicio-push", activity);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each row pairs a menu id with the fragment class it must show; nav_alerts and
        // nav_favoritos both end on FavoritosTabFragment.
        Object[][] destinos = {
                {R.id.nav_lineas, LineasFragment.class}, {R.id.nav_mapa_lineas, MapaLineasFragment.class},
                {R.id.nav_tarjetas, FavoritosTarjetaFragment.class}, {R.id.nav_como_llegar, ComoLlegarFragment.class},
                {R.id.nav_contacto, ContactoFragment.class}, {R.id.nav_ajustes, AjustesFragment.class},
                {R.id.nav_acercade, AcercaDeFragment.class}, {R.id.nav_login, LoginFragment.class},
                {R.id.nav_alerts, FavoritosTabFragment.class}, {R.id.nav_favoritos, FavoritosTabFragment.class}};
        for (Object[] destino : destinos) {
            nav.getMenu().performIdentifierAction((int) destino[0], 0);
            // The menu action commits a fragment transaction that only runs once the main looper
            // is idled, so the assertion must come after this.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(destino[1], pantalla(activity).getClass());
        }

        nav.getMenu().performIdentifierAction(R.id.nav_compra_billetes, 0);
        // Robolectric records the started intent without launching anything, so its action and URL
        // can be checked here.
        Intent compra = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, compra.getAction());
        assertEquals(activity.getString(R.string.compra_billetes_url), compra.getDataString());
    }
}
