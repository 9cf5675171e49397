/*
 * Shows the stops of one bus line for a chosen date and time, split into direction tabs, with
 * markers for service alerts on the line and on each stop. newInstance packs the line, date and
 * tab into the arguments, which onCreateView reads once before it draws the header, tabs and list.
 * Stops are downloaded only when no section has been downloaded yet. Picking a new time fetches
 * alerts from that moment, then downloads the stops again and updates the line alert icon. The
 * host MainActivity holds the alert lists and the compararAvisosFuturo flag that this fragment
 * rewrites and reads.
 */
package com.bratevio.tussam.lineas;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.daimajia.swipe.util.Attributes;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Seccion;
import com.bratevio.tussam.ent.adapters.LineaAdapter;
import com.bratevio.tussam.ent.adapters.ParadaAdapterSwipe;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.estimaciones.FichaParadaHorariosFragment;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.bratevio.tussam.ws.centrocontrol.AvisosRest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The stop adapter calls onAlertaPressed on this fragment when a stop's alert marker is tapped.
 */
public class LineaSinopticoFragment extends AccesibleFragment implements LineaAdapter.OnAlertaPressed {

    /**
     * Passed as the fragment tag when the account screen is opened from the menu.
     */
    public static final String TAG = "LineaSinopticoFragment";

    /**
     * These keys must match between newInstance and onCreateView, or the values read back there
     * are null or zero.
     */
    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_DATE = "date";
    private static final String ARGUMENT_TAG_TAB = "tab";
    /**
     * Alerts that name this line, rebuilt by checkAvisosForLinea. The icon's click handler reads
     * this field when clicked, so it always shows the latest list.
     */
    private ArrayList<AvisoResponse> avisos = new ArrayList<>();
    private ImageView alertaLinea;
    /**
     * Set by a cast in onCreate, so the fragment can only be hosted by MainActivity. Any other
     * activity throws ClassCastException.
     */
    private MainActivity activity;

    /**
     * Index into selectedLinea.getSecciones(). updateList reads with it, so it must stay below the
     * number of sections.
     */
    private int selectedTab;
    private Date selectedDate;
    private Linea selectedLinea;
    /**
     * Null until the first updateList, which is why the search filter checks it.
     */
    private ParadaAdapterSwipe adapter;

    private View rootView;
    private ListView listView;
    private TextView tvFecha;
    private TextView tvHora;

    public LineaSinopticoFragment() {
    }

    public static LineaSinopticoFragment newInstance(Linea linea, Date fechaSeleccionada, int tab) {
        LineaSinopticoFragment fragment = new LineaSinopticoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TAG_LINEA, linea);
        args.putSerializable(ARGUMENT_TAG_DATE, fechaSeleccionada);
        // The int is autoboxed to an Integer and stored as a Serializable.
        args.putSerializable(ARGUMENT_TAG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A host that is not MainActivity makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lineas_sinoptico, container, false);
        TalkBackUtils.removeInfo(rootView);

        listView = rootView.findViewById(R.id.list);

        // Arguments must exist, so the fragment has to be built with newInstance. The tab was
        // stored as a boxed Integer, which getInt still reads. A view created again (back from a
        // stop) keeps the tab and time the user chose.
        if (selectedLinea == null) {
            selectedTab = requireArguments().getInt(ARGUMENT_TAG_TAB);
            selectedDate = (Date) getArguments().getSerializable(ARGUMENT_TAG_DATE);
            selectedLinea = (Linea) getArguments().getSerializable(ARGUMENT_TAG_LINEA);
        }

        alertaLinea = rootView.findViewById(R.id.alertaLinea);

        tvFecha = rootView.findViewById(R.id.tv_fecha);
        LinearLayout layoutFecha = rootView.findViewById(R.id.layout_fecha);
        layoutFecha.setOnClickListener(null);
        layoutFecha.setContentDescription(getString(R.string.fecha_seleccionada) + " " + TUSSAMUtils.dayFromDate(selectedDate));
        TalkBackUtils.removeInfo(layoutFecha);
        tvFecha.requestFocus();

        tvHora = rootView.findViewById(R.id.tv_hora);
        LinearLayout layoutHora = rootView.findViewById(R.id.layout_hora);
        // Each new view resets the stop-level alert list to a fresh copy of the line-level future
        // alerts. Later additions then never change avisosFuturoLineas.
        activity.avisosFuturoParadas = new ArrayList<>();
        activity.avisosFuturoParadas.addAll(activity.avisosFuturoLineas);
        layoutHora.setOnClickListener(v -> {
            // The picker starts at the selected hour and minute, and the day stays as it was. Only
            // the time of the selected day can change here.
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), (timePicker, selectedHour, selectedMinute) -> {
                // Seconds and milliseconds of the old date are kept. Example: with tomorrow 08:00
                // selected, picking 06:15 gives tomorrow 06:15. That is later than now, so it is
                // accepted.
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);
                // The comparison is against the current time in milliseconds, so a time even one
                // minute earlier than now is rejected, and the selection stays as it was.
                if (cal.getTime().getTime() < new Date().getTime()) {
                    TUSSAMUtils.alert(R.string.atencion, R.string.fechaprevia, getActivity());
                } else {
                    // The date is stored first because updateAvisos sends selectedDate.
                    // updateSecciones then refreshes the date and time labels. The stops reload
                    // only once the alerts have arrived.
                    selectedDate = cal.getTime();
                    updateAvisos();
                    updateSecciones();
                }
            }, hour, minute, true);
            timePickerDialog.show();
        });


        // Draws the date and time labels and the direction tabs before the list is filled.
        updateSecciones();

        // Optimizamos la descarga de las paradas.
        // Si aún no se había descargado ninguna sección, forzamos una descarga completa.
        // En caso contrario, simplemente actualizamos la lista con los datos ya descargados.
        if (selectedLinea.getContSeccionesDescargadas() == 0) {
            updateParadas();
        } else {
            updateList();
        }



        pintarCabecera();

        checkAvisosForLinea();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear menu
        menu.clear();

        inflater.inflate(R.menu.menu_lineas_list, menu);
        MenuItem loginButton = menu.findItem(R.id.action_account);
        // The account entry is shown only when the stored code is not empty.
        loginButton.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        loginButton.setOnMenuItemClickListener(item -> {
            item.getIcon().getIntrinsicWidth();
            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, TAG, true, false);

            return true;
        });

        MenuItem mapButton = menu.findItem(R.id.action_map);
        mapButton.setOnMenuItemClickListener(item -> {
            Log.d("ir mapa", "ir mapa");
            LineaMapaFragment fragment = LineaMapaFragment.newInstance(selectedLinea, selectedDate, selectedTab);
            activity.transitionToFragment(fragment, "LineaMapaFragment", true, true);
            // Returning false does not consume the click, so the item also goes through normal
            // options-item handling.
            return false;
        });

        //Buscador en la parte de arriba a la derecha
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Throws NullPointerException if the activity has no support action bar.
        SearchView searchView = new SearchView(Objects.requireNonNull(activity.getSupportActionBar()).getThemedContext());
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happens as the text changes, so submitting does nothing extra.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("onQueryTextChange", "onQueryTextChange " + newText);
                // Until the first stops arrive there is no list to filter.
                if (adapter != null) adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * Actualiza la franja de color, nombre e icono de la línea en la cabecera del fragment
     */
    private void pintarCabecera() {
        LinearLayout cabeceralinea = rootView.findViewById(R.id.cabeceralinea);
        // Color.parseColor throws IllegalArgumentException if the line's color string cannot be
        // parsed.
        cabeceralinea.setBackgroundColor(Color.parseColor(selectedLinea.getColor()));
        TextViewFormato nombrelinea = rootView.findViewById(R.id.nombrelinea);
        nombrelinea.setTextFormato(selectedLinea.getNombre());
        LinearLayout icono = rootView.findViewById(R.id.icono);
        // Runs once for each inflated view, so the freshly inflated container gets a single icon.
        icono.addView(selectedLinea.generarIconoLinea(40, getActivity(), true, false));
    }

    /**
     * Actualiza los tabs de las diferentes secciones de la línea.
     */
    private void updateSecciones() {
        tvFecha.setText(TUSSAMUtils.dayFromDate(selectedDate));
        tvHora.setText(TUSSAMUtils.hourFromDate(selectedDate));
        LinearLayout contenedorSecciones = rootView.findViewById(R.id.contenedorSecciones);
        contenedorSecciones.removeAllViews();
        int i = 0;
        for (final Seccion seccion : selectedLinea.getSecciones()) {
            LinearLayout seccionTab = seccion.getSeccionTab(getActivity(), selectedLinea.getSecciones().size(), selectedTab == i);
            seccionTab.setContentDescription(getString(R.string.direction) + seccion.toString().toLowerCase(Locale.ROOT));
            // Copies the loop counter into a final local so each click handler keeps its own
            // position.
            final int index = i;
            seccionTab.setOnClickListener(view -> {
                Log.d("pulsado", "pulsado " + seccion);
                selectedTab = index;
                updateSecciones();
                updateList();
            });
            contenedorSecciones.addView(seccionTab);
            i++;
        }
    }

    /**
     * Starts a fresh future-alert list and sets the activity flag, so checkAvisosForLinea reads
     * future alerts from then on. Nothing in this fragment sets the flag back. Success fills the
     * list, and both error callbacks leave it empty. All three then re-download stops and recheck
     * the line icon; onLoggedOut only shows the logged-out alert.
     */
    private void updateAvisos() {

        activity.avisosFuturoParadas = new ArrayList<>();
        activity.compararAvisosFuturo = true;
        AvisosRest.getAvisosDesde(requireContext(), activity, selectedDate.getTime(), new AvisosRest.OnGetAvisosCallback() {
            @Override
            public void successGettingAvisos(ArrayList<AvisoResponse> avisos) {
                // The list is filled before the UI work is posted, so updateParadas and
                // checkAvisosForLinea see the new alerts.
                activity.avisosFuturoParadas.addAll(avisos);
                activity.runOnUiThread(() -> {
                    // The user may have left the screen before the alerts arrived.
                    if (!isAdded()) return;

                    // Una vez descargados los avisos, forzamos una descarga de las paradas para
                    // que se actualizen los avisos que las afectan.
                    updateParadas();
                    checkAvisosForLinea();
                });
            }

            @Override
            public void errorGettingAvisos() {
                // On failure, no future alerts are shown, but the stops are still refreshed.
                activity.avisosFuturoParadas.clear();
                activity.runOnUiThread(() -> {
                    if (!isAdded()) return;
                    updateParadas();
                    checkAvisosForLinea();
                });
            }

            @Override
            public void especificError(String error) {
                activity.avisosFuturoParadas.clear();
                activity.runOnUiThread(() -> {
                    if (!isAdded()) return;
                    updateParadas();
                    checkAvisosForLinea();
                });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });

    }

    /**
     * Shows a progress indicator that each callback hides on the UI thread. Only success refreshes
     * the list, and after an error the previous stops stay on screen.
     */
    private void updateParadas() {
        activity.showProgress(getString(R.string.cargando));
        selectedLinea.descargarParadas(getActivity(), getActivity(), selectedDate, new Linea.ActualizarParadasCallback() {
            @Override
            public void onActualizarParadasLineaSuccess() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    updateList();
                });
            }

            @Override
            public void onActualizarParadasLineaError(final String error) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // The server message is shown only when it is present and not empty; otherwise
                    // the failure is silent.
                    if (error != null && !error.isEmpty()) {
                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), error, getActivity());
                    }
                });
            }

            @Override
            public void onActualizarParadasLineaErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, getActivity());
                });
            }
        });
    }

    private void updateList() {
        // Throws IndexOutOfBoundsException if selectedTab is not below the number of sections.
        ArrayList<Parada> paradas = selectedLinea.getSecciones().get(selectedTab).getParadas();
        if (adapter == null) {
            // Created once, with this fragment for alert taps and two callbacks for opening a
            // stop's detail or its timetable. Later calls only swap in the new section's stops.
            adapter = new ParadaAdapterSwipe(getActivity(), 0, paradas, selectedLinea, activity, this, this::openFichaParadaFragment, this::openFichaParadaHorariosFragment);
            // Single mode in the swipe library allows only one row to be swiped open at a time.
            adapter.setMode(Attributes.Mode.Single);
        } else {
            adapter.updateData(paradas);
            adapter.notifyDataSetChanged();
        }
        // A view created again (back from a stop) has a new list.
        listView.setAdapter(adapter);
    }

    private void openFichaParadaFragment(Parada parada) {
        FichaParadaFragment fragment = FichaParadaFragment.newInstance(selectedLinea, parada);
        activity.transitionToFragment(fragment, "FichaParadaFragment", true, false);
    }

    /**
     * Passes the selected date so the timetable matches the time chosen here.
     */
    private void openFichaParadaHorariosFragment(Parada parada) {
        FichaParadaHorariosFragment fragment = FichaParadaHorariosFragment.newInstance(selectedLinea, parada, selectedDate);
        activity.transitionToFragment(fragment, "LineasHorariosFragment", true, false);
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onAlertaPressed(int idParada) {
        // The activity looks up the alerts for this stop id and shows them in a popup.
        ArrayList<AvisoResponse> avisos = activity.getAvisosForParada(idParada);
        activity.showAvisosPopUp(avisos, null);
    }

    /**
     * Uses the future alerts after a time change and the activity's current alerts otherwise. It
     * keeps each alert that lists this line's macro id, then shows the icon only when at least one
     * matched.
     */
    private void checkAvisosForLinea() {
        avisos = new ArrayList<>();

        ArrayList<AvisoResponse> arrayAux = new ArrayList<>();
        if (activity.compararAvisosFuturo)
            arrayAux.addAll(activity.avisosFuturoParadas);
        else
            arrayAux.addAll(activity.avisos);

        for (int i = 0; i < arrayAux.size(); i++) {
            AvisoResponse avisoAux = arrayAux.get(i);
            // The inner loop does not stop at a match. An alert that lists the same line twice is
            // added twice and appears twice in the popup.
            for (int j = 0; j < avisoAux.getLineas().size(); j++) {
                if (avisoAux.getLineas().get(j).getLineaId() == selectedLinea.getMacro()) {
                    avisos.add(avisoAux);
                }
            }
        }

        if (avisos.size() > 0)
            alertaLinea.setVisibility(View.VISIBLE);
        else alertaLinea.setVisibility(View.GONE);

        alertaLinea.setOnClickListener(v -> activity.showAvisosPopUp(avisos, null));
    }

}
