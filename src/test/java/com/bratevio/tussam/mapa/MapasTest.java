/*
 * Robolectric tests that drive MainActivity to the network map screen and check what its GoogleMap
 * holds: marker titles, polylines, map type and listeners. Each test starts the app with arrancar
 * and navigates through the drawer or the action menu. Because data is loaded after the click,
 * each test then polls with esperar until the views or markers have been placed. Marker titles are
 * compared as one joined string, so the order in which the app adds markers is part of what is
 * checked.
 */
package com.bratevio.tussam.mapa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.lineas.LineasTest;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.paradas_cercanas.ParadasCercanasFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MapasTest extends AppTest {

    /**
     * Joins every marker title with a trailing ";" in the order getMarkers returns them. Three
     * markers A, B and C give "A;B;C;", and an empty map gives "".
     */
    static String titulos(GoogleMap mapa) {
        StringBuilder s = new StringBuilder();
        for (Marker m : mapa.getMarkers()) s.append(m.getTitle()).append(";");
        return s.toString();
    }

    /**
     * When the view with this id is not itself a TextView, it is treated as a container and its
     * R.id.text_format child is read instead. An id that is absent from v fails at the second
     * lookup or at the cast.
     */
    static String texto(View v, int id) {
        View t = v.findViewById(id);
        if (!(t instanceof TextView)) t = t.findViewById(R.id.text_format);
        return ((TextView) t).getText().toString();
    }

    @Test
    public void mapaDeLaRedLineaTipoAvisosYParadasDeUnPunto() {
        MainActivity activity = arrancar();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_mapa_lineas, 0);
        // Waits for both the fragment and at least one line row, because the line list fills only
        // after the screen appears.
        esperar(() -> pantalla(activity) instanceof MapaLineasFragment && ((LinearLayout) pantalla(activity).requireView().findViewById(R.id.contenedorlineas)).getChildCount() > 0);
        View vista = pantalla(activity).requireView();
        LinearLayout lineas = vista.findViewById(R.id.contenedorlineas);
        View c1 = null;
        // Scans every row and keeps the last one named "Circular Centro". If no row matches, c1
        // stays null and the click below throws.
        for (int i = 0; i < lineas.getChildCount(); i++)
            if (texto(lineas.getChildAt(i), R.id.nombrelinea).equals("Circular Centro")) c1 = lineas.getChildAt(i);
        c1.performClick();
        // Two polylines and six markers mean the line is fully drawn. Waiting on both counts
        // avoids reading a half-loaded map.
        esperar(() -> LineasTest.mapa(activity).getPolylines().size() == 2 && LineasTest.mapa(activity).getMarkers().size() == 6);
        GoogleMap mapa = LineasTest.mapa(activity);
        assertEquals("Plaza Mayor;Mercado Central;Estación de Tren;Museo de la Ciudad;Mirador del Castillo;Calle Ancha;", titulos(mapa));
        // The colour is compared as an ARGB int, alpha byte included.
        assertEquals(0xFF388E3C, mapa.getPolylines().get(0).getColor());
        // The second polyline has one point per stop, matching the six markers.
        assertEquals(6, mapa.getPolylines().get(1).getPoints().size());
        assertEquals("Circular Centro", texto(vista, R.id.nombrelinea));

        vista.findViewById(R.id.layout_vistasatelite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa.getMapType());

        // The notices icon becomes visible only after the line's notices have loaded, so the click
        // waits for it.
        esperar(() -> vista.findViewById(R.id.imgInfo).getVisibility() == View.VISIBLE);
        vista.findViewById(R.id.imgInfo).performClick();
        // Runs the queued main-looper work so the notice popup exists before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Obras en Calle Ancha", ((TextView) activity.findViewById(R.id.tituloAviso)).getText().toString());
        activity.findViewById(R.id.closeButton).performClick();

        // A point picked on the map (at the railway station) shows the stops near it.
        accion(activity, R.id.action_paradas_cercanas);
        // Calls the map's click listener directly, because no touch reaches the map under
        // Robolectric.
        mapa.getOnMapClickListener().onMapClick(new LatLng(38.5066, -6.1931));
        // A picked point replaces the line: no polylines remain, and four markers are left, the
        // point itself plus three stops.
        esperar(() -> mapa.getPolylines().isEmpty() && mapa.getMarkers().size() == 4);
        assertEquals(activity.getString(R.string.miubicacion) + ";Estación de Tren;Museo de la Ciudad;Mercado Central;", titulos(mapa));
        assertEquals(View.GONE, vista.findViewById(R.id.cabeceralinea).getVisibility());
    }

    @Test
    public void paradasCercanasEnElMapaAbrenSusEstimaciones() {
        MainActivity activity = arrancar();
        // Stores an earlier position under "posicionVieja" so that the nearby-stops chooser can
        // offer it. commit writes synchronously, before the action below reads it.
        activity.getSharedPreferences("posicionVieja", Context.MODE_PRIVATE).edit().putFloat("latitud", 38.5066f).putFloat("longitud", -6.1931f).commit();
        accion(activity, R.id.action_paradas_cercanas);
        // The last position used.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // Three rows mean the stops near the stored position have been loaded.
        esperar(() -> pantalla(activity) instanceof ParadasCercanasFragment && ((ListView) pantalla(activity).requireView().findViewById(R.id.paradas_cercanas_listview)).getChildCount() == 3);
        accion(activity, R.id.action_map);
        GoogleMap mapa = LineasTest.mapa(activity);
        // The titles match the map-click case because the stored position is the same point picked
        // in the other test.
        assertEquals(activity.getString(R.string.miubicacion) + ";Estación de Tren;Museo de la Ciudad;Mercado Central;", titulos(mapa));
        // Index 2 is the museum in the marker order asserted just above.
        Marker museo = mapa.getMarkers().get(2);
        // Builds the info window through the map's adapter and reads its stop number, since no
        // real window is drawn.
        assertEquals("301", texto(mapa.getInfoWindowAdapter().getInfoContents(museo), R.id.numeroparada));
        // Invoking the info-window listener opens that stop's estimates screen.
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(museo);
        // The stop's header is drawn when its estimates arrive.
        esperar(() -> pantalla(activity) instanceof FichaParadaFragment && !texto(pantalla(activity).requireView(), R.id.numeroparada).isEmpty());
        assertEquals("301", texto(pantalla(activity).requireView(), R.id.numeroparada));
    }
}
