/*
 * Lists the stops the followed bus still has ahead, so the user can pick a destination and open
 * the on-board screen. The line and the bus arrive as serializable arguments. Once the view
 * exists, the stops of the bus's own direction are fetched and only those past the bus position
 * are kept. Then, unless the direction is 99, the stops of the opposite direction are fetched,
 * marked as return stops and appended. The merged listaParadas backs the list, and its first entry
 * is passed on as the origin together with the tapped stop. Every callback first checks isAdded,
 * so replies for a fragment no longer attached are dropped.
 */
package com.bratevio.tussam.tiempoviaje;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.server.BusLineaResponse;
import com.bratevio.tussam.ent.server.nodosLineaResponse.NodoResponse;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.infotus.AbordoREST;
import com.bratevio.tussam.ws.infotus.TUSSAMErrorWS;

import java.util.ArrayList;

public class ParadaDestinoFragment extends AccesibleFragment {

    public static String TAG = "ParadaDestino";

    private static final String ARGUMENT_TAG_LINEA = "linea";
    private static final String ARGUMENT_TAG_BUS = "bus";

    private ListView paradasList;
    private Linea linea;
    private BusLineaResponse busSeguimiento;
    /**
     * Gathers the remaining stops of both directions in display order; cleared at the start of
     * each load.
     */
    ArrayList<NodoResponse> listaParadas = new ArrayList<>();

    /**
     * linea and busSeguimiento go in the arguments Bundle, so a fragment recreated by the system
     * still has them.
     */
    public static ParadaDestinoFragment newInstance(Linea linea, BusLineaResponse busSeguimiento) {
        ParadaDestinoFragment paradaDestinoFragment = new ParadaDestinoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TAG_LINEA, linea);
        arguments.putSerializable(ARGUMENT_TAG_BUS, busSeguimiento);
        paradaDestinoFragment.setArguments(arguments);
        return paradaDestinoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so both values are present before onViewCreated starts the requests.
        linea = (Linea) requireArguments().getSerializable(ARGUMENT_TAG_LINEA);
        busSeguimiento = (BusLineaResponse) requireArguments().getSerializable(ARGUMENT_TAG_BUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parada_destino, container, false);
        paradasList = rootView.findViewById(R.id.paradasList);
        TextView tvParada = rootView.findViewById(R.id.tvParadaDestino);
        tvParada.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here rather than in onCreateView, so paradasList is already bound when
        // setListAdapter runs.
        getNodosLinea();
    }

    private void getNodosLinea() {
        // Emptied first so that a view created again does not show each stop twice.
        listaParadas.clear();
        ((MainActivity) requireActivity()).showProgress(getString(R.string.cargando));
        AbordoREST.getNodosLinea(
                requireContext(),
                requireActivity(),
                linea.getMacro(),
                busSeguimiento.getSentido(),
                new AbordoREST.OnNodosLineaCallBack() {
                    @Override
                    public void succesGettinNodosLinea(ArrayList<NodoResponse> listaParadas) {
                        // A reply to a fragment the system has since replaced (the screen was
                        // turned) is dropped; the new fragment asks again.
                        if (!isAdded()) return;
                        // Copies the stops ahead of the bus into the field; the progress stays
                        // visible because the second request still follows.
                        deleteParadasHastaOrigen(listaParadas);

                        getNodosLineaSentidoContrario();
                    }

                    @Override
                    public void errorGettingNodosLinea() {
                        if (!isAdded()) return;
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(getString(R.string.error), getString(R.string.error_paradas), requireContext()));
                    }

                    @Override
                    public void errorWithData(TUSSAMErrorWS errorWS) {
                        if (!isAdded()) return;
                        ((MainActivity) requireActivity()).hideProgress();
                        requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(
                                getString(R.string.error),
                                errorWS.getMensaje(),
                                requireContext()
                        ));
                    }

                    @Override
                    public void onLoggedOut() {
                        if (!isAdded()) return;
                        ((MainActivity) requireActivity()).hideProgress();
                        TUSSAMUtils.alertLoggedOut((MainActivity) requireActivity());
                    }
                }
        );
    }

    private void getNodosLineaSentidoContrario() {
        // With direction 99 no opposite-direction request is made, and only the filtered stops are
        // shown.
        if (busSeguimiento.getSentido() == 99) {
            ((MainActivity) requireActivity()).hideProgress();
            requireActivity().runOnUiThread(this::setListAdapter);
        } else {
            int numeroSentido;

            // Direction 1 maps to 2 and any other value to 1; for example, 2 gives 1 and 3 also
            // gives 1.
            if (busSeguimiento.getSentido() == 1) {
                numeroSentido = 2;
            } else {
                numeroSentido = 1;
            }

            AbordoREST.getNodosLinea(
                    requireContext(),
                    requireActivity(),
                    linea.getMacro(),
                    numeroSentido,
                    new AbordoREST.OnNodosLineaCallBack() {
                        @Override
                        public void succesGettinNodosLinea(ArrayList<NodoResponse> listaParadasVuelta) {
                            if (!isAdded()) return;
                            ((MainActivity) requireActivity()).hideProgress();
                            // se descarta la primera parada recibida del sentido contrario
                            if (listaParadasVuelta.size() > 0) {
                                listaParadasVuelta.remove(0);
                            }
                            // marca las paradas como del sentido de vuelta
                            for (int i = 0; i < listaParadasVuelta.size(); i++) {
                                listaParadasVuelta.get(i).setSentidoVuelta(true);
                            }

                            // Appended after the outgoing stops, so the list reads the remaining
                            // outgoing stops first, then the return stops.
                            listaParadas.addAll(listaParadasVuelta);
                            requireActivity().runOnUiThread(ParadaDestinoFragment.this::setListAdapter);
                        }

                        @Override
                        public void errorGettingNodosLinea() {
                            if (!isAdded()) return;
                            ((MainActivity) requireActivity()).hideProgress();
                            requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(getString(R.string.error), getString(R.string.error_paradas), requireContext()));
                        }

                        @Override
                        public void errorWithData(TUSSAMErrorWS errorWS) {
                            if (!isAdded()) return;
                            ((MainActivity) requireActivity()).hideProgress();
                            requireActivity().runOnUiThread(() -> TUSSAMUtils.alert(
                                    getString(R.string.error),
                                    errorWS.getMensaje(),
                                    requireContext()
                            ));
                        }

                        @Override
                        public void onLoggedOut() {
                            if (!isAdded()) return;
                            ((MainActivity) requireActivity()).hideProgress();
                            TUSSAMUtils.alertLoggedOut((MainActivity) requireActivity());
                        }
                    }
            );
        }
    }

    /**
     * Keeps only stops whose distancia is strictly greater than the bus posicion; with posicion
     * 1200, a stop at 1500 is kept while stops at 1200 and 900 are dropped. The parameter shadows
     * the field, which receives the kept stops.
     */
    private void deleteParadasHastaOrigen(ArrayList<NodoResponse> listaParadas) {
        for (int i = 0; i < listaParadas.size(); i++) {
            if (listaParadas.get(i).getDistancia() > busSeguimiento.getPosicion()) {
                this.listaParadas.add(listaParadas.get(i));
            }
        }
    }

    private void setListAdapter() {
        // Built over the field itself, so the adapter shows exactly the merged list.
        ParadasAdapter paradasAdapter = new ParadasAdapter(requireContext(), listaParadas);
        paradasList.setAdapter(paradasAdapter);

        paradasList.setOnItemClickListener((parent, view, position, id) -> {
            // Index 0 is the origin: the first stop ahead of the bus, or the first return stop
            // when none are ahead. Tapping row 0 makes the origin and the destination the same
            // stop.
            ABordoFragment aBordoFragment = ABordoFragment.newInstance(
                    listaParadas.get(0),
                    listaParadas.get(position),
                    linea,
                    listaParadas,
                    busSeguimiento.getVehiculo()
            );
            ((MainActivity) requireActivity()).transitionToFragment(aBordoFragment, ABordoFragment.TAG, true, false);
        });
    }
}
