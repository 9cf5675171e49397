/*
 * Shows one card's header (name, number and image) and the list of its transactions fetched from
 * the server. The card travels serialized in the fragment arguments through newInstance, is read
 * back in onCreate, drawn in onViewCreated, and its chip number is sent to
 * TarjetaREST.getMovimientos. Each reply is moved onto the UI thread, where success binds a
 * MovimientosAdapter to the list and the error callbacks show an alert. The options menu is
 * rebuilt for this screen, with the account action shown only when a stored code exists.
 */
package com.bratevio.tussam.tarjeta;

import android.os.Bundle;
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
import com.bratevio.tussam.ent.Movimiento;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.TarjetaREST;

import java.util.ArrayList;

public class MovimientosFragment extends AccesibleFragment {

    /**
     * Assigned in onCreateView and used by the request callbacks and the menu listener, so those
     * rely on the view having been created.
     */
    private MainActivity activity;
    private Tarjeta tarjeta;

    /**
     * Key under which newInstance stores the card and onCreate reads it back.
     */
    public static final String ARGUMENT_TAG_MOVIMIENTOS = "movimientos";

    // Elementos de la interfaz
    private ImageView imgTarjeta;
    private TextView txtNombre;
    private TextView txtNumero;
    private ListView movimientosList;

    /**
     * The card is kept in the arguments, so a fragment recreated by the system still has it for
     * setTarjetaDetails and the request.
     */
    public static MovimientosFragment newInstance(Tarjeta tarjeta) {
        MovimientosFragment fragment = new MovimientosFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TAG_MOVIMIENTOS, tarjeta);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // requireArguments throws if the fragment was built without arguments, so the fragment
        // must be created through newInstance.
        tarjeta = (Tarjeta) requireArguments().getSerializable(ARGUMENT_TAG_MOVIMIENTOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_movimientos_blank, container,
                false);

        TalkBackUtils.removeInfo(rootView);

        //recoger elementos de la interfaz
        imgTarjeta = rootView.findViewById(R.id.img_tarjeta);
        txtNombre = rootView.findViewById(R.id.txt_nombre);
        txtNumero = rootView.findViewById(R.id.txt_numero);
        movimientosList = rootView.findViewById(R.id.movimientosList);

        //init
        activity = (MainActivity) requireActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is drawn before the request starts; both depend on the views looked up in
        // onCreateView.
        setTarjetaDetails();
        getMovimientosTarjeta();
    }

    private void setTarjetaDetails() {
        txtNombre.setText(tarjeta.getName());
        txtNumero.setText(tarjeta.getChipNumber());

        // The name line is shown only for favourite cards, while the chip number is always set.
        if (tarjeta.isFavorita()) {
            txtNombre.setVisibility(View.VISIBLE);
        } else {
            txtNombre.setVisibility(View.GONE);
        }

        imgTarjeta.setImageResource(tarjeta.getIdImgTarjeta(requireActivity()));
    }

    private void getMovimientosTarjeta() {
        // The progress indicator shown here is hidden again in the success and both error
        // callbacks.
        activity.showProgress("Cargando datos...");
        TarjetaREST.getMovimientos(requireContext(), requireActivity(), tarjeta.getChipNumber(), new TarjetaREST.OnMovimientosCallback() {
            @Override
            public void succesGettingMovimientos(ArrayList<Movimiento> listaMovimientos) {
                // The work is posted with runOnUiThread because it touches views and dialogs.
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // A reply that arrives after the user has left the screen is dropped: the
                    // fragment no longer has a context.
                    if (!isAdded()) return;
                    // Each successful load sets a new adapter, replacing whatever the list showed
                    // before.
                    movimientosList.setAdapter(new MovimientosAdapter(requireContext(), listaMovimientos));
                });
            }

            @Override
            public void errorGettingMovimientos() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // Progress is hidden before the isAdded check, so the indicator on the
                    // activity is cleared even when the fragment has already gone.
                    if (!isAdded()) return;
                    TUSSAMUtils.alert(getString(R.string.error), getString(R.string.error_movimientos), requireContext());
                });
            }

            @Override
            public void onGetInfoError(String message) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    if (!isAdded()) return;
                    // The message from the server is shown as it arrives, under the generic error
                    // title.
                    TUSSAMUtils.alert(getString(R.string.error), message, requireContext());
                });
            }

            @Override
            public void onLoggedOut() {
                // Session expiry is handed to TUSSAMUtils.alertLoggedOut with the activity.
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared before inflating so items from the activity or an earlier screen do
        // not add to this one.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.action_account);

        // The account action is visible only when PreferencesManager holds a non-empty code.
        item.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());

        item.setOnMenuItemClickListener(menuItem -> {
            item.getIcon().getMinimumWidth();
            item.getIcon().getMinimumHeight();

            HomeUserFragment home = HomeUserFragment.newInstance();

            // Opens HomeUserFragment through the activity's fragment transition helper.
            activity.transitionToFragment(home, "LineaSinopticoFragment", true, false);

            return true;
        });

        // Search and nearby stops are hidden on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_paradas_cercanas).setVisible(false);
    }
}
