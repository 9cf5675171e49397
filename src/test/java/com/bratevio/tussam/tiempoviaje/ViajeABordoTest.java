package com.bratevio.tussam.tiempoviaje;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.Pasos;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import server.TussamServer;

public class ViajeABordoTest extends AppTest {

    @Test
    public void seguirElAutobusHastaElDestino() {
        // At 10:00 bus 1501 of line 05 leaves stop 103 for Barrio Sur: 301 at 100 s, 302 at 190 s.
        Instant diez = Pasos.relojALasDiez();
        List<ShadowMediaPlayer> sonidos = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(sombra));
        MainActivity activity = arrancar();
        ListView estimaciones = Pasos.abrirParada(activity, 103).requireView().findViewById(R.id.list);
        for (int i = 0; i < estimaciones.getChildCount(); i++) {
            if (((Estimacion) estimaciones.getItemAtPosition(i)).getVehiculo() == 1501) {
                estimaciones.getChildAt(i).findViewById(R.id.btn_seguimiento_viaje).performClick();
            }
        }

        // The stops ahead of the bus, then those of the way back, marked.
        esperar(() -> pantalla(activity) instanceof ParadaDestinoFragment);
        ListView paradas = pantalla(activity).requireView().findViewById(R.id.paradasList);
        esperar(() -> paradas.getChildCount() > 0);
        assertEquals(10, paradas.getCount());
        assertEquals("Museo de la Ciudad", nombre(paradas.getChildAt(0)));
        assertEquals(View.GONE, paradas.getChildAt(4).findViewById(R.id.vueltaImg).getVisibility());
        View vuelta = paradas.getAdapter().getView(5, null, paradas);
        assertEquals("Parque del Río", nombre(vuelta));
        assertEquals(View.VISIBLE, vuelta.findViewById(R.id.vueltaImg).getVisibility());
        paradas.performItemClick(paradas.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // On board: the stops left and the time to the destination.
        ABordoFragment aBordo = (ABordoFragment) pantalla(activity);
        TextView duracion = aBordo.requireView().findViewById(R.id.duracion);
        esperar(() -> duracion.getText().length() > 0);
        assertEquals(activity.getString(R.string.duracion_viaje) + " 3 min", duracion.getText().toString());
        ListView quedan = aBordo.requireView().findViewById(R.id.list);
        assertEquals(2, quedan.getCount());
        assertEquals("Mirador del Castillo", nombre(quedan.getChildAt(1)));
        assertEquals(View.GONE, quedan.getChildAt(1).findViewById(R.id.vueltaImg).getVisibility());

        // Past the stop before the last: a sound and a warning.
        TussamServer.setClock(Clock.fixed(diez.plusSeconds(120), ZoneId.systemDefault()));
        esperar(() -> mensaje().equals(activity.getString(R.string.ultima_parada_viaje)));
        assertEquals(R.raw.alert, sonidos.get(0).getSourceResId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Past the destination: the end of the trip, then home.
        TussamServer.setClock(Clock.fixed(diez.plusSeconds(200), ZoneId.systemDefault()));
        esperar(() -> mensaje().equals(activity.getString(R.string.fin_viaje)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FavoritosTabFragment.class, pantalla(activity).getClass());
    }

    private static String nombre(View fila) {
        return ((TextView) fila.findViewById(R.id.nombreParada)).getText().toString();
    }

    private static String mensaje() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getMessage());
    }
}
