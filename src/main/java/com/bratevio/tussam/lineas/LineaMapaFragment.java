/*
 * Shows one bus line on an embedded map, with a coloured header, the chosen date and time, and one
 * tab per section of the line. The line, date and tab come from the arguments; onCreateView embeds
 * the map child fragment, starts the route download, builds the tabs and paints the header.
 * Picking a new time reloads stops and routes for that date, and tapping a tab repaints the map
 * for that section. The fields selectedLinea, selectedTab and selectedDate are shared by the view
 * code, the download callbacks and the menu actions, which pass them on to the list screen.
 */
package com.bratevio.tussam.lineas;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Seccion;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoFeatureResponse;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.mapa.MapaLineasFragment;
import com.bratevio.tussam.mapa.TUSSAMMapFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.Localizar;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LineaMapaFragment extends AccesibleFragment {

    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_TAB = "tab";
    private static final String ARGUMENT_TAG_DATE = "date";
    private Linea selectedLinea;
    private int selectedTab;
    private Date selectedDate;
    public static final String TAG = "LineaMapaFragment";
    private MainActivity activity;
    private View rootView;
    private TUSSAMMapFragment mMapFragment;
    private TextView tvFecha;
    private TextView tvHora;

    /**
     * The tab position is autoboxed to an Integer and stored as a Serializable, which is why
     * onCreateView can read it back with getInt.
     */
    public static LineaMapaFragment newInstance(Linea linea, Date date, int pos) {
        LineaMapaFragment fragment = new LineaMapaFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TAG_LINEA, linea);
        arguments.putSerializable(ARGUMENT_TAG_DATE, date);
        arguments.putSerializable(ARGUMENT_TAG_TAB, pos);

        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The host must be a MainActivity, or this cast throws. The menu actions and the download
        // callbacks all use this field, so it has to be set here before the view or the menu
        // exists.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lineas_mapa, container, false);
        TalkBackUtils.removeInfo(rootView);
        // These fields are read from the arguments only the first time the view is created, so a
        // view created again (back from the list) keeps the time and tab the user chose.
        if (selectedLinea == null) {
            selectedTab = requireArguments().getInt(ARGUMENT_TAG_TAB);
            selectedDate = (Date) requireArguments().getSerializable(ARGUMENT_TAG_DATE);
            selectedLinea = (Linea) requireArguments().getSerializable(ARGUMENT_TAG_LINEA);
        }

        tvFecha = rootView.findViewById(R.id.tv_fecha);
        LinearLayout layoutFecha = rootView.findViewById(R.id.layout_fecha);
        // No click action is attached to the date row, so only the time can be changed on this
        // screen. Screen readers get the full date through the content description instead.
        layoutFecha.setOnClickListener(null);
        layoutFecha.setContentDescription(getString(R.string.fecha_seleccionada) + " " + TUSSAMUtils.dayFromDate(selectedDate));
        TalkBackUtils.removeInfo(layoutFecha);
        tvFecha.requestFocus();

        tvHora = rootView.findViewById(R.id.tv_hora);
        LinearLayout layoutHora = rootView.findViewById(R.id.layout_hora);
        // The picker opens at the hour and minute of selectedDate in 24-hour mode. It writes back
        // into the same Calendar, so the day and seconds stay as they were. For example, 10:15 on
        // a given day becomes 18:30 on that same day. The tabs and labels are then rebuilt, and
        // the stops and routes are fetched again for the new time.
        layoutHora.setOnClickListener((view) -> {
            Calendar c = Calendar.getInstance();
            c.setTime(selectedDate);

            final int mHora = c.get(Calendar.HOUR_OF_DAY);
            final int mMinuto = c.get(Calendar.MINUTE);

            TimePickerDialog time = new TimePickerDialog(getActivity(), (v, hourOfDay, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                selectedDate = c.getTime();
                updateSecciones();
                //Actualizar mapa
                getParadas();
                getRecorridos();
            }, mHora, mMinuto, true);

            time.show();
        });


        initMap();
        updateSecciones();
        pintarCabecera();



        return rootView;
    }

    /**
     * Shows a progress indicator, then downloads the line's stops for selectedDate. On success it
     * repaints the stops of the current tab. A null or empty error message hides the progress
     * without any alert.
     */
    private void getParadas() {
        activity.showProgress(getString(R.string.cargando));
        // Each callback posts its work through runOnUiThread, so the progress, map and dialog
        // changes always happen on the main thread.
        selectedLinea.descargarParadas(getActivity(), getActivity(), selectedDate, new Linea.ActualizarParadasCallback() {
            @Override
            public void onActualizarParadasLineaSuccess() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    mMapFragment.pintarSeccion(selectedTab, true);
                });
            }

            @Override
            public void onActualizarParadasLineaError(String error) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // The user may have left the screen before the download ended; a detached
                    // fragment has no resources or activity to show the alert with.
                    if (!isAdded()) return;
                    if (error != null && !error.isEmpty()) {
                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), error, activity);
                    }
                });
            }

            @Override
            public void onActualizarParadasLineaErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    if (!isAdded()) return;
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, getActivity());
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared first so that only this screen's items are shown, not items added
        // earlier by the activity or other fragments.
        menu.clear();
        inflater.inflate(R.menu.menu_lineas_map, menu);

        MenuItem accountItem = menu.findItem(R.id.action_account);
        // The account entry is shown only when a non-empty code is stored in preferences.
        accountItem.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());

        accountItem.setOnMenuItemClickListener(menuItem -> {
            menuItem.getIcon().getIntrinsicWidth();

            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);

            return true;
        });

        MenuItem listMenu = menu.findItem(R.id.action_list);
        listMenu.setOnMenuItemClickListener(menuItem -> {

            Log.d("ir lista", "ir lista");
            // The list screen gets the current line, date and tab, so it opens in the state the
            // user has here. Returning false leaves the click unconsumed, so other menu handlers
            // can still run.
            LineaSinopticoFragment fragment = LineaSinopticoFragment.newInstance(selectedLinea, selectedDate, selectedTab);
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, true);
            return false;
        });

        MenuItem paradasCercanasMenu = menu.findItem(R.id.action_paradas_cercanas);
        paradasCercanasMenu.setOnMenuItemClickListener(menuItem -> {

            // On a location fix this opens the nearby-stops map with no line and that location. A
            // location error is ignored.
            new Localizar(getActivity(), new Localizar.OnLocationSuccess() {
                @Override
                public void onLocationSuccess(Location location) {

                    MapaLineasFragment cercanosFragment = MapaLineasFragment.newInstance(null, location);
                    activity.transitionToFragment(cercanosFragment, "Paradas_cercanasFragment", true, false);
                }

                @Override
                public void onLocationError(int status) {

                }
            });
            return false;
        });

    }


    private void pintarCabecera(){

        LinearLayout layoutCabecera = rootView.findViewById(R.id.cabeceralinea);
        // Color.parseColor throws IllegalArgumentException if the line's colour string is not in a
        // format it accepts, such as #RRGGBB.
        layoutCabecera.setBackgroundColor(Color.parseColor(selectedLinea.getColor()));

        TextViewFormato nombreLinea = rootView.findViewById(R.id.nombrelinea);
        nombreLinea.setTextFormato(selectedLinea.getNombre());

        LinearLayout iconoLinea = rootView.findViewById(R.id.icono);
        iconoLinea.addView(selectedLinea.generarIconoLinea(40, getActivity(), true, false));
    }


    /**
     * Rebuilds the date and time labels and every section tab on each call. removeAllViews keeps
     * the tabs from piling up on repeated calls. The tab whose index equals selectedTab is drawn
     * as selected; with two sections and selectedTab 1, the second tab is highlighted.
     */
    private void updateSecciones() {
        tvFecha.setText(TUSSAMUtils.dayFromDate(selectedDate));
        tvHora.setText(TUSSAMUtils.hourFromDate(selectedDate));

        LinearLayout contenedorSecciones = rootView.findViewById(R.id.contenedorSecciones);
        contenedorSecciones.removeAllViews();

        int posTab = 0;
        for (Seccion seccion : selectedLinea.getSecciones()) {
            LinearLayout seccionTab = seccion.getSeccionTab(getActivity(), selectedLinea.getSecciones().size(), selectedTab == posTab);
            // The lambda needs an effectively final copy, because posTab keeps changing as the
            // loop goes on.
            int finalPosTab = posTab;
            // A tap stores the new tab and repaints that section's stops and route. It then
            // rebuilds the tabs, which moves the highlight to the tapped tab.
            seccionTab.setOnClickListener(v -> {
                Log.d("pulsado", "pulsado " + seccion);
                selectedTab = finalPosTab;
                mMapFragment.pintarSeccion(selectedTab, true);
                mMapFragment.pintarRecorrido(selectedTab);
                updateSecciones();
            });
            contenedorSecciones.addView(seccionTab);
            posTab++;
        }
    }

    private void initMap() {
        mMapFragment = TUSSAMMapFragment.newInstance(0, selectedLinea, selectedTab);

        Log.e("MAPA", "inicio mapa");
        // commit is asynchronous, so the map child is attached later. Until then, the map is only
        // reached through the download callbacks that follow.
        getChildFragmentManager().beginTransaction().replace(R.id.mapcontainer, mMapFragment).commit();

        getRecorridos();
    }

    private void getRecorridos() {
        selectedLinea.getRecorridosLinea(getContext(), getActivity(), selectedDate, new Linea.GetRecorridosLineaCallback() {
            @Override
            public void successGettingRecorrido(RecorridoResponse recorridoResponse) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    mMapFragment.setRecorridos(recorridoResponse);
                    // Circular lines pass -1 here instead of the selected tab index.
                    if (selectedLinea.esCircular()) {
                        mMapFragment.pintarRecorrido(-1);

                    } else {
                        mMapFragment.pintarRecorrido(selectedTab);
                    }
                });

                // This loop runs on the callback's own thread, outside the runOnUiThread block.
                // Coordinates arrive longitude first, so a pair [2.0, 41.0] becomes LatLng(41.0,
                // 2.0).
                for (int i = 0; i < recorridoResponse.getRespuesta().size(); i++) {
                    RecorridoFeatureResponse recorridoFeature = recorridoResponse.getRespuesta().get(i);

                    ArrayList<LatLng> geometria = new ArrayList<>();

                    for (int j = 0; j < recorridoFeature.getGeometria().getCoordenadas().size(); j++) {
                        ArrayList<Double> coordenada = recorridoFeature.getGeometria().getCoordenadas().get(j);
                        geometria.add(new LatLng(coordenada.get(1), coordenada.get(0)));
                    }

                    // Routes are matched to sections by index, and only when the counts are equal.
                    // If the counts differ, no section's route is replaced.
                    if (selectedLinea.getSecciones().size() == recorridoResponse.getRespuesta().size()) {
                        selectedLinea.getSecciones().get(i).setRecorrido(geometria);
                    }

                }

            }

            @Override
            public void errorGettingRecorrido() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // The fragment may be detached by the time the download fails, and a detached
                    // fragment has no activity to show the alert in.
                    if (!isAdded()) return;
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, getActivity());
                });
            }

        });
    }

    /**
     * This returns the date that is current now, which includes any time the user picked after the
     * fragment was created.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

}
