/*
 * Shows one bus stop's arrival estimates and keeps them current. The stop and an optional line
 * arrive as serialized arguments, and a stored database copy of the stop replaces the argument
 * copy when one exists. actualizarEstimaciones fetches fresh estimates; its callback swaps in the
 * fetched stop, keeps the user's line filters and favourite name, and redraws the header and list.
 * A 15 s Timer, started in onResume and restarted after each response, repeats that fetch through
 * the same listener used by pull-to-refresh, and pause, view destruction and detach all cancel it.
 * The menu toggles the favourite, opens an alarm editor and opens the account screen, while taps
 * on an estimate lead to a destination-stop screen or to a driver notice.
 */
package com.bratevio.tussam.estimaciones;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.alertas.FichaAlertaFragment;
import com.bratevio.tussam.databinding.FragmentFichaParadaBinding;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Bus;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.adapters.EstimacionAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.ent.server.BusLineaResponse;
import com.bratevio.tussam.ent.server.ViajeSugeridoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.tiempoviaje.ParadaDestinoFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.AvisoConductorUtils;
import com.bratevio.tussam.utils.Localizar;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.AbordoREST;
import com.bratevio.tussam.ws.infotus.AvisoConductorREST;
import com.bratevio.tussam.ws.infotus.BusesLineaREST;
import com.bratevio.tussam.ws.infotus.EstimacionesREST;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the adapter's item-click listener and as the location listener, so both estimate taps
 * and position updates come back into this fragment.
 */
public class FichaParadaFragment extends AccesibleFragment implements EstimacionAdapter.OnItemClick, OnLocationUpdatedListener {

    public static final String TAG = "FichaParadaFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreateView; both sides must use the
     * same constants.
     */
    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_PARADA = "parada";

    /**
     * Milliseconds used both as the first delay and as the repeat period of the refresh timer:
     * 15000 ms is 15 s.
     */
    private static final int UPDATE_INTERVAL = 15000;

    /**
     * Stop on screen. It is replaced first by the stored database copy and then by the stop from
     * each successful fetch, so its filters and favourite data must be carried across on each
     * replacement.
     */
    private Parada selectedParada;
    /**
     * Line given at creation, possibly null. When set, it becomes the only initial filter and the
     * first filter of a new alarm.
     */
    private Linea selectedLinea;
    private EstimacionAdapter adapter;
    private ListView listView;
    private TextView idParada;
    private ImageButton alertButton;

    private Timer timerActualizacion;
    private MainActivity activity;
    private View rootView;
    private Dao<Parada, Integer> paradasDao;
    private Location currentLocation;

    /**
     * Result of the last bus-list lookup for the accessibility button. enviarAvisoConductor calls
     * get() on it, and that path is only reached after confirmarAviso, which is only called when a
     * bus is present.
     */
    private Optional<Bus> busLinea;

    private SwipeRefreshLayout swipeUpdate;

    /**
     * These three values are handed to every EstimacionAdapter built in pintarEstimaciones;
     * isButtonClicked is restored from saved state in onViewCreated.
     */
    private boolean isButtonClicked;
    private int estimacionPosition;
    private Estimacion estimacion;

    /**
     * Bus returned by the on-board lookup, passed together with the line to the destination-stop
     * screen.
     */
    private BusLineaResponse busSeguimiento;

    private FragmentFichaParadaBinding binding;

    /**
     * Set once the user moves on to the destination screen, so that onResume no longer restarts
     * location updates for this fragment instance.
     */
    private boolean forceStopSmartLocation = false;

    /**
     * Shared by the swipe gesture and the timer. Both run a background fetch whose callback clears
     * the swipe spinner instead of hiding the progress dialog.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> actualizarEstimaciones(true);

    /**
     * Stores line and stop as serializable arguments so the framework can recreate the fragment
     * with the same data; linea may be null.
     */
    public static FichaParadaFragment newInstance(Linea linea, Parada parada) {
        FichaParadaFragment fragment = new FichaParadaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TAG_LINEA, linea);
        args.putSerializable(ARGUMENT_TAG_PARADA, parada);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor the framework needs to recreate the fragment; data comes only
     * through the arguments set by newInstance.
     */
    public FichaParadaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached once here and used by most later calls, which treat the host as MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFichaParadaBinding.inflate(inflater, container, false);
        TalkBackUtils.removeInfo(binding.getRoot());
        rootView = binding.getRoot();
        listView = binding.list;

        // requireArguments throws when no arguments were set; the plain getArguments call on the
        // next line relies on that check having passed.
        selectedLinea = (Linea) requireArguments().getSerializable(ARGUMENT_TAG_LINEA);
        selectedParada = (Parada) getArguments().getSerializable(ARGUMENT_TAG_PARADA);

        TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(activity);

        alertButton = binding.alertButton;
        idParada = binding.numeroparada;

        // The notice button shows only when the activity holds at least one notice for this stop
        // id.
        if (activity.getAvisosForParada(selectedParada.getId_parada()).size() > 0) {
            alertButton.setVisibility(View.VISIBLE);
        } else {
            alertButton.setVisibility(View.GONE);
        }

        try {
            paradasDao = helper.getParadasDao();
            // Rows are written in this class only when the stop is made favourite, and deleted
            // when it stops being one. A row found here therefore replaces the argument copy,
            // carrying its saved name, and the stop is marked favourite.
            Parada parada = paradasDao.queryForId(selectedParada.getId_parada());
            if(parada != null) {
                selectedParada = parada;
                parada.setFavorita(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        binding.layoutAPie.setOnClickListener(v -> irApie());
        binding.layoutStreetView.setOnClickListener(v -> streetView());
        swipeUpdate = binding.swipeContainer;
        swipeUpdate.setOnRefreshListener(refreshListener);
        // The first load runs in the foreground, showing the progress dialog instead of the swipe
        // spinner.
        actualizarEstimaciones(false);

        alertButton.setOnClickListener(v -> {
            // Notices are read again on each tap, so the popup uses the activity's notices at that
            // moment rather than the list checked when the view was built.
            ArrayList<AvisoResponse> avisosForParada = activity.getAvisosForParada(selectedParada.getId_parada());
            activity.showAvisosPopUp(avisosForParada, null);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a recreated fragment has saved state; otherwise the flag keeps false. The restored
        // value reaches the list because pintarEstimaciones runs later, inside the fetch callback
        // started in onCreateView.
        if (savedInstanceState != null) {
            isButtonClicked = savedInstanceState.getBoolean("botonPresionado", false);
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu before this screen's own menu is inflated.
        menu.clear();

        inflater.inflate(R.menu.menu_ficha_parada, menu);
        final MenuItem itemUser = menu.findItem(R.id.action_account);
        // The account item is visible only when a non-empty user code is stored.
        itemUser.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());

        itemUser.setOnMenuItemClickListener(item -> {
            int w = itemUser.getIcon().getMinimumWidth();
            int h = itemUser.getIcon().getMinimumHeight();

            HomeUserFragment homeUserFragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(homeUserFragment, "LineaSinopticoFragment", true, false);

            return true;
        });

        final MenuItem itemFavorito = menu.findItem(R.id.action_favorito);
        actualizarEstrella(itemFavorito);
        // Removing a favourite asks for confirmation first, while adding goes straight to the
        // naming dialog through cambiarFavorita. Returning false lets normal menu handling
        // continue.
        itemFavorito.setOnMenuItemClickListener(item -> {
            if (selectedParada.isFavorita()) {
                TUSSAMUtils.askDialog(activity,
                        R.string.atencion,
                        R.string.seguroeliminarfavorita,
                        R.string.aceptar,
                        R.string.cancelar,
                        new TUSSAMUtils.OnYesNoDialogAceptCallback() {

                            @Override
                            public void onDialogYes() {
                                actualizarEstrella(itemFavorito);
                                cambiarFavorita(itemFavorito);
                            }

                            @Override
                            public void onDialogNo() {
                            }
                        });
            } else {
                actualizarEstrella(itemFavorito);
                cambiarFavorita(itemFavorito);
            }
            return false;
        });

        // The alarm icon is chosen by whether any alarm exists for this stop id.
        final MenuItem action_alarm = menu.findItem(R.id.action_alarm);
        actualizarAlarma(action_alarm);

        // Opening the alarm editor cancels the refresh timer inside crearAlarma; onResume starts
        // it again on return.
        action_alarm.setOnMenuItemClickListener(item -> {
            crearAlarma();
            return false;
        });
    }

    /**
     * Toggles the favourite. Adding only opens the naming dialog, which saves later, while
     * removing deletes the row at once, tells the activity and pushes data to the service. The
     * star is redrawn at the end either way, so after an add it keeps the old look until the
     * dialog is accepted.
     */
    private void cambiarFavorita(MenuItem pfavorito) {
        try {
            if (!selectedParada.isFavorita()) {
                // The stop becomes favourite only when a non-empty name is accepted in the dialog.
                mostrarDialogNombre(pfavorito);

            } else {
                selectedParada.setFavorita(false);
                // ORMLite deletes by the id field, so the row goes even though the in-memory flag
                // was cleared just above.
                paradasDao.delete(selectedParada);
                ArrayList<Parada> paradasToLink = new ArrayList<>();
                paradasToLink.add(selectedParada);
                // The changed stop goes in a one-item list, and the other two lists are passed
                // empty.
                activity.updateGeneralData(paradasToLink, new ArrayList<>(), new ArrayList<>());
                activity.sendInfoToService();
            }
            actualizarEstrella(pfavorito);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a draft alert for this stop with id -1, the current time as HH:mm and the stop's
     * connections. Opened at 08:05, for example, the draft starts with 08:05.
     */
    private void crearAlarma() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            Alerta alerta = new Alerta(-1, selectedParada.getId_parada(), selectedParada.getNombre(), df.format(date),
                    selectedParada.getCorrespondencias());
            if (selectedLinea != null) {
                // A line given at creation becomes the alert's first filter.
                alerta.getFiltrosArray().add(selectedLinea);
            }
            FichaAlertaFragment fichaAlertaFragment = FichaAlertaFragment.newInstance(alerta, true);
            // The timer is cancelled before the transition so no refresh fires while the alarm
            // screen is on top.
            cancelTimerUpdate();
            activity.transitionToFragment(fichaAlertaFragment, "LineaMapaFragment", true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rename dialog, prefilled with the stop's short name, or with its full name when the short
     * name is empty.
     */
    private void mostrarDialogNombre(MenuItem pfavorito) {
        try {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = Objects.requireNonNull(li).inflate(R.layout.custom_dialog_renombrar_parada,
                    activity.findViewById(R.id.layout_root));

            final EditText editText = view.findViewById(R.id.nombre_parada);
            if (selectedParada.getSoloNombre().equals("")) {
                editText.setText(selectedParada.getNombre());
            } else {
                editText.setText(selectedParada.getSoloNombre());
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setView(view).setCancelable(true);
            final AlertDialog dialog = alert.create();
            dialog.show();

            // The accept control is looked up on the dialog after show(), once the dialog's
            // content view exists.
            LinearLayout aceptar = dialog.findViewById(R.id.aceptar);
            aceptar.setOnClickListener(v -> {
                String nombre = editText.getText().toString();

                // An empty name closes the dialog and shows a warning; the stop stays
                // non-favourite and nothing is saved.
                if (nombre.isEmpty()) {
                    dialog.dismiss();
                    //Mostrar aviso de que el nombre está vacío
                    TUSSAMUtils.alert(getResources().getString(R.string.atencion), getResources().getString(R.string.nombre_vacio), activity);
                } else {
                    // The flag is set before saving, so the stored row and the redrawn star both
                    // show a favourite. The service push and the activity update follow.
                    selectedParada.setFavorita(true);
                    guardarNombreParada(nombre);
                    actualizarEstrella(pfavorito);
                    activity.sendInfoToService();
                    dialog.dismiss();
                    ArrayList<Parada> paradasToLink = new ArrayList<>();
                    paradasToLink.add(selectedParada);
                    activity.updateGeneralData(paradasToLink, new ArrayList<>(), new ArrayList<>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Método creado para dar un nombre a la parada.
     *
     * @param nombre El nombre.
     */
    private void guardarNombreParada(String nombre) {
        try {
            selectedParada.setNombre(nombre);
            // createOrUpdate inserts the row the first time a stop is made favourite and
            // overwrites it on later renames.
            paradasDao.createOrUpdate(selectedParada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon follows only selectedParada's flag, so the call must come after the flag changes to
     * show the new state.
     */
    private void actualizarEstrella(MenuItem pfavorito) {
        if (selectedParada.isFavorita()) {
            pfavorito.setIcon(R.drawable.ic_fav_activado);
        } else {
            pfavorito.setIcon(R.drawable.ic_fav_desactivado);
        }
    }

    /**
     * Queries alerts whose codigo_parada equals this stop id. One or more rows gives the active
     * icon and none gives the off icon; a query error leaves the icon as inflated.
     */
    private void actualizarAlarma(MenuItem item) {
        TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(requireActivity());
        try {
            Dao<Alerta, Integer> alertasDao = helper.getAlertasDao();
            QueryBuilder<Alerta, Integer> queryBuilder = alertasDao.queryBuilder();
            queryBuilder.where().eq("codigo_parada", selectedParada.getId_parada());
            List<Alerta> alertas = alertasDao.query(queryBuilder.prepare());
            if (alertas.size() > 0) {
                item.setIcon(R.drawable.ic_alarm);
            } else {
                item.setIcon(R.drawable.ic_alarm_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Método llamado cuando la aplicación vuelve de un segundo plano. Se vuelve a iniciar el servicio Location.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The timer restarts on every resume, while location updates restart only until the user
        // has gone to the destination screen.
        initTimerUpdate();
        if (!forceStopSmartLocation) {
            getCurrentLocation();
        }
    }

    /**
     * Cancels any earlier timer first, so at most one runs. With TalkBack active no timer starts
     * and only the swipe gesture refreshes. Ticks run on the Timer thread and post their work to
     * the UI thread.
     */
    private void initTimerUpdate() {
        cancelTimerUpdate();
        if (!TalkBackUtils.isActive(requireContext())) {
            timerActualizacion = new Timer();
            timerActualizacion.schedule(new TimerTask() {
                @Override
                public void run() {
                    // isAdded is checked on the timer thread and again on the UI thread, since the
                    // fragment may be detached between posting and running.
                    if (!isAdded()) return;
                    activity.runOnUiThread(() -> {
                        if (!isAdded()) return;
                        refreshListener.onRefresh();
                        // The spinner is shown because the tick runs a background fetch, whose
                        // callback turns it off.
                        if (swipeUpdate != null) swipeUpdate.setRefreshing(true);
                    });
                }
            }, UPDATE_INTERVAL, UPDATE_INTERVAL);
        }
    }

    /**
     * Nulling the field after cancel marks that no timer is running; calling this with no timer
     * does nothing.
     */
    private void cancelTimerUpdate() {
        if (timerActualizacion != null) {
            timerActualizacion.cancel();
            timerActualizacion = null;
        }
    }

    /**
     * Without fine or coarse permission it only requests both with request code 0, and updates
     * start on a later call from onResume. With location services off nothing starts.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {

            //Si el GPS está activado...
            if (SmartLocation.with(activity).location().state().locationServicesEnabled()) {
                // Kept in a field so stopSmartLocation can stop this same provider.
                locationProvider = new LocationGooglePlayServicesProvider();

                // Continuous high-accuracy updates with a 1 m distance and a 100 ms interval are
                // delivered to onLocationUpdated.
                new SmartLocation.Builder(activity).logging(true).build()
                        .location(locationProvider).continuous()
                        .config(new LocationParams.Builder()
                                .setAccuracy(LocationAccuracy.HIGH)
                                .setDistance(1f)
                                .setInterval(100)
                                .build())
                        .start(this);

            }
        }
    }

    /**
     * Método llamado cuando la aplicación pasa a segundo plano. Se para el servicio Location.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Timer and location both stop while paused; onResume starts them again.
        cancelTimerUpdate();

        stopSmartLocation();
    }

    /**
     * Método llamado cuando se destruye la vista. Se para el servicio Location.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancelTimerUpdate does nothing when onPause already cancelled the timer.
        cancelTimerUpdate();
        stopSmartLocation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A timer still scheduled at detach is cancelled here too; its tasks would also return
        // early once isAdded is false.
        cancelTimerUpdate();
    }

    /**
     * Fills the header with the stop number and formatted name, and gives it a spoken description
     * made of the stop label, id and short name joined without separators.
     */
    private void pintarCabecera() {

        final LinearLayout layoutCabecera = binding.layoutCabecera;
        layoutCabecera.setVisibility(View.VISIBLE);

        final String ids = "" + selectedParada.getId_parada();
        idParada.setText(ids);
        binding.nombreparada.setTextFormato(selectedParada.getNombre());
        layoutCabecera.setContentDescription(getString(R.string.stop) + selectedParada.getId_parada() + selectedParada.getSoloNombre());

        actualizarCorrespondencias();
    }

    /**
     * Draws one icon per connecting line at size 28. Tapping one toggles that label in the stop's
     * filters, then redraws the icons and the list. The filter list is copied onto each fetched
     * stop, so a toggle survives the next refresh.
     */
    private void actualizarCorrespondencias() {

        final LinearLayout contenedorCorrespondencias = binding.contenedorCorrespondencias;
        selectedParada.generarIconosCorrespondencias(contenedorCorrespondencias, activity, label -> {

            if (selectedParada.getFiltros().contains(label)) {
                selectedParada.getFiltros().remove(label);
            } else {
                selectedParada.getFiltros().add(label);
            }
            actualizarCorrespondencias();
            pintarEstimaciones();

        }, 28, false);
    }


    /**
     * servicioDeFondo true means a swipe or timer refresh, which uses only the swipe spinner;
     * false shows the blocking progress dialog. Every callback does its UI work on the UI thread.
     */
    private void actualizarEstimaciones(boolean servicioDeFondo) {

        if (!servicioDeFondo) activity.showProgress(getString(R.string.cargando));

        EstimacionesREST.getEstimaciones(activity, activity,
                selectedParada.getId_parada(), new EstimacionesREST.OnGetParadaEstimacionesCallback() {
                    @Override
                    public void onGetParadaEstimaciones(Parada parada) {
                        // Hide refreshing
                        activity.runOnUiThread(() -> {
                            if (servicioDeFondo) {
                                swipeUpdate.setRefreshing(false);
                            } else {
                                // Hide progress
                                activity.hideProgress();
                            }
                            // The screen was left while the request ran: onCreateView loads it
                            // again and onResume restarts the timer when it comes back.
                            if (!isAdded()) return;

                            // When the current stop has no filters yet, a line given at creation
                            // becomes the only filter; opened from line L, for example, only L's
                            // estimates show. Without a line, all connecting lines are shown.
                            if (selectedParada.getFiltros() == null) {
                                if (selectedLinea != null) {
                                    ArrayList<Linea> filtros = new ArrayList<>();
                                    filtros.add(selectedLinea);
                                    parada.setFiltros(filtros);
                                } else {
                                    // A copy is made so later toggles do not change the fetched
                                    // connections list.
                                    parada.setFiltros(new ArrayList<>(parada.getCorrespondencias()));
                                }
                            } else {
                                // Copied rather than shared, so the old and new stop objects do
                                // not hold the same list.
                                parada.setFiltros(new ArrayList<>(selectedParada.getFiltros()));
                            }
                            // Carries the favourite flag and its saved name over before the fetched
                            // parada replaces selectedParada.
                            if (selectedParada.isFavorita()) {
                                parada.setFavorita(true);
                                parada.setNombre(selectedParada.getNombre());
                            }
                            selectedParada = parada;
                            updateView();
                            // Restarting here makes the next automatic refresh count 15 s from
                            // this response, not from the previous tick. A paused screen gets its
                            // timer from onResume.
                            if (isResumed()) initTimerUpdate();
                        });
                    }

                    @Override
                    public void onGetParadaEstimacionesErrorConexion() {
                        try {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                if (!isAdded()) return;
                                // After a connection failure the screen closes when the alert is
                                // dismissed. The timer is still restarted while the screen shows.
                                TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
                                if (isResumed()) initTimerUpdate();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetParadaEstimacionesError(String mensaje) {
                        try {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                if (!isAdded()) return;
                                // A server message is shown when there is one, and a null or empty
                                // message falls back to the generic connection text. Either alert
                                // closes the screen when dismissed.
                                if (mensaje != null && !mensaje.isEmpty()) {
                                    try {
                                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), mensaje, activity, () -> activity.onBackPressed());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isResumed()) initTimerUpdate();
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoggedOut() {
                        // A logged-out session shows the logout alert; the timer is not restarted
                        // here, and a later onResume starts it again.
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alertLoggedOut(activity);
                        });
                    }
                });

    }

    /**
     * Redraws header and list from selectedParada and moves focus to the list.
     */
    private void updateView() {
        pintarCabecera();
        pintarEstimaciones();
        listView.requestFocus();
    }

    /**
     * Builds a new adapter from the stop's filtered estimates each time, so filter toggles and
     * refreshes both rebuild the whole list; item taps come back to this fragment.
     */
    private void pintarEstimaciones() {

        adapter = new EstimacionAdapter(activity, R.layout.custom_row_estimacion,
                selectedParada.getEstimacionesFiltradas(), isButtonClicked, estimacionPosition, estimacion);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Gets a one-off position through Localizar and opens walking directions (dirflg=w) from it to
     * the stop in the maps activity named on the intent. A location error does nothing.
     */
    private void irApie() {
        new Localizar(activity, new Localizar.OnLocationSuccess() {
            @Override
            public void onLocationSuccess(final Location posicionActual) {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + posicionActual.getLatitude() + "," + posicionActual.getLongitude()
                                + "&daddr=" + selectedParada.getLatitud() + "," + selectedParada.getLongitud() + "&dirflg=w&view=map&t=m"));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                activity.startActivity(intent);
            }

            @Override
            public void onLocationError(int error) {
            }
        });
    }

    /**
     * Consulta la información del bus de la estimación seleccionada y, si se obtiene,
     * pasa a la pantalla de parada de destino.
     *
     * @param seleccion La estimación pulsada.
     */
    private void comprobarBus(final Estimacion seleccion) {
        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));

        // Looks the bus up by the estimate's line label and vehicle code. Success stores the
        // response and moves on; any failure shows an alert and stays on this screen.
        AbordoREST.getInfoBus(
                requireContext(),
                requireActivity(),
                seleccion.getLinea().getLabel(),
                seleccion.getVehiculo(),
                new AbordoREST.OnBusesLineaCallBack() {
                    @Override
                    public void successGettingBusesLinea(BusLineaResponse response) {
                        ((MainActivity) requireActivity()).hideProgress();
                        busSeguimiento = response;
                        siguientePantalla(seleccion.getLinea());
                    }

                    @Override
                    public void errorGettingBusesLinea() {
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(R.string.atencion, R.string.bus_no_encontrado, activity));
                    }

                    @Override
                    public void errorWithData(TUSSAMErrorWS errorMensaje) {
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(
                                getString(R.string.error), errorMensaje.getMensaje(), requireContext()));

                    }

                    @Override
                    public void onLoggedOut() {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alertLoggedOut(activity);
                        });
                    }
                });
    }

    /**
     * Ir a la pantalla de parada de destino.
     */
    private void siguientePantalla(final Linea linea) {
        // Stops location and sets forceStopSmartLocation before leaving, so coming back to this
        // screen does not restart updates.
        requireActivity().runOnUiThread(() -> {
            stopSmartLocation();
            forceStopSmartLocation = true;

            try {
                // Pass selected linea and tracked bus
                ParadaDestinoFragment paradaDestinoFragment = ParadaDestinoFragment.newInstance(linea, busSeguimiento);
                activity.transitionToFragment(paradaDestinoFragment, ParadaDestinoFragment.TAG, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Provider of the running location updates, null until getCurrentLocation starts one;
     * stopSmartLocation checks for that.
     */
    private LocationGooglePlayServicesProvider locationProvider;

    private void stopSmartLocation() {
        try {
            // isAdded keeps the SmartLocation.with(activity) calls from running once the fragment
            // is detached; geocoding is stopped along with location.
            if (locationProvider != null && isAdded()) {
                SmartLocation.with(activity).location(locationProvider).stop();
                SmartLocation.with(activity).geocoding().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void streetView() {
        // Street-level view URI built from the stop's latitude and longitude; the remaining
        // parameters are fixed.
        final String uri = "google.streetview:cbll=" + selectedParada.getLatitud() + "," + selectedParada.getLongitud() + "&cbp=1,99.56,,1,-5.27&mz=21";
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * A tap on an estimate's bus starts the destination-stop flow.
     */
    @Override
    public void onItemBusClick(Estimacion estimacion) {
        comprobarBus(estimacion);
    }

    /**
     * A tap on the accessibility icon starts the driver-notice flow; the image view argument is
     * not read.
     */
    @Override
    public void onItemDisabilityClick(Estimacion estimacion, AppCompatImageView imageView) {
        getBusLinea(estimacion);
    }

    /**
     * Fetches every bus on the estimate's line and keeps the first whose vehicle id equals the
     * estimate's vehicle. With buses 398 and 412 and an estimate for 412, 412 is picked; an empty
     * list or no match shows bus-not-found.
     */
    private void getBusLinea(final Estimacion seleccion) {
        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        BusesLineaREST.getBuses(activity, activity, seleccion.getLinea().getLabel(),
                new BusesLineaREST.OnGetBusesCallback() {
                    @Override
                    public void onGetBuses(ArrayList<Bus> result) {
                        requireActivity().runOnUiThread(() -> {
                            // Found bus with vehicle code
                            ((MainActivity) requireActivity()).hideProgress();
                            busLinea = result.stream().filter(bus -> bus.getId_vehiculo() == seleccion.getVehiculo()).findFirst();
                            // Ask notice to driver, only for a bus the line's list holds
                            if (busLinea.isPresent()) confirmarAviso(seleccion);
                            else TUSSAMUtils.alert(R.string.error, R.string.bus_no_encontrado, requireContext());
                        });
                    }

                    @Override
                    public void onGetBusesErrorConexion() {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alert(R.string.error, R.string.bus_no_encontrado, requireContext());
                        });
                    }

                    @Override
                    public void onGetBusesError(String error) {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alert(getString(R.string.error), error, requireContext());
                        });
                    }

                    @Override
                    public void onLoggedOut() {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alertLoggedOut(activity);
                        });
                    }
                }
        );
    }


    /**
     * Builds the question from translated pieces joined by the blank-space string: notice text,
     * line label, arrival text, the stop's short name and the closing mark. Accepting sends the
     * notice.
     */
    private void confirmarAviso(Estimacion seleccion) {
        requireActivity().runOnUiThread(() -> TUSSAMUtils.alertActionAcceptCancel(
                R.string.atencion_alerta,
                getString(R.string.notice_to_bus_driver) + getString(R.string.blank_space) +
                seleccion.getLinea().getLabel() + getString(R.string.blank_space) +
                getString(R.string.arrival_at_stop) + getString(R.string.blank_space) +
                selectedParada.getSoloNombre() + getString(R.string.close_exclamation),
                activity,
                () -> enviarAvisoConductor(seleccion)
        ));
    }


    /**
     * Sends the notice with the stop number read back from the header text, the estimate's line,
     * and the matched bus's vehicle id and direction. Integer.parseInt relies on pintarCabecera
     * having written the numeric id there.
     */
    private void enviarAvisoConductor(Estimacion seleccion) {
        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        AvisoConductorREST.sendAvisoConductor(
                Integer.parseInt(idParada.getText().toString()),
                seleccion.getLinea(),
                new ViajeSugeridoResponse(busLinea.get().getId_vehiculo(), busLinea.get().getSentido()),
                activity,
                getContext(),
                new AvisoConductorREST.OnSendViajeCallback() {
                    @Override
                    public void successSendingViaje() {
                        // The estimate's minutes are stored first; the success alert and a redraw
                        // of the list rows follow on the UI thread.
                        AvisoConductorUtils.setTimeAviso(requireContext(), seleccion.getMinutos());
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alert(R.string.atencion_alerta, R.string.success_aviso_conductor, requireContext());
                            adapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void errorSendingViaje() {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alert(R.string.error, R.string.error_enviar_aviso_conductor, requireContext());
                        });
                    }

                    @Override
                    public void especificError(String error) {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alert(getString(R.string.error), error, requireContext());
                        });
                    }

                    @Override
                    public void onLoggedOut() {
                        requireActivity().runOnUiThread(() -> {
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alertLoggedOut(activity);
                        });
                    }
                });
    }

    /**
     * Called by SmartLocation for each update; it only keeps the latest position in
     * currentLocation.
     */
    @Override
    public void onLocationUpdated(Location location) {
        currentLocation = location;
    }
}
