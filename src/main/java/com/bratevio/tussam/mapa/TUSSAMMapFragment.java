/*
 * Map screen built on Google Maps that draws stop markers, an optional marker for a reference
 * point and, for a line, route polylines. Factory arguments are read in onCreate into the fields
 * location, linea and paradas. Later, the pintar methods and getParadas change those same fields.
 * Every change ends in dibujar, which does nothing until onMapReady has stored the map and then
 * redraws everything from the fields, so state set early is drawn once the map arrives.
 */
package com.bratevio.tussam.mapa;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoFeatureResponse;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.infotus.NodosCercanosREST;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mapa de la app: paradas cercanas a un punto (tipo 2), las paradas y el recorrido de una línea
 * (tipo 0) o, sin argumentos, el mapa de la red en el que se elige una línea. Lo pedido se dibuja
 * cuando el mapa está listo.
 */
public class TUSSAMMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final String ARGUMENT_TAG_TIPO = "tipo";
    private static final String ARGUMENT_TAG_PARADAS = "paradas";
    private static final String ARGUMENT_TAG_LOCATION_LAT = "location_lat";
    private static final String ARGUMENT_TAG_LOCATION_LON = "location_lon";
    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_TAB = "tab";

    /**
     * Null until onMapReady runs, and getmMap returns null until then as well.
     */
    private GoogleMap mMap;
    /**
     * Kept here so that a type chosen before the map is ready is applied in onMapReady.
     */
    private int layerType = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * Maps each stop marker to its stop for the info window and the info window click. The same
     * map instance is handed to the info window adapter, so it is emptied and refilled in place
     * and never replaced.
     */
    private final HashMap<Marker, Parada> markers = new HashMap<>();
    private Linea linea;
    /**
     * Starts empty, so a map built without arguments shows no stops.
     */
    private ArrayList<Parada> paradas = new ArrayList<>();
    private Location location;
    private RecorridoResponse recorridos;
    /**
     * -2 draws no route, -1 draws every feature, and a value from 0 up draws only the feature at
     * that index.
     */
    private int recorridoTab = -2;

    public static TUSSAMMapFragment newInstance() {
        return new TUSSAMMapFragment();
    }

    /**
     * Stops near location; with no stops they are asked for.
     */
    public static TUSSAMMapFragment newInstance(int tipo, ArrayList<Parada> paradas, Location location) {
        TUSSAMMapFragment fragment = new TUSSAMMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TAG_TIPO, tipo);
        args.putSerializable(ARGUMENT_TAG_PARADAS, paradas);
        // location must be non-null, because only its latitude and longitude go into the arguments
        // and onCreate rebuilds a Location from them.
        args.putDouble(ARGUMENT_TAG_LOCATION_LAT, location.getLatitude());
        args.putDouble(ARGUMENT_TAG_LOCATION_LON, location.getLongitude());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A line, showing the stops of the section at selectedTab once they are downloaded.
     */
    public static TUSSAMMapFragment newInstance(int tipo, Linea linea, int selectedTab) {
        // linea must be non-null; selectedTab is read only when at least one section has already
        // been downloaded.
        TUSSAMMapFragment fragment = new TUSSAMMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TAG_TIPO, tipo);
        args.putSerializable(ARGUMENT_TAG_LINEA, linea);
        args.putInt(ARGUMENT_TAG_TAB, selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The latitude key marks the near-stops mode and is checked before the line key, so
        // arguments holding both are treated as near stops.
        if (args != null && args.containsKey(ARGUMENT_TAG_LOCATION_LAT)) {
            location = new Location("mapa");
            location.setLatitude(args.getDouble(ARGUMENT_TAG_LOCATION_LAT));
            location.setLongitude(args.getDouble(ARGUMENT_TAG_LOCATION_LON));
            ArrayList<Parada> cercanas = (ArrayList<Parada>) args.getSerializable(ARGUMENT_TAG_PARADAS);
            if (cercanas == null) {
                getParadas(location);
            } else {
                paradas = cercanas;
            }
        } else if (args != null && args.containsKey(ARGUMENT_TAG_LINEA)) {
            linea = (Linea) args.getSerializable(ARGUMENT_TAG_LINEA);
            // With no section downloaded, paradas stays empty; otherwise selectedTab must be a
            // valid index into getSecciones, or get throws.
            if (linea.getContSeccionesDescargadas() > 0) {
                paradas = linea.getSecciones().get(args.getInt(ARGUMENT_TAG_TAB)).getParadas();
            }
        }
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(layerType);
        mMap.setInfoWindowAdapter(new TUSSAMInfoWindowAdapter(requireActivity(), markers));
        // The info window of a stop opens its estimates.
        mMap.setOnInfoWindowClickListener(marker -> {
            // A marker that is not in markers, such as the location marker, yields null and opens
            // nothing.
            Parada parada = markers.get(marker);
            if (parada != null) {
                ((MainActivity) requireActivity()).transitionToFragment(FichaParadaFragment.newInstance(null, parada), "FichaParadaFragment", true, false);
            }
        });
        dibujar(true);
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
        // Before the map is ready only the field changes, and onMapReady applies it later.
        if (mMap != null) {
            mMap.setMapType(layerType);
        }
    }

    public int getLayerType() {
        return layerType;
    }

    public GoogleMap getmMap() {
        return mMap;
    }

    /**
     * Asks for the stops near location and shows them with the point.
     */
    public void getParadas(Location location) {
        // The fragment must be attached to a MainActivity, because the cast and the progress and
        // alert helpers depend on it.
        MainActivity activity = (MainActivity) requireActivity();
        activity.showProgress(getString(R.string.cargando));
        NodosCercanosREST.getNodosCercanos(activity, activity, location.getLatitude(), location.getLongitude(), 0, new NodosCercanosREST.OnGetNodosCercanosCallback() {
            @Override
            public void onGetNodosCercanos(ArrayList<Parada> cercanas) {
                // Each result is posted with runOnUiThread, so the fields and the map change only
                // on the UI thread.
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // A successful answer switches to the near-stops mode: the point is kept, the
                    // line is dropped and routes are turned off, so old polylines are not redrawn.
                    TUSSAMMapFragment.this.location = location;
                    linea = null;
                    recorridoTab = -2;
                    paradas = cercanas;
                    dibujar(true);
                });
            }

            @Override
            public void onGetNodosCercanosError(String mensaje) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // On either failure the current stops and drawing stay as they were, and only
                    // an alert is shown.
                    TUSSAMUtils.alert(R.string.atencion, R.string.sin_paradas_cercanas, activity);
                });
            }

            @Override
            public void onGetNodosCercanosErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity);
                });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });
    }

    /**
     * Every stop of the line, whose sections are already downloaded.
     */
    public void pintarLinea(Linea linea) {
        this.linea = linea;
        // Clearing location removes the point marker, so the camera centres on the first stop
        // instead.
        location = null;
        paradas = linea.getTodasLasParadasDeLinea();
        dibujar(true);
    }

    /**
     * The stops of one section of the line; moverCamara centres the map on them.
     */
    public void pintarSeccion(int tab, boolean moverCamara) {
        // Requires linea to have been set by a factory or by pintarLinea, and tab to index an
        // existing section.
        paradas = linea.getSecciones().get(tab).getParadas();
        dibujar(moverCamara);
    }

    public void setRecorridos(RecorridoResponse recorridos) {
        // Only stores the routes; nothing is drawn until pintarRecorrido chooses a tab.
        this.recorridos = recorridos;
    }

    /**
     * The route of the section at tab, or of every section with -1.
     */
    public void pintarRecorrido(int tab) {
        recorridoTab = tab;
        dibujar(false);
    }

    private void dibujar(boolean moverCamara) {
        if (mMap == null) {
            return;
        }
        // Everything is cleared and redrawn from scratch, so after each pass markers holds only
        // that pass's markers.
        mMap.clear();
        markers.clear();
        LatLng centro = null;
        // The camera target is the point when there is one, otherwise the first stop; with
        // neither, the camera does not move.
        if (location != null) {
            centro = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.addMarker(new MarkerOptions().position(centro).title(getString(R.string.miubicacion)));
        }
        for (Parada parada : paradas) {
            LatLng posicion = new LatLng(parada.getLatitud(), parada.getLongitud());
            markers.put(mMap.addMarker(new MarkerOptions().position(posicion).title(TUSSAMUtils.getTextoFromJSONFormato(parada.getNombre()))), parada);
            if (centro == null) centro = posicion;
        }
        // Routes are drawn only when features are stored, the tab is not -2 and a line is set,
        // whose colour paints them.
        if (recorridos != null && recorridoTab > -2 && linea != null) {
            for (int i = 0; i < recorridos.getRespuesta().size(); i++) {
                // Example: with three features and recorridoTab 1, only i = 1 is drawn; with -1,
                // all three are drawn.
                if (recorridoTab != -1 && recorridoTab != i) continue;
                RecorridoFeatureResponse feature = recorridos.getRespuesta().get(i);
                ArrayList<LatLng> puntos = new ArrayList<>();
                for (ArrayList<Double> coordenada : feature.getGeometria().getCoordenadas()) {
                    // Features hold [longitude, latitude], so [-5.99, 37.38] becomes LatLng(37.38,
                    // -5.99).
                    puntos.add(new LatLng(coordenada.get(1), coordenada.get(0)));
                }
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
                // the line colour must be in a form such as #RRGGBB.
                mMap.addPolyline(new PolylineOptions().addAll(puntos).color(Color.parseColor(linea.getColor())));
            }
        }
        if (moverCamara && centro != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 15));
        }
    }
}
