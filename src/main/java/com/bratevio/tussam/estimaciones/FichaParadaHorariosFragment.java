/*
 * Shows the timetable of one line at one stop for a given date. newInstance packs the line, stop
 * and date into the arguments Bundle, and onCreateView reads them back. onCreateView fills the
 * header with the stop number, name and a single-line filter icon, shows a progress indicator and
 * asks HorariosREST for the times. The callbacks hide the progress and either fill the list with
 * the returned strings or show an alert that goes back when dismissed. onCreate must run first,
 * since it stores the MainActivity every callback uses.
 */
package com.bratevio.tussam.estimaciones;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.bratevio.tussam.ws.infotus.HorariosREST;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class FichaParadaHorariosFragment extends AccesibleFragment {

    public static final String TAG = "LineasHorariosFragment";
    /**
     * Bundle keys shared by newInstance and onCreateView. Changing the key on one side only makes
     * the reads return null.
     */
    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_PARADA = "parada";
    private static final String ARGUMENT_TAG_DATE = "date";
    private ListView listView;
    /**
     * Set in onCreate through requireActivity, which throws if the fragment is not attached, so it
     * is non-null afterwards.
     */
    private MainActivity activity;

    /**
     * The framework recreates fragments through this empty public constructor, so all inputs must
     * travel in the arguments Bundle.
     */
    public FichaParadaHorariosFragment() {
    }

    /**
     * crea un nuevo FichaParadaHorariosFragment
     *
     * @param linea indica la linea con la que se filtran los horarios
     * @return retorna un nuevo fragmento FichaParadaHorariosFragment
     */
    public static FichaParadaHorariosFragment newInstance(Linea linea, Parada parada, Date date) {
        final FichaParadaHorariosFragment fragment = new FichaParadaHorariosFragment();
        Bundle arguments = new Bundle();
        // putSerializable requires Linea, Parada and Date to be Serializable. A null is stored as
        // is and only fails later in onCreateView.
        arguments.putSerializable(ARGUMENT_TAG_LINEA, linea);
        arguments.putSerializable(ARGUMENT_TAG_PARADA, parada);
        arguments.putSerializable(ARGUMENT_TAG_DATE, date);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any existing items so this screen shows no options. The setHasOptionsMenu call in
        // onCreate is what makes this callback run.
        menu.clear();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = (MainActivity) requireActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //Inflar el layout
        View view = inflater.inflate(R.layout.fragment_lineas_horario, container, false);
        TalkBackUtils.removeInfo(view);
        // requireArguments throws if no Bundle was set, so a fragment built without newInstance
        // fails here. The getArguments calls below then read the same Bundle.
        Linea linea = (Linea) requireArguments().getSerializable(ARGUMENT_TAG_LINEA);
        final Parada parada = (Parada) getArguments().getSerializable(ARGUMENT_TAG_PARADA);
        Date inicioEstimacion = (Date) getArguments().getSerializable(ARGUMENT_TAG_DATE);

        listView = view.findViewById(R.id.list);
        LinearLayout cabecera_layout = view.findViewById(R.id.layout_cabecera);
        cabecera_layout.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.numeroparada)).setText("" + Objects.requireNonNull(parada).getId_parada());
        ((TextViewFormato) view.findViewById(R.id.nombreparada)).setTextFormato(parada.getNombre());

        //Configuracion de los filtros en la cabecera
        LinearLayout contenedorCorrespondencias = view.findViewById(R.id.contenedorCorrespondencias);
        // Replaces the stop's filters with only this line, so the icons generated next show just
        // that line. The selection listener only logs the chosen item.
        ArrayList<Linea> filtros = new ArrayList<>();
        filtros.add(linea);
        parada.setFiltros(filtros);
        parada.generarIconosFiltros(contenedorCorrespondencias, getActivity(), selected -> Log.d("selected", "selected " + selected.toString()));

        Log.d("onCreateView", "onCreateView teoricos " + parada.getId_parada());


        // The progress indicator is shown before the request. The success and both error callbacks
        // hide it.
        activity.showProgress(getString(R.string.cargando));

        // requireNonNull on linea throws before any request if the argument was null. The date,
        // stop id and the line's getMacro value identify the timetable requested.
        HorariosREST.getHorarios(getActivity(), getActivity(), inicioEstimacion, parada.getId_parada(), Objects.requireNonNull(linea).getMacro(), new HorariosREST.OnGetHorariosCallback() {
            @Override
            public void onGetHorarios(final List<String> horarios) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, so the list update works whichever thread calls back.
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    pintarHorarios(horarios);
                });
            }

            @Override
            public void onGetHorariosErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // On a connection failure the alert's dismiss action calls onBackPressed,
                    // leaving this screen.
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, ()  -> activity.onBackPressed());
                });
            }

            @Override
            public void onGetHorariosError(final String cod_error) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // A non-empty error text from the service is shown as given. A null or empty
                    // one falls back to the generic cannot-connect message. Both alerts go back
                    // when dismissed.
                    if (cod_error != null && !cod_error.isEmpty())
                        TUSSAMUtils.alert(activity.getString(R.string.atencion), cod_error, activity, () -> activity.onBackPressed());
                    else
                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> activity.onBackPressed());
                });
            }

            @Override
            public void onLoggedOut() {
                // The logged-out case is handed straight to alertLoggedOut without runOnUiThread
                // or hideProgress.
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });

        return view;
    }

    private void pintarHorarios(List<String> lineas_horarios) {
        // Each string becomes one row in the built-in simple_list_item_1 layout, so an empty list
        // leaves the view with no rows.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lineas_horarios));
    }
}
