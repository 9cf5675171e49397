/*
 * Lets the user pick a bus line and a direction, fetches a suggested trip for the device's current
 * position, and sends a notice to the driver of that trip. While the fragment is resumed it takes
 * continuous location updates and keeps only the latest fix, which the trip request needs.
 * Choosing a line downloads its stops and rebuilds the direction spinner. Choosing a direction
 * requests the suggested trip, whose vehicle, stop, time and distance fill an info panel. The send
 * button checks both selections, asks for confirmation and sends the notice built from the stored
 * trip; on success it stores the arrival time and goes back.
 */
package com.bratevio.tussam.favoritos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Seccion;
import com.bratevio.tussam.ent.server.ViajeSugeridoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.AvisoConductorUtils;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.AvisoConductorREST;
import com.bratevio.tussam.ws.infotus.LineasREST;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The fragment is itself the location listener passed to SmartLocation, so updates arrive in
 * onLocationUpdated. Most state lives in fields shared by the spinner listeners and the network
 * callbacks, so the order matters: line, then direction, then trip, then send.
 */
public class AvisoConductorFragment extends AccesibleFragment implements OnLocationUpdatedListener {
    private MainActivity activity;
    private LocationGooglePlayServicesProvider locationProvider;
    /**
     * Latest fix from the continuous updates. It is null until the first one arrives, and
     * getViajeSugerido makes no request while it is null.
     */
    private Location currentLocation;
    private View rootView;
    /**
     * Checked in onResume; when true, resuming does not restart location updates.
     */
    private boolean forceStopSmartLocation = false;
    /**
     * Backing list of the line adapter. Index 0 holds the placeholder line, so spinner positions
     * map directly onto this list.
     */
    private final ArrayList<Linea> lineasDesplegable = new ArrayList<>();
    private Spinner spinnerLinea;
    /**
     * Set only from a real, non-placeholder spinner position. The button state and the send guards
     * read it.
     */
    private Linea lineaSeleccionada;
    private Spinner spinnerSentido;
    /**
     * Set only when a direction other than the placeholder is picked, and cleared whenever another
     * line is chosen.
     */
    private Seccion sentidoSeleccionado;
    private ArrayAdapter<Seccion> sentidoAdapter;
    private Button button;
    private TextView busSugerido;
    private TextView paradaSugerida;
    private TextView tiempoRestante;
    private TextView distanciaBus;
    private TextView infoSeleccionada;
    private TextView busMasCercano;
    private TextView paradaMasCercana;
    private TextView tiempoRestanteTitle;
    private TextView distanciaRestante;
    private View lineSeparator;
    /**
     * Stop of the suggested trip, found among the line's stops by getParadaSeleccionada. When no
     * stop matches it is null, and the raw stop number from the trip is shown instead.
     */
    private Parada paradaSeleccionada;
    public static final String TAG = "AvisoConductorFragment";
    /**
     * Suggested trip for the current line and direction. It is cleared whenever another line is
     * chosen, and enviarAvisoConductor refuses to send while it is null.
     */
    private ViajeSugeridoResponse viajeResponse;
    /**
     * Stays false until two seconds after the view is created, so direction selections made before
     * then do not call the trip service.
     */
    private boolean enableViajeSugeridoWS = false;

    public static AvisoConductorFragment newInstance() {
        return new AvisoConductorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The host is cast to MainActivity, so the fragment can only be attached to that activity;
        // any other host makes the cast throw a ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates restart on each resume because onPause stops them.
        if (!forceStopSmartLocation) {
            getCurrentLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        // Only when neither fine nor coarse location is granted are both requested, with request
        // code 0. That call starts no updates; a later call, such as on the next resume, starts
        // them once permission exists.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        } else {
            // Nothing is started when device location services are off, so currentLocation keeps
            // whatever value it had.
            if (SmartLocation.with(activity).location().state().locationServicesEnabled()) {
                locationProvider = new LocationGooglePlayServicesProvider();

                SmartLocation smartLocation = new SmartLocation.Builder(activity).logging(true).build();
                // Asks for high accuracy, an update after a move of 1 meter, and an interval of
                // 100, which SmartLocation reads as milliseconds.
                LocationParams params = new LocationParams.Builder()
                        .setAccuracy(LocationAccuracy.HIGH)
                        .setDistance(1f)
                        .setInterval(100)
                        .build();
                // Continuous mode keeps delivering fixes to onLocationUpdated until
                // stopSmartLocation stops this provider.
                smartLocation.location(locationProvider)
                        .continuous()
                        .config(params)
                        .start(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates, so no fixes are taken while the fragment is not in front.
        stopSmartLocation();
    }

    private void stopSmartLocation() {
        // Any exception from stopping location or geocoding is printed and swallowed, so onPause
        // always completes.
        try {
            SmartLocation.with(activity).location(locationProvider).stop();
            SmartLocation.with(activity).geocoding().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aviso_conductor, container, false);

        TalkBackUtils.removeInfo(rootView);
        this.spinnerLinea = rootView.findViewById(R.id.spinner_line);
        this.spinnerSentido = rootView.findViewById(R.id.spinner_direction);
        this.button = rootView.findViewById(R.id.button_aceptar);
        this.busSugerido = rootView.findViewById(R.id.bus_sugerido);
        this.paradaSugerida = rootView.findViewById(R.id.parada_sugerida);
        this.tiempoRestante = rootView.findViewById(R.id.tiempo_restante);
        this.distanciaBus = rootView.findViewById(R.id.distancia_bus);
        this.infoSeleccionada = rootView.findViewById(R.id.info_title);
        this.busMasCercano = rootView.findViewById(R.id.bus_sugerido_title);
        this.paradaMasCercana = rootView.findViewById(R.id.parada_sugerida_title);
        this.tiempoRestanteTitle = rootView.findViewById(R.id.tiempo_restante_title);
        this.distanciaRestante = rootView.findViewById(R.id.distancia_bus_title);
        this.lineSeparator = rootView.findViewById(R.id.line_separator);

        // Lines are cached on the activity. Only when none are cached are they fetched behind a
        // progress dialog, and in that case the spinners are filled from the success callback.
        if (activity.getLineasActuales() == null) {
            activity.showProgress(getString(R.string.cargando));
            activity.actualizarLineasActuales(new LineasREST.OnGetLineasCallback() {
                @Override
                public void onGetLineas(ArrayList<Linea> result) {
                    activity.hideProgress();
                    initSpinners();
                }

                @Override
                public void onGetLineasErrorConexion() {
                    activity.hideProgress();
                    // Without lines the screen has nothing to offer, so accepting the alert leaves
                    // it through back.
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> {
                        activity.onBackPressed();
                    });
                }

                @Override
                public void onGetLineasError(String msg) {
                    activity.hideProgress();
                    // A null or empty message only hides the progress. The spinners then stay
                    // without adapters, and the screen stays open.
                    if (msg != null && !msg.isEmpty()) {
                        TUSSAMUtils.alert(activity.getString(R.string.atencion), msg, activity, () -> {
                            activity.onBackPressed();
                        });
                    }
                }

                @Override
                public void onLoggedOut() {
                    requireActivity().runOnUiThread(() -> {
                        TUSSAMUtils.alertLoggedOut(activity);
                    });
                }
            });
        } else {
            initSpinners();
        }

        // These guards repeat the button's enabled rule, so a tap without both selections shows an
        // alert instead of sending.
        button.setOnClickListener(view -> {
            if (lineaSeleccionada == null) {
                TUSSAMUtils.alert(R.string.atencion, R.string.linea_no_seleccionada, activity);
                return;
            }

            if (sentidoSeleccionado == null) {
                TUSSAMUtils.alert(R.string.atencion, R.string.sentido_no_seleccionado, activity);
                return;
            }

            enviarAvisoConductor();
        });

        enableWebService();

        return rootView;
    }

    private void enableWebService() {
        // The Handler uses the looper of the calling thread, here the main thread, and sets the
        // flag after 2000 ms.
        new Handler().postDelayed(() -> enableViajeSugeridoWS = true, 2000);
    }

    private void initSpinners() {
        // Refills the field list, which outlives a recreated view. The placeholder inserted next
        // goes into this same list, because the ArrayAdapter uses the given list as its backing
        // store.
        this.lineasDesplegable.clear();
        this.lineasDesplegable.addAll(activity.getLineasActuales());

        // The adapter wraps lineasDesplegable itself, so inserting the placeholder through it
        // moves every real line up by one position.
        ArrayAdapter<Linea> adapter =
                new ArrayAdapter<>(activity, R.layout.custom_simple_spinner_item, lineasDesplegable);
        spinnerLinea.setAdapter(adapter);
        setPlaceholderSpinnerLinea();
        spinnerLinea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                checkConditionals();
                // Position 0 is the placeholder, so the direction spinner is disabled and given an
                // empty list.
                if (pos == 0) {
                    spinnerSentido.setEnabled(false);
                    sentidoAdapter = new ArrayAdapter<>(activity, R.layout.custom_simple_spinner_item, Collections.emptyList());
                    spinnerSentido.setAdapter(sentidoAdapter);
                } else {
                    // With the placeholder at 0, choosing row 2 reads lineasDesplegable.get(2),
                    // which is the second real line.
                    lineaSeleccionada = lineasDesplegable.get(pos);
                    // The direction and the suggested trip belonged to the previous line.
                    sentidoSeleccionado = null;
                    viajeResponse = null;
                    try {
                        // Downloads the chosen line's stops. A parse failure is only printed, and
                        // the direction list still loads.
                        updateParadas();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Hides the panel of the previous trip before the directions reload.
                    hideInfo();
                    cargarSentidos();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                lineaSeleccionada = null;
            }
        });

        // Stays disabled until a real line is chosen.
        spinnerSentido.setEnabled(false);
    }

    private void setPlaceholderSpinnerLinea() {
        ArrayAdapter<Linea> adapter = (ArrayAdapter<Linea>) spinnerLinea.getAdapter();
        // Inserts a placeholder line with id 0 at position 0 through the adapter, which also
        // refreshes the spinner.
        adapter.insert(new Linea(0, getString(R.string.seleccione_linea), "", ""), 0);
    }

    private void setPlaceholderSpinnerSentido() {
        ArrayAdapter<Seccion> adapter = (ArrayAdapter<Seccion>) spinnerSentido.getAdapter();
        // Places the direction placeholder at position 0, matching the pos != 0 check in the
        // direction listener.
        adapter.insert(new Seccion(getString(R.string.seleccione_sentido)), 0);
    }

    private void checkConditionals() {
        // Enabled only when both a line and a direction are selected.
        button.setEnabled(lineaSeleccionada != null && sentidoSeleccionado != null);
    }

    private void cargarSentidos() {
        spinnerSentido.setAdapter(null);
        spinnerSentido.setEnabled(true);

        // The sections are copied, so inserting the placeholder into the adapter's list leaves the
        // line's own list unchanged.
        sentidoAdapter =
                new ArrayAdapter<>(activity, R.layout.custom_simple_spinner_item, new ArrayList<>(lineaSeleccionada.getSecciones()));
        spinnerSentido.setAdapter(sentidoAdapter);
        setPlaceholderSpinnerSentido();
        spinnerSentido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The previous trip panel is hidden on every selection, the placeholder included.
                hideInfo();
                if (pos != 0) {
                    sentidoSeleccionado = sentidoAdapter.getItem(pos);
                    // During the first two seconds after the view is created, the direction is
                    // stored but no trip is requested.
                    if (enableViajeSugeridoWS) {
                        getViajeSugerido();
                    }
                }
                checkConditionals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sentidoSeleccionado = null;
            }
        });
    }

    private void getViajeSugerido() {
        // With no fix yet, the user is told and no request is made, so viajeResponse stays null
        // and sending is refused.
        if (currentLocation == null) {
            TUSSAMUtils.alert(R.string.atencion, R.string.no_posicion, activity);
            return;
        }

        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        // Sends the line label, the direction's section number and the latest coordinates.
        AvisoConductorREST.getViajeSugerido(this.requireContext(), requireActivity(), lineaSeleccionada.getLabel(), sentidoSeleccionado.getNumeroSeccion(), currentLocation.getLatitude(), currentLocation.getLongitude(), new AvisoConductorREST.OnViajeSugeridoCallBack() {
                    @Override
                    public void succesGettingData(ViajeSugeridoResponse response) {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            // Stored before the panel is filled, because getInfoAvisoConductor and
                            // enviarAvisoConductor both read it.
                            viajeResponse = response;
                            requireActivity().runOnUiThread(() -> getInfoAvisoConductor());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorGettingData() {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            requireActivity().runOnUiThread(() -> {
                                TUSSAMUtils.alert(R.string.atencion, R.string.error_viaje, activity);
                                // After a failed request the button is disabled. Picking a
                                // direction again re-enables it through checkConditionals.
                                button.setEnabled(false);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorWithData(TUSSAMErrorWS error) {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            requireActivity().runOnUiThread(() -> {
                                TUSSAMUtils.alert(getString(R.string.error), error.getMensaje(), requireContext());
                                button.setEnabled(false);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoggedOut() {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            requireActivity().runOnUiThread(() -> {
                                TUSSAMUtils.alertLoggedOut(activity);
                                button.setEnabled(false);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private void getInfoAvisoConductor() {
        showInfo();
        infoSeleccionada.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        busMasCercano.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paradaMasCercana.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tiempoRestanteTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        distanciaRestante.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Looks up the stop name first; the lookup also stores paradaSeleccionada for the later
        // send.
        String parada = getParadaSeleccionada();
        busSugerido.setText(String.valueOf(viajeResponse.getVehiculo()));
        busSugerido.setContentDescription(String.valueOf(viajeResponse.getVehiculo()));
        paradaSugerida.setText(parada);
        paradaSugerida.setContentDescription(parada);
        // The arrival value is divided by 60 and shown with the minutes label; with an integer
        // value, 150 shows as 2 min.
        if (viajeResponse.getTiempoLlegada() != null) {
            tiempoRestante.setText(viajeResponse.getTiempoLlegada() / 60 + getString(R.string.blank_space) + getString(R.string.min));
            tiempoRestante.setContentDescription(viajeResponse.getTiempoLlegada() / 60 + getString(R.string.blank_space) + getString(R.string.min));
        }else {
            tiempoRestante.getText();
            // Without an arrival time the text keeps whatever it already held, and that text is
            // reused as the spoken description.
            tiempoRestante.setContentDescription(String.valueOf(tiempoRestante.getText()));
        }
        // Distance is truncated to whole meters, so 123.9 shows as 123.
        distanciaBus.setText(Double.valueOf(viajeResponse.getDistanciaBus()).intValue() + getString(R.string.blank_space)  + getString(R.string.metros2));
        distanciaBus.setContentDescription(Double.valueOf(viajeResponse.getDistanciaBus()).intValue() + getString(R.string.blank_space)  + getString(R.string.metros2));
    }

    private void hideInfo() {
        // Posted to the UI thread. When the caller is already on the UI thread, runOnUiThread runs
        // it at once; otherwise the views change later.
        requireActivity().runOnUiThread(() -> {
            lineSeparator.setVisibility(View.GONE);
            infoSeleccionada.setVisibility(View.GONE);
            busMasCercano.setVisibility(View.GONE);
            busSugerido.setVisibility(View.GONE);
            paradaMasCercana.setVisibility(View.GONE);
            paradaSugerida.setVisibility(View.GONE);
            tiempoRestanteTitle.setVisibility(View.GONE);
            tiempoRestante.setVisibility(View.GONE);
            distanciaRestante.setVisibility(View.GONE);
            distanciaBus.setVisibility(View.GONE);
        });
    }

    private void showInfo() {
        requireActivity().runOnUiThread(() -> {
            lineSeparator.setVisibility(View.VISIBLE);
            infoSeleccionada.setVisibility(View.VISIBLE);
            busMasCercano.setVisibility(View.VISIBLE);
            busSugerido.setVisibility(View.VISIBLE);
            paradaMasCercana.setVisibility(View.VISIBLE);
            paradaSugerida.setVisibility(View.VISIBLE);
            tiempoRestanteTitle.setVisibility(View.VISIBLE);
            tiempoRestante.setVisibility(View.VISIBLE);
            distanciaRestante.setVisibility(View.VISIBLE);
            distanciaBus.setVisibility(View.VISIBLE);
        });
    }

    private String getParadaSeleccionada() {
        // Matches by stop id and takes the first match; no match leaves paradaSeleccionada null.
        paradaSeleccionada = lineaSeleccionada.getTodasLasParadasDeLinea().stream().filter(parada -> parada.getId_parada() == viajeResponse.getParada()).findFirst().orElse(null);
        // Falls back to the raw stop number; for example, stop id 512 with no match shows "512".
        return paradaSeleccionada != null ? paradaSeleccionada.getSoloNombre() : String.valueOf(viajeResponse.getParada());
    }

    private void updateParadas() throws ParseException {
        // Each of the three callbacks below hides this progress dialog.
        activity.showProgress(getString(R.string.cargando));
        String datePharse;
        Date date = new Date();
        // On API 26 and later the current time is formatted and parsed at second precision, so the
        // Date passed on has zero milliseconds. Older versions pass the current Date unchanged,
        // milliseconds included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePharse = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy'T'HH:mm:ss"));
            date = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss").parse(datePharse);
        }
        // Each callback switches to the UI thread before it hides the progress dialog or shows an
        // alert.
        lineaSeleccionada.descargarParadas(getActivity(),getActivity(), date, new Linea.ActualizarParadasCallback() {
            @Override
            public void onActualizarParadasLineaSuccess() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                });
            }

            @Override
            public void onActualizarParadasLineaError(String msg) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    if (msg != null && !msg.isEmpty()) {
                        TUSSAMUtils.alert(activity.getString(R.string.atencion), msg, getActivity());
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

    private void enviarAvisoConductor() {
        // No suggested trip yet (no location or the request was skipped)
        if (viajeResponse == null) {
            TUSSAMUtils.alert(R.string.atencion, R.string.error_viaje, activity);
            return;
        }
        // The raw stop number is the text used when no stop matched.
        final String parada = String.valueOf(viajeResponse.getParada());
        // paradaSeleccionada comes from the last getParadaSeleccionada call, which ran when the
        // trip panel was filled.
        final String paradaAviso = paradaSeleccionada != null ? paradaSeleccionada.getSoloNombre() : parada;
        requireActivity().runOnUiThread(() -> {
            // Nothing is sent until the user accepts a confirmation that names the line and the
            // stop.
            TUSSAMUtils.alertActionAcceptCancel(R.string.atencion, getString(R.string.notice_to_bus_driver)
                    + getString(R.string.blank_space) + lineaSeleccionada.getLabel()
                    + getString(R.string.blank_space) + getString(R.string.arrival_at_stop)
                    + getString(R.string.blank_space) + paradaAviso + getString(R.string.close_exclamation), activity, () -> {
                activity.showProgress(getString(R.string.cargando));
                // Sends the trip's stop, the selected line and the whole trip response.
                AvisoConductorREST.sendAvisoConductor(viajeResponse.getParada(), lineaSeleccionada, viajeResponse, activity, this.getContext(), new AvisoConductorREST.OnSendViajeCallback() {
                    @Override
                    public void successSendingViaje() {
                        // Stores the arrival time in minutes, using the same integer division as
                        // the info panel. A trip without one stores nothing.
                        if (viajeResponse.getTiempoLlegada() != null)
                            AvisoConductorUtils.setTimeAviso(requireContext(), viajeResponse.getTiempoLlegada() / 60);
                        requireActivity().runOnUiThread(() -> {
                            activity.hideProgress();
                            // Accepting the success alert leaves the screen through back.
                            TUSSAMUtils.alert(R.string.atencion_alerta, R.string.success_aviso_conductor, requireContext(), new TUSSAMUtils.OnDialogAceptCallback() {
                                @Override
                                public void onDialogAcept() {
                                    activity.onBackPressed();
                                }
                            });
                        });
                    }

                    @Override
                    public void errorSendingViaje() {
                        requireActivity().runOnUiThread(() -> {
                            activity.hideProgress();
                            TUSSAMUtils.alert(R.string.error, R.string.error_enviar_aviso_conductor, requireContext());
                        });
                    }

                    @Override
                    public void especificError(String error) {
                        requireActivity().runOnUiThread(() -> {
                            activity.hideProgress();
                            TUSSAMUtils.alert(getString(R.string.error), error, requireContext());
                        });
                    }

                    @Override
                    public void onLoggedOut() {
                        requireActivity().runOnUiThread(() -> {
                            activity.hideProgress();
                            TUSSAMUtils.alertLoggedOut(activity);
                        });
                    }
                });
            });
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so that only the items of the inflated main menu remain.
        menu.clear();

        inflater.inflate(R.menu.main, menu);

        MenuItem itemAccount = menu.findItem(R.id.action_account);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        MenuItem itemQR = menu.findItem(R.id.action_search);
        MenuItem itemMap = menu.findItem(R.id.action_paradas_cercanas);

        // The account item is shown only when the stored code is non-empty.
        itemAccount.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());

        itemAccount.setOnMenuItemClickListener((MenuItem item) -> actionAccount(itemAccount));
        itemSearch.setVisible(false);
        itemQR.setVisible(false);
        itemMap.setVisible(false);
    }

    /**
     * Opens the user home fragment in place of this screen and reports the click as handled.
     */
    private boolean actionAccount(MenuItem item) {
        int menuIconWithImageSquareWidth = item.getIcon().getMinimumWidth();
        int menuIconWithImageSquareHeight = item.getIcon().getMinimumHeight();
        HomeUserFragment fragment = HomeUserFragment.newInstance();
        activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);
        return true;
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Only the latest fix is kept. Nothing reacts to it until a direction selection triggers
        // the trip request.
        this.currentLocation = location;
    }
}
