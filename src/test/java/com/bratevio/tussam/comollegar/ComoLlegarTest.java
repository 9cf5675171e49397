/*
 * Checks the route screen from its origin and destination fields to the search button. The search
 * hands the route to the maps app as an ACTION_VIEW intent with saddr and daddr parameters. Typed
 * text goes out with ", Sevilla, Sevilla" appended, while a chosen suggestion goes out as
 * coordinates. Mi ubicación on either side opens a dialog that can use the last position stored in
 * the posicionVieja preferences.
 */
package com.bratevio.tussam.comollegar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ComoLlegarTest extends AppTest {

    @Test
    public void origenSugeridoYDestinoEscritoVanALaAppDeMapas() {
        MainActivity activity = arrancar();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_como_llegar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView origen = pantalla(activity).requireView().findViewById(R.id.cuadroorigen_auto);
        AutoCompleteTextView destino = pantalla(activity).requireView().findViewById(R.id.cuadrodestino_auto);
        // The origin starts filled with the miubicacion string.
        assertEquals(activity.getString(R.string.miubicacion), origen.getText().toString());

        // A tap on the field's end icon lists the suggestions; the second is the airport.
        long t = SystemClock.uptimeMillis();
        origen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, origen.getRight() - 2, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        destino.setText("Calle Sierpes");
        pantalla(activity).requireView().findViewById(R.id.button_buscar).performClick();

        Intent ruta = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ruta.getAction());
        // The intent names the maps app's package explicitly.
        assertEquals("com.google.android.apps.maps", ruta.getComponent().getPackageName());
        assertEquals("37.4234,-5.900272222", ruta.getData().getQueryParameter("saddr"));
        assertEquals("Calle Sierpes, Sevilla, Sevilla", ruta.getData().getQueryParameter("daddr"));

        // "Mi ubicación" on either side: the other side is resolved, the last position fills it.
        activity.getSharedPreferences("posicionVieja", Context.MODE_PRIVATE).edit().putFloat("latitud", 38.5f).putFloat("longitud", -6.25f).commit();
        origen.setText(R.string.miubicacion);
        // Typed AEROPUERTO, with its trailing space, still goes out as the airport's coordinates,
        // not as text with the city appended.
        destino.setText("AEROPUERTO ");
        ruta = buscarDesdeUltimaPosicion(activity);
        // 38.5 and -6.25 are exact as floats, so they print without rounding digits.
        assertEquals("38.5,-6.25", ruta.getData().getQueryParameter("saddr"));
        assertEquals("37.4234,-5.900272222", ruta.getData().getQueryParameter("daddr"));
        origen.setText("Calle Sierpes");
        destino.setText(R.string.miubicacion);
        ruta = buscarDesdeUltimaPosicion(activity);
        assertEquals("Calle Sierpes, Sevilla, Sevilla", ruta.getData().getQueryParameter("saddr"));
        assertEquals("38.5,-6.25", ruta.getData().getQueryParameter("daddr"));
    }

    private static Intent buscarDesdeUltimaPosicion(MainActivity activity) {
        // With miubicacion on one side, Buscar opens a dialog. Its item 2 uses the stored last
        // position, and the intent is read after the looper is drained.
        pantalla(activity).requireView().findViewById(R.id.button_buscar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
