/*
 * Shows the cards saved in the local database as a list and rebuilds it each time the fragment
 * resumes. onCreateView binds the views and gets the database helper, then onResume calls
 * updateList, which loads every stored card through getTarjetas, builds a TarjetaAdapter and
 * switches between the list and the empty-state text. Tapping a card fetches its full data over
 * REST and opens FichaTarjetaFragment; deleting one removes its row, passes it to the activity's
 * updateGeneralData and reloads the list. After each rebuild checkEstadoTarjetas requests every
 * card's state and redraws the list once all answers are in.
 */
package com.bratevio.tussam.tarjeta;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.adapters.TarjetaAdapter;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.TarjetaREST;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavoritosTarjetaFragment extends AccesibleFragment {

    public static final String TAG = "FavoritosTarjetaFragment";
    private TussamDatabaseHelper db;
    /**
     * Cards last read from the database, replaced on every getTarjetas call; the observer and the
     * state callbacks read this field when they run, not a copy.
     */
    private ArrayList<Tarjeta> tarjetas;

    /**
     * Set in onCreateView; the menu and every REST callback go through it, so they depend on
     * onCreateView having run first.
     */
    private MainActivity activity;
    private TextView txt_empty;
    private ListView listView;
    private TarjetaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the items inflated here, instead of adding them to whatever
        // the menu already holds.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        MenuItem item_cuenta = menu.findItem(R.id.action_account);
        // The account item is shown only when PreferencesManager returns a non-empty code.
        item_cuenta.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        item_cuenta.setOnMenuItemClickListener(item -> {
            int width = item_cuenta.getIcon().getMinimumWidth();
            int height = item_cuenta.getIcon().getMinimumHeight();

            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment",true,false);

            return true;
        });

        // Search and nearby-stops actions from the shared main menu are hidden on this screen.
        MenuItem item_search = menu.findItem(R.id.action_search);
        item_search.setVisible(false);

        MenuItem item_cercanas = menu.findItem(R.id.action_paradas_cercanas);
        item_cercanas.setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favoritos_tarjeta, container, false);

        TalkBackUtils.removeInfo(rootView);

        // The cast requires the host to be MainActivity and throws ClassCastException otherwise.
        activity = (MainActivity) getActivity();

        listView = rootView.findViewById(R.id.tarjetaslistview);
        txt_empty = rootView.findViewById(R.id.txt_empty);

        Button btn_nueva = rootView.findViewById(R.id.button_nueva);

        btn_nueva.setOnClickListener((v) -> {
            NuevaTarjetaFragment fragment = NuevaTarjetaFragment.newInstance();
            activity.transitionToFragment(fragment, "NuevaTarjetaFragment",true, false);
        });

        // db is first set here, so getTarjetas can only work after onCreateView; onResume runs
        // after it, which keeps that order.
        db = TussamDatabaseHelper.getInstance(getActivity());

        return rootView;
    }

    /**
     * getTarjetas already sets both views' visibility; the check after it only hides one of them
     * again depending on whether any card came back.
     */
    private void updateList() {
        getTarjetas();
        if(tarjetas.size() > 0) txt_empty.setVisibility(View.GONE);
        else listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes database changes made on other screens, such as the
        // favourite toggle in FichaTarjetaFragment, appear on return.
        updateList();
    }

    private void getTarjetas() {
        try {
            // The cast expects the DAO to return an ArrayList; on SQLException the list becomes
            // empty, so the empty-state text shows instead of a crash.
            tarjetas = (ArrayList<Tarjeta>) db.getTarjetasDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            tarjetas = new ArrayList<>();
        }

        // With zero cards no adapter is built and no state check runs.
        if(tarjetas.size() == 0) {
            listView.setVisibility(View.GONE);
            txt_empty.setVisibility(View.VISIBLE);
        }
        else {

            listView.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);

            // A fresh adapter is built on every reload, over the list the field currently points
            // to.
            adapter = new TarjetaAdapter(getActivity(), (MainActivity) getActivity(), R.layout.custom_row_parada,
                    tarjetas, new TarjetaAdapter.OnTarjetaSelected() {
                @Override
                public void onTarjetaSelected(Tarjeta tarjeta) {
                    // The progress indicator stays up until one of the callbacks below hides it.
                    activity.showProgress(getString(R.string.cargando));

                    // The card is fetched by chip number; on success the loaded card, not the list
                    // row, goes to FichaTarjetaFragment with isNuevaTarjeta false, so the detail
                    // screen skips its own state check.
                    TarjetaREST.getInfo(getActivity(), getActivity(), tarjeta.getChipNumber(), new TarjetaREST.OnTarjetaCallback() {
                        @Override
                        public void onGetInfoSuccess(Tarjeta loaded) {
                            // View changes are wrapped in runOnUiThread so they run on the main
                            // thread whatever thread the callback arrives on.
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();

                                FichaTarjetaFragment fragment = FichaTarjetaFragment.newInstance(loaded, false);
                                activity.transitionToFragment(fragment, FichaTarjetaFragment.TAG,true, false);
                            });
                        }

                        @Override
                        public void onGetInfoErrorConexion() {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, getActivity());                            });
                        }

                        @Override
                        public void onGetInfoError(String message) {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();

                                // A null or empty server message falls back to the generic
                                // cannot-connect text.
                                if(message == null || message.isEmpty()) {
                                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, getActivity());
                                } else {
                                    TUSSAMUtils.alert(getResources().getString(R.string.atencion), message, getActivity());
                                }
                            });
                        }

                        @Override
                        public void onLoggedOut() {
                            TUSSAMUtils.alertLoggedOut(activity);
                        }
                    });
                }

                @Override
                public void onTarjetaDeleted(Tarjeta tarjeta) {
                    try {
                        // The card is marked neither favourite nor an update and sent as the only
                        // modified item, with the other two lists empty.
                        ArrayList<Tarjeta> modified = new ArrayList<>();
                        tarjeta.setUpdate(false);
                        tarjeta.setFavorita(false);
                        modified.add(tarjeta);
                        // The local row is removed before updateGeneralData, which saves an
                        // e-mail user's cards from the database, and then the list is rebuilt from
                        // it. If the delete throws, neither happens.
                        db.getTarjetasDao().delete(tarjeta);
                        activity.updateGeneralData(new ArrayList<>(), new ArrayList<>(), modified);
                        updateList();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Keeps the empty text and the list in step each time the adapter reports a change, as
            // recargarLista does after the state check.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if(tarjetas.size() > 0){
                        txt_empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        txt_empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            });
            listView.setAdapter(adapter);
            // The state check starts only after the adapter is attached, because its last callback
            // notifies this adapter.
            checkEstadoTarjetas();
        }
    }

    /**
     * Sends one state request per card and counts answers in a one-element array, since the
     * anonymous callbacks can only capture effectively final locals. Success and both error
     * callbacks add one, and the answer that makes the count equal the list size redraws the list
     * once; with 3 cards, the third reply to arrive triggers recargarLista.
     */
    private void checkEstadoTarjetas() {

        try {
            final int[] contador = {0};
            for(int i = 0; i < tarjetas.size(); i++) {
                Tarjeta tarjeta = tarjetas.get(i);
                TarjetaREST.getEstadoTarjeta(requireContext(), requireActivity(), tarjeta.getChipNumber(), new TarjetaREST.OnEstadoTarjetaCallback() {
                    @Override
                    public void successGettingTarjeta(EstadoTarjeta tarjetaEstado) {
                        contador[0] += 1;
                        // The alert is kept only when the reply's serial number, as a string,
                        // equals the card's chip number and either code is non-zero; chip "123"
                        // with serial 123 and codes 0 and 0 clears it, and serial 124 also clears
                        // it.
                        if(tarjeta.getChipNumber().compareTo(String.valueOf(tarjetaEstado.getNumeroSerie())) == 0) {
                            if(tarjetaEstado.getCodigoResultado() == 0 && tarjetaEstado.getCodigoAlerta() == 0) {
                                tarjeta.setShowAlert(false);
                                tarjeta.setEstado(null);
                            }else {
                                tarjeta.setShowAlert(true);
                                tarjeta.setEstado(tarjetaEstado);
                            }
                        }else {
                            tarjeta.setShowAlert(false);
                            tarjeta.setEstado(null);
                        }
                        if(contador[0] == tarjetas.size()){
                            activity.runOnUiThread(() -> recargarLista());
                        }
                    }

                    @Override
                    public void errorGettingEstadoTarjeta() {
                        contador[0] += 1;
                        if(contador[0] == tarjetas.size()){
                            activity.runOnUiThread(() -> recargarLista());
                        }
                    }

                    @Override
                    public void onGetInfoError(String message) {
                        contador[0] += 1;
                        if(contador[0] == tarjetas.size()){
                            activity.runOnUiThread(() -> recargarLista());
                        }
                    }

                    @Override
                    public void onLoggedOut() {
                        TUSSAMUtils.alertLoggedOut(activity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyDataSetChanged redraws the rows with the alert flags set above and fires the observer
     * registered in getTarjetas.
     */
    private void recargarLista() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
