/*
 * Lets the user pick a line, a direction and a bus number, checks that bus with the server and
 * then opens the destination-stop screen for it. The lines come from the activity's cached list,
 * which is loaded first if it is absent. Each line's sections fill the direction spinner, and both
 * spinners start with a placeholder at position 0 that counts as no choice. While the fragment is
 * resumed, continuous location updates keep currentLocation current. Once two seconds have passed
 * after the view is built, choosing a direction asks the server for a suggested bus near that
 * position and writes its vehicle number into the bus field. Accept validates the inputs, fetches
 * the bus info and, on success, stops location updates and moves on.
 */
package com.bratevio.tussam.tiempoviaje;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Seccion;
import com.bratevio.tussam.ent.server.BusLineaResponse;
import com.bratevio.tussam.ent.server.BusSugeridoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.AbordoREST;
import com.bratevio.tussam.ws.infotus.LineasREST;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;
import java.util.Collections;

public class ConfigABordoFragment extends AccesibleFragment implements OnLocationUpdatedListener {

    public static String TAG = "ConfigABordoFragment";

    private MainActivity activity;
    private Spinner spinnerLinea, spinnerSentido;
    private EditText editBus;
    private Button button;
    /**
     * Stays false until two seconds after onCreateView, so direction selections made before then
     * never request a suggested bus.
     */
    private boolean enableViajeSugeridoWS = false;

    // opciones del desplegable con las líneas
    private final ArrayList<Linea> lineasDesplegable = new ArrayList<>();

    // linea que ha elegido el usuario desde el desplegable
    private Linea lineaSeleccionada;

    // sentido que ha elegido el usuario desde el desplegable
    private Seccion sentidoSeleccionado;

    // posición actual
    private Location currentLocation;

    /**
     * Replaced each time getCurrentLocation starts updates; stopSmartLocation passes it back to
     * SmartLocation to stop those updates.
     */
    private LocationGooglePlayServicesProvider locationProvider;

    // bus obtenido al comprobar el id introducido
    private BusLineaResponse busSeguimiento;

    // sentidos de la linea elegida
    private ArrayAdapter<Seccion> sentidoAdapter;

    // viaje sugerido
    private BusSugeridoResponse viajeResponse;

    /**
     * Set to true when moving to the destination screen, so later onResume calls (for example on
     * coming back) no longer restart location updates.
     */
    private boolean forceStopSmartLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    	// The host must be a MainActivity; any other host makes this cast throw
    	// ClassCastException.
    	activity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause stops the updates, so each resume has to start them again unless the move to the
        // next screen has already stopped them for good.
        if (!forceStopSmartLocation) {
            getCurrentLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSmartLocation();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    private void stopSmartLocation() {
        // Stops both the location and the geocoding requests; any exception from either is printed
        // and swallowed, so a pause never fails here.
        try {
            SmartLocation.with(activity).location(locationProvider).stop();
            SmartLocation.with(activity).geocoding().stop();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the current menu before inflating, so this screen's items replace the existing
        // ones instead of being added to them.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        MenuItem userIconItem = menu.findItem(R.id.action_account);
        // The account icon is shown only when a stored code is present (non-empty).
        userIconItem.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        userIconItem.setOnMenuItemClickListener(item -> {
            int w = userIconItem.getIcon().getMinimumWidth();
            int h = userIconItem.getIcon().getMinimumHeight();

            HomeUserFragment homeUserFragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(homeUserFragment, "LineaSinopticoFragment", true, false);
            return true;
        });

        // Search and nearby stops are hidden on this screen.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        item = menu.findItem(R.id.action_paradas_cercanas);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.fragment_a_bordo_config, container, false);
        TalkBackUtils.removeInfo(rootView);

        spinnerLinea = rootView.findViewById(R.id.spinner_line);
        spinnerSentido = rootView.findViewById(R.id.spinner_direction);
        editBus = rootView.findViewById(R.id.edit_id_bus);

        // With no cached lines, a progress dialog is shown while the activity loads them, and the
        // spinners are built only when the list arrives; otherwise they are built at once.
        if (activity.getLineasActuales() == null) {
            activity.showProgress(getString(R.string.cargando));
            activity.actualizarLineasActuales(new LineasREST.OnGetLineasCallback() {
                @Override
                public void onGetLineas(ArrayList<Linea> lineas) {
                    activity.hideProgress();
                    initSpinners();
                }

                @Override
                public void onGetLineasErrorConexion() {
                    activity.hideProgress();
                    // On a connection failure the alert leaves the screen through onBackPressed
                    // once it is dismissed.
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
                }

                @Override
                public void onGetLineasError(String error) {
                    activity.hideProgress();
                    // A null or empty message only hides the progress: no alert is shown and the
                    // spinners are not filled.
                    if (error != null && !error.isEmpty()) {
                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), error, activity, () -> activity.onBackPressed());
                    }
                }

                @Override
                public void onLoggedOut() {
                    TUSSAMUtils.alertLoggedOut(activity);
                }
            });
        } else {
            initSpinners();
        }

        button = rootView.findViewById(R.id.button_aceptar);
        // The checks run in order (line, then direction, then bus text), and only the first one
        // that fails is reported; an empty field or the exact text "0" counts as no bus.
        button.setOnClickListener(v -> {
            if (lineaSeleccionada == null) {
                TUSSAMUtils.alert(R.string.atencion, R.string.linea_no_seleccionada, activity);
            } else if (sentidoSeleccionado == null) {
                TUSSAMUtils.alert(R.string.atencion, R.string.sentido_no_seleccionado, activity);
            } else if (editBus.getText().toString().isEmpty() || editBus.getText().toString().equals("0")) {
                TUSSAMUtils.alert(R.string.atencion, R.string.bus_error, activity);
            } else {
                comprobarBus();
            }
        });

        enableWebService();

    	return rootView;
    }

    private void enableWebService() {
        // The Handler is built on the thread running onCreateView, which is the UI thread, so the
        // flag is set there after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(() -> enableViajeSugeridoWS = true, 2000);
    }

    /**
     * Inicia el componente spinner con las líneas
     */
    private void initSpinners() {
        // The adapter wraps this same list, so inserting the placeholder at index 0 also shifts
        // this list. That keeps lineasDesplegable.get(position) aligned with the spinner
        // positions. It is emptied first, since a view created again (back from the next
        // screen) fills it again.
        lineasDesplegable.clear();
        lineasDesplegable.addAll(activity.getLineasActuales());
        ArrayAdapter<Linea> lineasAdapter = new ArrayAdapter<>(activity, R.layout.custom_simple_spinner_item, lineasDesplegable);
        spinnerLinea.setAdapter(lineasAdapter);

        // Must follow setAdapter, because the placeholder is inserted through the adapter taken
        // back from the spinner.
        setPlaceholderSpinnerLinea();

        spinnerLinea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     // A new choice of line drops the line and direction chosen before.
                     lineaSeleccionada = null;
                     sentidoSeleccionado = null;
                     // Both fields are null at this point, so this always disables accept until a
                     // new direction is chosen.
                     checkConditionals();
                     // si ha seleccionado el mensaje de placeholder
                     if (position==0) {
                         // For the placeholder, the direction spinner gets an empty adapter and is
                         // disabled, so directions from a previous line are not left on screen.
                         spinnerSentido.setEnabled(false);
                         sentidoAdapter = new ArrayAdapter<Seccion>(activity, R.layout.custom_simple_spinner_item, Collections.emptyList());
                         spinnerSentido.setAdapter(sentidoAdapter);
                         return;
                     }

                     // Spinner position and list index match because the placeholder was added to
                     // this same list; position 3, for example, is the third real line.
                     lineaSeleccionada = lineasDesplegable.get(position);
                     cargarSentidos();
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parent) {
                     lineaSeleccionada = null;
                 }
             }
        );

        // por defecto, el desplegable de sentido está deshabilitado
        spinnerSentido.setEnabled(false);
    }

    /**
     * Rebuilds the direction spinner for lineaSeleccionada, which must already be set.
     */
    private void cargarSentidos() {
        spinnerSentido.setAdapter(null);
        spinnerSentido.setEnabled(true);
        // The sections are copied into a new ArrayList, so the placeholder inserted next changes
        // only the copy and not the Linea's own list.
        sentidoAdapter = new ArrayAdapter<Seccion>(activity, R.layout.custom_simple_spinner_item, new ArrayList<Seccion>(lineaSeleccionada.getSecciones()));
        spinnerSentido.setAdapter(sentidoAdapter);

        setPlaceholderSpinnerSentido();

        spinnerSentido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     // Position 0 is the placeholder; it leaves sentidoSeleccionado as it was and
                     // makes no request.
                     if (position != 0) {
                         sentidoSeleccionado = sentidoAdapter.getItem(position);

                         // A suggestion is requested only once the two-second gate from
                         // enableWebService is open.
                         if (enableViajeSugeridoWS) {
                             getViajeSugerido();
                         }
                     }

                     // Enables accept once both a line and a direction are set.
                     checkConditionals();
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parent) {
                     sentidoSeleccionado = null;
                 }
             }
        );
    }

    /**
     * Puts a Linea built with 0 and the prompt text at index 0; since the adapter wraps
     * lineasDesplegable, that list gets it too.
     */
    private void setPlaceholderSpinnerLinea() {
        ArrayAdapter<Linea> lineaAdapter = (ArrayAdapter<Linea>)spinnerLinea.getAdapter();
        lineaAdapter.insert(
                new Linea(
                        0,
                        getString(R.string.seleccione_linea),
                        "",
                        ""),
                0
        );
    }

    /**
     * Puts a Seccion carrying the prompt at index 0 of the adapter's own copy of the sections.
     */
    private void setPlaceholderSpinnerSentido() {
        ArrayAdapter<Seccion> sentidoAdapter = (ArrayAdapter<Seccion>)spinnerSentido.getAdapter();
        sentidoAdapter.insert(
                new Seccion(
                        getString(R.string.seleccione_sentido)
                ),
                0
        );
    }

    /*
    Obtiene viaje sugerido por el servidor y lo muestra en el campo 'Selecciona Id bus'
     */
    private void getViajeSugerido() {
        // Without a position fix there is nothing to send, so the user is alerted and no request
        // is made.
        if (currentLocation == null) {
            TUSSAMUtils.alert(R.string.atencion, R.string.no_posicion, activity);
            return;
        }

        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        // Sends the line label, the latest latitude and longitude, and the chosen section number.
        AbordoREST.getBusSugerido(
                requireContext(),
                requireActivity(),
                lineaSeleccionada.getLabel(),
                currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                sentidoSeleccionado.getNumeroSeccion(),
                new AbordoREST.OnBusSugeridoCallBack() {
                    @Override
                    public void succesGettingData(BusSugeridoResponse busSugeridoResponse) {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            viajeResponse = busSugeridoResponse;

                            // Fills the bus field with the suggested vehicle number, so pressing
                            // accept without editing checks that bus.
                            ConfigABordoFragment.this.requireActivity().runOnUiThread(() -> editBus.setText(String.valueOf(viajeResponse.getVehiculo())));
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void errorGettingData() {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            TUSSAMUtils.alert(R.string.atencion, R.string.error_viaje, activity);
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void errorWithData(TUSSAMErrorWS errorWS) {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            ConfigABordoFragment.this.requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(ConfigABordoFragment.this.getString(R.string.error), errorWS.getMensaje(), ConfigABordoFragment.this.requireContext()));
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void onLoggedOut() {
                        ((MainActivity) requireActivity()).hideProgress();
                        try {
                            TUSSAMUtils.alertLoggedOut(activity);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
        );

    }

    /*
    Obtiene información sobre el bus (la línea a la que pertenece, su posición y sentido), necesario para la siguiente pantalla
     */
    private void comprobarBus() {
        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        // The bus text has passed the click checks before this call; it is parsed to an int and
        // sent with the line label.
        AbordoREST.getInfoBus(
                requireContext(),
                requireActivity(),
                lineaSeleccionada.getLabel(),
                Integer.parseInt(editBus.getText().toString()),
                new AbordoREST.OnBusesLineaCallBack() {
                    @Override
                    public void successGettingBusesLinea(BusLineaResponse busLineaResponse) {
                        ((MainActivity) requireActivity()).hideProgress();
                        // Kept for siguientePantalla, which hands it to the next screen.
                        busSeguimiento = busLineaResponse;
                        siguientePantalla();
                    }

                    @Override
                    public void errorGettingBusesLinea() {
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(R.string.atencion, R.string.bus_no_encontrado, activity));
                    }

                    @Override
                    public void errorWithData(TUSSAMErrorWS errorWS) {
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> {
                            TUSSAMUtils.alert(
                                    ConfigABordoFragment.this.getString(R.string.error),
                                    errorWS.getMensaje(),
                                    ConfigABordoFragment.this.requireContext()
                            );
                        });
                    }

                    @Override
                    public void onLoggedOut() {
                        TUSSAMUtils.alertLoggedOut((MainActivity) requireActivity());
                    }
                }
        );
    }

    /*
    Pasa a la pantalla de selección de la parada destino
     */
    private void siguientePantalla() {
        // Location updates are stopped and the flag is set before the transition, so returning to
        // this screen does not start them again.
        requireActivity().runOnUiThread(() -> {
            stopSmartLocation();
            forceStopSmartLocation = true;
            try {
                // Passes the chosen line and the bus info returned by getInfoBus.
                ParadaDestinoFragment paradaDestinoFragment = ParadaDestinoFragment.newInstance(lineaSeleccionada, busSeguimiento);
                activity.transitionToFragment(paradaDestinoFragment, ParadaDestinoFragment.TAG, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getCurrentLocation() {
        // If neither fine nor coarse location is granted, both are requested with code 0 and
        // nothing starts; updates begin only when this method runs again with a permission
        // granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            // With location services off, nothing starts and currentLocation keeps its last value,
            // which is null before any fix.
            if (SmartLocation.with(activity).location().state().locationServicesEnabled()) {
                locationProvider = new LocationGooglePlayServicesProvider();

                // Create the location controller
                SmartLocation smartLocation = new SmartLocation.Builder(activity)
                        .logging(true).build();

                // A fresh SmartLocation with logging starts continuous high-accuracy updates,
                // using the small distance and interval given, and delivers each one to
                // onLocationUpdated.
                smartLocation
                        .location(locationProvider)
                        .continuous()
                        .config(
                                new LocationParams.Builder()
                                        .setAccuracy(LocationAccuracy.HIGH)
                                        .setDistance(1)
                                        .setInterval(100)
                                        .build()
                        ).start(ConfigABordoFragment.this);
            }
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Only the latest fix is kept; getViajeSugerido reads it when a direction is chosen.
        currentLocation = location;
        Log.e("onLocationUpdated", location.toString());
    }

    private void checkConditionals() {
        // The bus number is not part of this check; it is validated only when accept is pressed.
        button.setEnabled(lineaSeleccionada != null && sentidoSeleccionado != null);
    }
}
