/*
 * Shows the bus stops near a location, using a list passed in the arguments or else fetching one
 * from the nearby-stops REST call with the location's coordinates. newInstance packs the stops and
 * coordinates into the arguments. onCreateView rebuilds a Location from them and either fills the
 * list at once or starts the fetch, whose success handler stores the stops and calls updateList on
 * the UI thread. The menu's map button opens a map with the same stops and location. Tapping a row
 * opens that stop's detail screen, and a row's alert action opens the notices popup for that stop
 * code.
 */
package com.bratevio.tussam.paradas_cercanas;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.adapters.ParadaAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.mapa.MapaLineasFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.NodosCercanosREST;

import java.util.ArrayList;

public class ParadasCercanasFragment extends AccesibleFragment implements ParadaAdapter.OnParadaAlertaSelected {

 public static final String TAG = "Paradas_cercanasFragment";


    /**
     * Argument keys. The stops key is written only when a non-null list was given, and
     * onCreateView uses its presence to choose between showing the list and fetching it.
     */
    private static final String ARGUMENT_TAG_PARADAS = "paradas";
    private static final String ARGUMENT_TAG_LOCATION_LAT = "location_lat";
    private static final String ARGUMENT_TAG_LOCATION_LON = "location_lon";

    /**
     * Stays null until the arguments or the fetch supply it.
     */
    private ArrayList<Parada> paradas;
    private ListView listView;
    /**
     * Rebuilt in onCreateView from the two stored coordinates, because only the latitude and
     * longitude go into the arguments bundle.
     */
    private Location location;
    private Double location_lat;
    private Double location_lon;
    private MainActivity activity;

    /**
     * location must be non-null because its coordinates are read here. Passing a null list leaves
     * out the stops key, so the fragment fetches nearby stops itself.
     */
    public static ParadasCercanasFragment newInstance(ArrayList<Parada> paradas, Location location) {
        ParadasCercanasFragment paradas_cercanasfragment = new ParadasCercanasFragment();
        Bundle args = new Bundle();
        if (paradas != null) {
            args.putSerializable(ARGUMENT_TAG_PARADAS, paradas);
        }
        args.putDouble(ARGUMENT_TAG_LOCATION_LAT, location.getLatitude());
        args.putDouble(ARGUMENT_TAG_LOCATION_LON, location.getLongitude());
        paradas_cercanasfragment.setArguments(args);
        return paradas_cercanasfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The host must be a MainActivity or this cast throws; the fetch, list and menu steps all
        // go through this reference.
        activity = (MainActivity) getActivity();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu so that only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_lineas_list, menu);
        MenuItem mapButton = menu.findItem(R.id.action_map);
        // Reads paradas and location when the button is clicked, not when the menu is built. The
        // list can still be null while a fetch is pending.
        mapButton.setOnMenuItemClickListener(item -> {
            MapaLineasFragment mapafragment = MapaLineasFragment.newInstance(paradas, location);
            activity.transitionToFragment(mapafragment, "Paradas_cercanasMapaFragment", true, true);
            return true;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paradas_cercanas, container, false);
        TalkBackUtils.removeInfo(view);
        this.location_lat = requireArguments().getDouble(ARGUMENT_TAG_LOCATION_LAT);
        this.location_lon = requireArguments().getDouble(ARGUMENT_TAG_LOCATION_LON);
        // The provider string is only a label; only latitude and longitude are set on this
        // Location.
        this.location = new Location("dummyprovider");
        this.location.setLongitude(this.location_lon);
        this.location.setLatitude(this.location_lat);

        listView = view.findViewById(R.id.paradas_cercanas_listview);
        // Arguments are kept when the fragment is recreated, but the paradas field is not. A
        // fragment created without a list therefore fetches again each time its view is created.
        if (requireArguments().containsKey(ARGUMENT_TAG_PARADAS)) {
            paradas = (ArrayList<Parada>) requireArguments().getSerializable(ARGUMENT_TAG_PARADAS);
            updateList();
        } else {
            getParadas();
        }
        return view;
    }

    private void getParadas() {
        // The error and success handlers hide this progress indicator; onLoggedOut does not call
        // hideProgress.
        activity.showProgress(getString(R.string.cargando));

        // The error and success handlers post their work to the UI thread with runOnUiThread
        // before touching dialogs or the list.
        NodosCercanosREST.getNodosCercanos(activity, activity, location_lat, location_lon, 0, new NodosCercanosREST.OnGetNodosCercanosCallback() {
            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }

            @Override
            public void onGetNodosCercanosErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed()
                    );
                });
            }

            @Override
            public void onGetNodosCercanosError(String message) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // A null or empty server message falls back to the generic connection-error
                    // text. In every branch, dismissing the alert goes back to the previous
                    // screen.
                    if (message == null || message.isEmpty()) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed()
                        );
                    } else {
                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), message, activity, () -> activity.onBackPressed()
                        );
                    }
                });
            }

            @Override
            public void onGetNodosCercanos(ArrayList<Parada> paradas) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // The outer class name is needed because the callback parameter has the same
                    // name as the field.
                    ParadasCercanasFragment.this.paradas = paradas;
                    updateList();
                });
            }
        });
    }

    private void updateList() {
        // A new adapter is built on every call and replaces the previous one. This fragment is
        // passed as the listener for a row's alert action.
        ParadaAdapter adaptador = new ParadaAdapter(activity, ParadaAdapter.TYPE_PARADA_CERCANA, R.layout.custom_row_parada, paradas, null, this, new ParadaAdapter.OnParadaSelected() {
            @Override
            public void onParadaSelected(Parada parada) {

                FichaParadaFragment fichaparada_fragment = FichaParadaFragment.newInstance(null, parada);
                activity.transitionToFragment(fichaparada_fragment, "FichaParadaFragment", true, false);
            }

            @Override
            public void onParadaDelete(Parada parada) {

            }
        });
        listView.setAdapter(adaptador);
    }

    @Override
    public void onAlertaSelected(int cod) {
        ArrayList<AvisoResponse> avisos = activity.getAvisosForParada(cod);
        activity.showAvisosPopUp(avisos, null);
    }
}
