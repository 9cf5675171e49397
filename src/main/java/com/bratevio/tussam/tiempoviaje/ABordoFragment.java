/*
 * Shows the stops of one bus trip, from the boarding stop to the destination, and follows a single
 * bus along them while the fragment is visible. The factory cuts the line's stop list down to the
 * trip and stores it in the arguments, and onCreate reads it back. A Timer polls the bus every 5
 * seconds. Each reply repaints the list through updateSinoptico and starts a second request for
 * the remaining travel time. onPause cancels the timer and onResume starts a new one, while two
 * flags keep the last-stop and end-of-trip warnings from repeating on later polls.
 */
package com.bratevio.tussam.tiempoviaje;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.server.BusLineaResponse;
import com.bratevio.tussam.ent.server.DuracionViajeResponse;
import com.bratevio.tussam.ent.server.nodosLineaResponse.NodoResponse;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.infotus.AbordoREST;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ABordoFragment extends AccesibleFragment {

    public static String TAG = ABordoFragment.class.getSimpleName();

    private static final String ARGUMENT_TAG_DESTINO = "destino";
    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_PARADAS = "paradas";
    private static final String ARGUMENT_TAG_BUS = "bus";

    private View rootView;
    private ListView listView;

    private TextView tvDuracion;
    private MainActivity activity;

    private NodoResponse paradaDestino;
    private Linea linea;
    private ArrayList<NodoResponse> paradasViaje;
    private Timer timer;
    /**
     * True while the bus is still before the first stop of the trip; busWasInPreviousStops latches
     * true once the bus has been there and moved on, and both go to the adapter on each repaint.
     */
    private boolean busInPreviousStops = false;
    private boolean busWasInPreviousStops = false;
    private ImageView previousStops;
    private int idBus;

    /**
     * Each flag is set as its warning is raised, before any step that could fail, so later polls
     * never raise it again.
     */
    private boolean avisoUltimaParadaMostrado = false, avisoFinViajeMostrado = false;

    /**
     * paradasLinea must be in route order, because the trip is the run of stops from the one
     * matching paradaInicio's code up to the one matching paradaFinal's code.
     */
    public static ABordoFragment newInstance(NodoResponse paradaInicio, NodoResponse paradaFinal, Linea linea, ArrayList<NodoResponse> paradasLinea, int idBus) {
        ABordoFragment fragment = new ABordoFragment();

        // Kept in the arguments, so a fragment recreated by the system still has the trip.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TAG_DESTINO, paradaFinal);
        arguments.putSerializable(ARGUMENT_TAG_LINEA, linea);
        arguments.putSerializable(ARGUMENT_TAG_PARADAS, calcularParadasViaje(paradasLinea, paradaInicio, paradaFinal));
        arguments.putInt(ARGUMENT_TAG_BUS, idBus);
        fragment.setArguments(arguments);

        return fragment;
    }

    public ABordoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        paradaDestino = (NodoResponse) requireArguments().getSerializable(ARGUMENT_TAG_DESTINO);
        linea = (Linea) requireArguments().getSerializable(ARGUMENT_TAG_LINEA);
        // Unchecked cast; the list is the one built by calcularParadasViaje in newInstance.
        paradasViaje = (ArrayList<NodoResponse>) requireArguments().getSerializable(ARGUMENT_TAG_PARADAS);
        idBus = requireArguments().getInt(ARGUMENT_TAG_BUS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        inflater.inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.action_account);
        // The account entry is shown only when a non-empty code is stored in the preferences.
        item.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        item.setOnMenuItemClickListener(menuItem -> {
            int iconWidth = item.getIcon().getMinimumWidth();
            int iconHeight = item.getIcon().getMinimumHeight();

            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);
            return true;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_a_bordo_ficha, container, false);

        listView = rootView.findViewById(R.id.list);

        tvDuracion = rootView.findViewById(R.id.duracion);
        tvDuracion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        previousStops = rootView.findViewById(R.id.previousStops);

        // The stops are drawn right away from the arguments, before any bus position arrives.
        pintarParadas();
        // Starting the timer here leaves it non-null, so the onResume that follows does not start
        // a second one.
        initServicesTimer();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause the timer is null, so a returning fragment polls again; on first display
        // onCreateView has already started it.
        if(timer == null){
            initServicesTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the timer lets onResume create a new one when the fragment returns.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Example: line stops with codes A,B,C,D,E, start B and end D give [B,C,D]; an end listed
     * before the start, or a start that is not found, gives an empty list, and an end that is not
     * found keeps everything from the start to the last stop.
     */
    private static ArrayList<NodoResponse> calcularParadasViaje(ArrayList<NodoResponse> paradasLinea, NodoResponse paradaInicio, NodoResponse paradaFinal) {

        ArrayList<NodoResponse> paradasViaje = new ArrayList<NodoResponse>();
        boolean inicioEncontrado = false;
        for (NodoResponse parada : paradasLinea) {
            if (parada.getCodigo() == paradaInicio.getCodigo()) {
                inicioEncontrado = true;
            }

            if (inicioEncontrado) {
                paradasViaje.add(parada);
            }

            if (parada.getCodigo() == paradaFinal.getCodigo()) {
                break;
            }
        }

        return paradasViaje;
    }

    private void pintarParadas() {

        // A new adapter is built on every repaint so it picks up the current flags and the
        // per-stop bus markers set by updateSinoptico.
        SinopticoParadasAdapter lineAdapter = new SinopticoParadasAdapter(activity, paradasViaje, busInPreviousStops, busWasInPreviousStops);
        listView.setAdapter(lineAdapter);
        listView.setDivider(null);
    }

    private void initServicesTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // The task runs on the Timer's own thread, first with no delay and then every 5000 ms, so
        // any view work it causes must be posted to the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getBusesLinea();
            }
        }, 0, 5000);
    }

    private void getBusesLinea() {

        // The failure callbacks do nothing, so a failed request is simply retried on the next
        // tick.
        AbordoREST.getInfoBus(requireContext(), requireActivity(), linea.getLabel(), idBus, new AbordoREST.OnBusesLineaCallBack() {
            @Override
            public void successGettingBusesLinea(BusLineaResponse busesLinea) {
                // A reply that arrives after the fragment has left its activity (the user went
                // back or the trip ended) is dropped.
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> updateSinoptico(busesLinea));
                // The duration request uses the vehicle id from this reply and runs on every
                // successful poll, so the time shown refreshes every 5 seconds.
                getDuracionViaje(busesLinea.getVehiculo());
            }

            @Override
            public void errorGettingBusesLinea() {

            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }

            @Override
            public void errorWithData(TUSSAMErrorWS error) {

            }
        });
    }

    private void getDuracionViaje(int idVehiculo) {

        AbordoREST.getDuracionViaje(requireContext(), requireActivity(), idVehiculo, paradaDestino.getCodigo(), new AbordoREST.OnDuracionviajeCallBack() {
            @Override
            public void successGettingDuracion(DuracionViajeResponse duracion) {
                if (!isAdded()) return;

                // Converted to whole minutes by integer division, e.g. 150 becomes 2 and shows as
                // "... 2 min".
                int duracionViaje = duracion.getDuracion() / 60;
                requireActivity().runOnUiThread(() -> {
                    tvDuracion.setText(getString(R.string.duracion_viaje) + " " + duracionViaje + " min");
                    tvDuracion.setContentDescription(getString(R.string.duracion_viaje) + " " + duracionViaje + " min");

                });
            }

            @Override
            public void errorGettingDuracion() {

            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }

            @Override
            public void errorWithData(TUSSAMErrorWS error) {

            }
        });
    }

    /**
     * Runs on the UI thread; the bus position and each stop's distancia are compared as values on
     * the same scale.
     */
    private void updateSinoptico(BusLineaResponse bus) {

        // An empty trip, for example a start stop that was not found on the line, ends the trip at
        // once.
        if (paradasViaje.size() == 0) {
            finViaje();
        } else {
            // Bus not yet at the first stop of the trip: show the previous-stops indicator and
            // repaint without marking any stop.
            if (bus.getPosicion() < paradasViaje.get(0).getDistancia()) {
                busInPreviousStops = true;
                previousStops.setVisibility(View.VISIBLE);
                pintarParadas();
            } else {

                // Once the bus has passed the first stop, the indicator switches to the start icon
                // and stays visible.
                if (busInPreviousStops) {
                    previousStops.setImageResource(R.drawable.ic_sinoptico_inicio);
                }

                busWasInPreviousStops = busWasInPreviousStops || busInPreviousStops;
                busInPreviousStops = false;

                // 10000 is both the "nothing found" sentinel and a limit, since a stop more than
                // 10000 behind the bus is never chosen. Example: position 1200 with stops at 0,
                // 500, 1000, 1500 gives differences 1200, 700, 200 and -300, so index 2 is chosen.
                // Ties go to the later stop because of <=, and a bus exactly on a stop (difference
                // 0) is not matched to it.
                int menorDiferencia = 10000;
                int paradaMasCerca = 0;
                NodoResponse parada;
            /* Buscamos cuál es la parada más cercana al bus */
                for (int i = 0; i < paradasViaje.size(); i++) {
                    parada = paradasViaje.get(i);
                    int diferencia = bus.getPosicion() - (int) parada.getDistancia();
                    if (diferencia > 0 && diferencia <= menorDiferencia) {
                        paradaMasCerca = i;
                        menorDiferencia = diferencia;
                    }
                }
                // Clears the marker on every stop so only the newly chosen stop shows the bus.
                reiniciarPosicionBusLista();

                // Index size-2 means the bus has passed the second-to-last stop and the
                // destination is next.
                if (paradaMasCerca == paradasViaje.size() - 2 && !avisoUltimaParadaMostrado) {
                    avisoUltimaParada();
                }

                // Guard so the lookup of the next stop cannot go past the end of the list; it only
                // logs.
                if (paradasViaje.size() > paradaMasCerca + 1) {
                    Log.e("SEGUIMIENTO VIAJE", "Bus: " + bus.getPosicion() + " -> Parada siguiente: " + paradasViaje.get(paradaMasCerca + 1).getDistancia());
                }

                // With no stop found, paradaMasCerca stays 0: no marker is set, but the list still
                // scrolls to the top.
                if (menorDiferencia != 10000) {
                    paradasViaje.get(paradaMasCerca).setMostrarSinopticoBus(true);
                }

                // Copied to a final local so the lambda can capture it.
                int finalParadaMasCerca = paradaMasCerca;
                requireActivity().runOnUiThread(() -> {
                    pintarParadas();
                    listView.setSelection(finalParadaMasCerca);
                });
            }

            // A position beyond the destination's distancia ends the trip. This check also runs
            // after the previous-stops branch.
            if (bus.getPosicion() > paradasViaje.get(paradasViaje.size() - 1).getDistancia() && !avisoFinViajeMostrado) {
                finViaje();
            }
        }
    }

    private void avisoUltimaParada() {
        try {
            avisoUltimaParadaMostrado = true;
            // MediaPlayer.create returns null on failure; the resulting exception is caught below,
            // and the flag is already set.
            MediaPlayer mp = MediaPlayer.create(requireContext(), R.raw.alert);
            mp.start();

            TUSSAMUtils.alert(R.string.atencion, R.string.ultima_parada_viaje, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the timer stops further polls, so no more updates or warnings arrive after the
     * trip ends.
     */
    private void finViaje() {

        try {
            avisoFinViajeMostrado = true;
            if (timer != null) {
                timer.cancel();
            }

            if (activity != null) {
                // The action passed to the alert replaces this screen with the favourites tab.
                TUSSAMUtils.alert(R.string.atencion, R.string.fin_viaje, activity, () -> {
                    FavoritosTabFragment fragment = FavoritosTabFragment.newInstance(false);
                    activity.transitionToFragment(fragment, "", false, false);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the bus marker on every stop of the trip before a new one is set.
     */
    private void reiniciarPosicionBusLista() {
        for (int i = 0; i < paradasViaje.size(); i++) {
            paradasViaje.get(i).setMostrarSinopticoBus(false);
        }
    }

}
