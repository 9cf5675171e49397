/*
 * Shows a map with a slide-in right panel that lists bus lines; tapping a line draws its stops and
 * route, fills a coloured header and checks the notices for that line. When built with stops and a
 * location, the fragment passes them to the embedded TUSSAMMapFragment and starts with the panel
 * hidden; otherwise it opens the panel, which loads lines from the activity's cache or downloads
 * them. The map-type buttons set the map layer and updateMapType highlights the chosen one, while
 * the options menu opens the account screen, starts a one-tap nearby-stops search or toggles the
 * panel. menuShown, lineas and the activity's notice lists are shared state across these paths.
 */
package com.bratevio.tussam.mapa;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Seccion;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.bratevio.tussam.ws.centrocontrol.AvisosRest;
import com.bratevio.tussam.ws.infotus.LineasREST;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class MapaLineasFragment extends AccesibleFragment {


    private static final String ARGUMENT_TAG_PARADAS = "paradas";

    /**
     * The location travels as two primitive doubles because the Bundle does not hold it as a
     * Location; onCreateView rebuilds it from them.
     */
    private static final String ARGUMENT_TAG_LOCATION_LAT = "location_lat";
    private static final String ARGUMENT_TAG_LOCATION_LON = "location_lon";

    public static final String TAG = "Paradas_cercanasMapaFragment";
    private LinearLayout layout_vistamapa;
    private LinearLayout layout_vistasatelite;
    private LinearLayout layout_vistahibrida;
    private LinearLayout layoutcabecera_header;
    private TUSSAMMapFragment mMapFragment;
    private TextViewFormato nombrelinea_header;
    private LinearLayout icono_header;

    /**
     * Non-null only when the arguments were present; initMap uses it to choose between the stops
     * view and the line-panel view.
     */
    private Location location;
    private Double location_lat;
    private Double location_lon;
    private ArrayList<Parada> paradas;

    /**
     * Set in onCreate and used by every helper and callback, so this fragment must be hosted by
     * MainActivity or the cast throws ClassCastException.
     */
    private MainActivity activity;
    private LinearLayout right_menu;
    /**
     * Guards showMenu and hideMenu so each runs its animation and work only on a real state
     * change; it flips immediately, not when the animation ends.
     */
    private boolean menuShown = false;
    private LinearLayout contenedorLineas;
    /**
     * Lines rendered in the panel, taken from the activity's current lines or from
     * descargarLineas.
     */
    private ArrayList<Linea> lineas;
    /**
     * Notices that match the selected line, rebuilt by checkAvisosForLinea and handed to the popup
     * behind imgInfo.
     */
    private ArrayList<AvisoResponse> avisos = new ArrayList<>();
    private ImageView imgInfo;

    /**
     * No arguments, so location stays null and initMap opens the line panel.
     */
    public static MapaLineasFragment newInstance() {
        return new MapaLineasFragment();
    }

    /**
     * mLocation must be non-null because its coordinates are read here; paradas may be null and is
     * stored as is.
     */
    public static MapaLineasFragment newInstance(ArrayList<Parada> paradas, Location mLocation) {
        MapaLineasFragment fragment = new MapaLineasFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TAG_PARADAS, paradas);
        args.putDouble(ARGUMENT_TAG_LOCATION_LAT, mLocation.getLatitude());
        args.putDouble(ARGUMENT_TAG_LOCATION_LON, mLocation.getLongitude());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapa_lineas, container, false);
        TalkBackUtils.removeInfo(view);
        imgInfo = view.findViewById(R.id.imgInfo);
        right_menu = view.findViewById(R.id.right_menu);
        // Tapping the panel's own area closes it.
        right_menu.setOnClickListener(v -> hideMenu());
        contenedorLineas = view.findViewById(R.id.contenedorlineas);
        //Antes de inicializar el mapa, recogemos los argumentos
        if (getArguments() != null) {
            // Each coordinate is read only if its key exists; both must be present before the
            // Location below is filled.
            if (getArguments().containsKey(ARGUMENT_TAG_LOCATION_LAT))
                location_lat = getArguments().getDouble(ARGUMENT_TAG_LOCATION_LAT);
            if (getArguments().containsKey(ARGUMENT_TAG_LOCATION_LON))
                location_lon = getArguments().getDouble(ARGUMENT_TAG_LOCATION_LON);
            // The provider string is only a label; the object just carries the coordinates to the
            // map fragment.
            location = new Location("dummyprovider");
            location.setLongitude(location_lon);
            location.setLatitude(location_lat);
            // Unchecked cast of the serialized list; it is null when the key was not supplied.
            paradas = (ArrayList<Parada>) getArguments().getSerializable(ARGUMENT_TAG_PARADAS);
        }

        layout_vistamapa = view.findViewById(R.id.layout_vistamapa);
        layout_vistasatelite = view.findViewById(R.id.layout_vistasatelite);
        layout_vistahibrida = view.findViewById(R.id.layout_vistahibrida);

        layoutcabecera_header = view.findViewById(R.id.cabeceralinea);
        nombrelinea_header = view.findViewById(R.id.nombrelinea);
        icono_header = view.findViewById(R.id.icono);

        // Must run after the arguments are read, since location picks the branch, and before the
        // listeners and updateMapType, which use mMapFragment.
        initMap();

        // Each button first sets the layer, then updateMapType recolours all three buttons to
        // match.
        layout_vistamapa.setOnClickListener(v -> {
            mMapFragment.setLayerType(GoogleMap.MAP_TYPE_NORMAL);
            updateMapType();
        });
        layout_vistasatelite.setOnClickListener(v -> {
            mMapFragment.setLayerType(GoogleMap.MAP_TYPE_SATELLITE);
            updateMapType();
        });
        layout_vistahibrida.setOnClickListener(v -> {
            mMapFragment.setLayerType(GoogleMap.MAP_TYPE_HYBRID);
            updateMapType();
        });
        // Highlights whichever layer the newly created map fragment reports as its start layer.
        updateMapType();


        return view;
    }

    private void initMap() {
        if (this.location != null) {
            // Stops mode: the panel is hidden directly without animation, and menuShown stays
            // false so the settings item can still open it.
            mMapFragment = TUSSAMMapFragment.newInstance(2, paradas, location);
            right_menu.setVisibility(View.GONE);
        } else {
            mMapFragment = TUSSAMMapFragment.newInstance();
            // Line mode: opening the panel also loads and lists the lines.
            showMenu();
        }
        // replace swaps out any map fragment already in the container when the view is recreated.
        getChildFragmentManager().beginTransaction().replace(R.id.mapcontainer, mMapFragment).commit();
    }

    /**
     * The selected layer's button turns grey and the other two white; for example
     * MAP_TYPE_SATELLITE greys only layout_vistasatelite. Any other layer value leaves the colours
     * unchanged.
     */
    private void updateMapType() {
        if (mMapFragment == null) return;
        if (mMapFragment.getLayerType() == GoogleMap.MAP_TYPE_NORMAL) {
            layout_vistamapa.setBackgroundColor(ContextCompat.getColor(activity, R.color.gris_disabled_bg_tussam));
            layout_vistasatelite.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
            layout_vistahibrida.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
        } else if (mMapFragment.getLayerType() == GoogleMap.MAP_TYPE_SATELLITE) {
            layout_vistamapa.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
            layout_vistasatelite.setBackgroundColor(ContextCompat.getColor(activity, R.color.gris_disabled_bg_tussam));
            layout_vistahibrida.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
        } else if (mMapFragment.getLayerType() == GoogleMap.MAP_TYPE_HYBRID) {
            layout_vistamapa.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
            layout_vistasatelite.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
            layout_vistahibrida.setBackgroundColor(ContextCompat.getColor(activity, R.color.gris_disabled_bg_tussam));
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity, so only this fragment's menu entries
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_mapa_lineas, menu);
        final MenuItem account = menu.findItem(R.id.action_account);
        // The account entry is visible only when the stored code is non-empty.
        account.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        account.setOnMenuItemClickListener(item -> {
            account.getIcon().getMinimumWidth();
            account.getIcon().getMinimumHeight();

            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);
            return true;
        });
        MenuItem paradascercanas = menu.findItem(R.id.action_paradas_cercanas);
        // Closes the panel, prompts the user to pick a point, then arms a map click listener for
        // that pick.
        paradascercanas.setOnMenuItemClickListener(item -> {
            hideMenu();
            Toast toast = Toast.makeText(activity, R.string.seleccione_punto_mapa, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The header is hidden because the map will show stops around a point rather than one
            // line.
            mMapFragment.getmMap().setOnMapClickListener(latLng -> {
                layoutcabecera_header.setVisibility(View.GONE);
                Location location = new Location("dummy_provider");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                mMapFragment.getParadas(location);
                // The listener removes itself, so only the first tap after choosing the item
                // searches; further taps do nothing until the item is chosen again.
                mMapFragment.getmMap().setOnMapClickListener(null);
            });
            return true;
        });
        MenuItem settings = menu.findItem(R.id.settings_map);
        settings.setOnMenuItemClickListener(item -> {
            // Toggles the panel, using menuShown as the current state.
            if (menuShown)
                hideMenu();
            else
                showMenu();
            return true;
        });
    }

    /**
     * Shows a progress message and asks the activity to refresh its lines; on success the list is
     * stored and drawn in the panel.
     */
    private void descargarLineas() {
        activity.showProgress(getString(R.string.cargando));
        activity.actualizarLineasActuales(new LineasREST.OnGetLineasCallback() {

            @Override
            public void onGetLineas(ArrayList<Linea> lineas) {
                activity.hideProgress();
                MapaLineasFragment.this.lineas = lineas;
                showLineas();
            }

            @Override
            public void onGetLineasErrorConexion() {
                activity.hideProgress();
                // A connection failure shows an alert whose dismissal navigates back out of this
                // screen.
                TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
            }

            @Override
            public void onGetLineasError(String msg) {
                activity.hideProgress();
                // A non-empty server message is shown without leaving the screen; a null or empty
                // one falls back to the generic alert that navigates back.
                if (msg != null && !msg.isEmpty())
                    TUSSAMUtils.alert(getResources().getString(R.string.atencion), msg, activity);
                else
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }

        });
    }

    /**
     * Clearing first keeps repeated panel openings from adding duplicate rows; lineas must be
     * non-null here.
     */
    private void showLineas() {
        contenedorLineas.removeAllViews();
        for (Linea l : lineas)
            contenedorLineas.addView(generateRow(l));
    }

    /**
     * Builds one panel row: a line icon at size 40, the formatted name, the first section's hours
     * and an alert icon only when the activity has notices for the line's macro id. A null line
     * gives a blank row that still has the click handler.
     */
    private View generateRow(Linea mLinea){
        View row = LayoutInflater.from(activity).inflate(R.layout.custom_row_linea, null, false);
        if(mLinea != null) {
            LinearLayout iconoContainer = row.findViewById(R.id.icono);
            iconoContainer.addView(mLinea.generarIconoLinea(40, activity, false, false));

            TextViewFormato nombre = row.findViewById(R.id.nombrelinea);
            nombre.setTextFormato(mLinea.getNombre());

            TextView detalle = row.findViewById(R.id.detallelinea);
            // Only the first section is shown, so the line needs at least one section or get(0)
            // throws IndexOutOfBoundsException.
            Seccion seccion = mLinea.getSecciones().get(0);
            detalle.setText(seccion.getHoraInicio()+" - "+seccion.getHoraFin());

            ImageView alertaImage = row.findViewById(R.id.alertaLineaImage);
            // Looked up by the line's macro id and passed unchanged to the popup when the alert
            // icon is tapped.
            ArrayList avisosparalinea = activity.getAvisosForLinea(mLinea.getMacro());

            if( avisosparalinea.size() == 0){
                alertaImage.setVisibility(View.GONE);
            } else {
                alertaImage.setVisibility(View.VISIBLE);
                alertaImage.setOnClickListener(v -> activity.showAvisosPopUp(avisosparalinea, null));
            }


        }
        // The pending nearby-stops listener is cleared first, so a later map tap does not start a
        // search over the drawn line.
        row.setOnClickListener(v -> {
            mMapFragment.getmMap().setOnMapClickListener(null);
            // Then the stops, header and route are drawn, the panel closes and the notices are
            // refreshed, in that order.
            pintarLinea(Objects.requireNonNull(mLinea));
            pintarCabecera(mLinea);
            pintarRecorridos(mLinea);
            hideMenu();
            updateAvisos(mLinea);
        });
        return row;
    }

    private void pintarCabecera(Linea mLinea){
        layoutcabecera_header.setVisibility(View.VISIBLE);
        // The line's colour string goes through Color.parseColor, which throws
        // IllegalArgumentException if it is not a recognised colour format.
        layoutcabecera_header.setBackgroundColor(Color.parseColor(mLinea.getColor()));
        nombrelinea_header.setTextFormato(mLinea.getNombre());
        TextView lineaiconform = mLinea.generarIconoLinea(40, activity, true, false);
        // The old icon is removed so repeated selections do not stack icons in the header.
        icono_header.removeAllViews();
        icono_header.addView(lineaiconform);

    }


    /**
     * Draws at once when sections were already downloaded; otherwise it downloads the stops for
     * the current date and draws on the UI thread after success.
     */
    private void pintarLinea(final Linea mLinea){
        // Si la cantidad de secciones descargadas es > 0 podemos presuponer que se han descargado las paradas
        if(mLinea.getContSeccionesDescargadas() > 0) {
            mMapFragment.pintarLinea(mLinea);
        } else {
            activity.showProgress(getString(R.string.cargando));
            mLinea.descargarParadas(activity, activity, new Date(), new Linea.ActualizarParadasCallback() {
                @Override
                public void onActualizarParadasLineaSuccess() {
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                        mMapFragment.pintarLinea(mLinea);
                    });
                }

                @Override
                public void onActualizarParadasLineaError(String msg) {
                    // On either error the progress is hidden and the line is not drawn.
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                    });
                }

                @Override
                public void onActualizarParadasLineaErrorConexion() {
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                    });
                }

            });
        }
    }

    /**
     * Requests the line's routes for the current date; on success the map fragment stores them and
     * draws with -1.
     */
    private void pintarRecorridos(Linea mLinea ){
        mLinea.getRecorridosLinea(getContext(), getActivity(), new Date(), new Linea.GetRecorridosLineaCallback() {
            @Override
            public void successGettingRecorrido(RecorridoResponse recorrido) {
                activity.runOnUiThread(() -> {
                    // Also hides any progress indicator still shown by the stop download started
                    // in pintarLinea.
                    activity.hideProgress();
                    mMapFragment.setRecorridos(recorrido);
                    mMapFragment.pintarRecorrido(-1);
                });
            }

            @Override
            public void errorGettingRecorrido() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                });
            }
        });
    }

    /**
     * Starts the slide-in animation, making the panel visible when the animation begins, then
     * fills it from the activity's cached lines or downloads them when that cache is null.
     */
    private void showMenu(){
        if(!menuShown) {
            Animation rightLeft = AnimationUtils.loadAnimation(activity,R.anim.right_left);
            rightLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    right_menu.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            right_menu.startAnimation(rightLeft);
            if (activity.getLineasActuales() != null)
            {
                lineas = activity.getLineasActuales();
                showLineas();
            } else {
                descargarLineas();
            }
            menuShown = true;
        }
    }

    private void hideMenu(){
        if(menuShown) {
            // The panel goes GONE only when the slide-out ends, so the animation stays visible
            // while it runs.
            Animation leftRight = AnimationUtils.loadAnimation(activity,R.anim.left_right);
            leftRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    right_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            right_menu.startAnimation(leftRight);
            menuShown =false;
        }
    }


    /**
     * Refreshes the notices for the chosen line from the current time onward; the activity's
     * future list is replaced with a new empty one first, so results are never added to an older
     * list.
     */
    private void updateAvisos(Linea mLinea){
        activity.avisosFuturoParadas = new ArrayList<>();
        AvisosRest.getAvisosDesde(requireContext(), activity, new Date().getTime(), new AvisosRest.OnGetAvisosCallback() {
            @Override
            public void successGettingAvisos(ArrayList<AvisoResponse> avisos) {
                // On success the list is filled; on the two error callbacks it is cleared. In all
                // three cases the check runs on the UI thread.
                activity.avisosFuturoParadas.addAll(avisos);
                activity.runOnUiThread(() -> {
                    checkAvisosForLinea(mLinea);
                });
            }

            @Override
            public void errorGettingAvisos() {
                activity.avisosFuturoParadas.clear();
                activity.runOnUiThread(() -> {
                    checkAvisosForLinea(mLinea);
                });
            }

            @Override
            public void especificError(String error) {
                activity.avisosFuturoParadas.clear();
                activity.runOnUiThread(() -> {
                    checkAvisosForLinea(mLinea);
                });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });

    }

    /**
     * Takes notices from the activity's future list when compararAvisosFuturo is true, otherwise
     * from its general list, and keeps those with a line entry whose id equals the line's macro
     * id.
     */
    private void checkAvisosForLinea(Linea mLinea) {
        avisos = new ArrayList<>();
        ArrayList<AvisoResponse> cAvisos = new ArrayList<>();

        if (activity.compararAvisosFuturo) {
            cAvisos.addAll(activity.avisosFuturoParadas);
        } else
            cAvisos.addAll(activity.avisos);

        for (int i = 0; i < cAvisos.size(); i++) {
            AvisoResponse aviso = cAvisos.get(i);
            // There is no break, so a notice listing the same line in two entries is added twice.
            for(int j = 0; j < aviso.getLineas().size(); j++) {
                if(aviso.getLineas().get(j).getLineaId() == mLinea.getMacro())
                    avisos.add(aviso);
            }
        }

        // The info icon shows only when at least one notice matched; the click listener is set in
        // both cases and opens the popup with the field's current list.
        if(avisos.size()>0){
            imgInfo.setVisibility(View.VISIBLE);
        }else {
            imgInfo.setVisibility(View.GONE);
        }
        imgInfo.setOnClickListener(v-> activity.showAvisosPopUp(avisos, null));
    }

}
