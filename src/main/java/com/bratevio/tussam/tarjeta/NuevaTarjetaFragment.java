/*
 * Lets the user type a card identifier and look it up on the server. The accept button rejects an
 * empty field, shows a progress indicator and calls TarjetaREST.getInfo with the text; success
 * opens FichaTarjetaFragment for the returned card, and every error path hides progress and shows
 * an alert. Pressing Enter or the keyboard's Done action goes through the same button click. The
 * options menu is rebuilt the same way as on the transactions screen.
 */
package com.bratevio.tussam.tarjeta;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.TarjetaREST;

public class NuevaTarjetaFragment extends AccesibleFragment {

    /**
     * Public tag string for this fragment, available to code that refers to it by name.
     */
    public static final String TAG = "NuevaTarjetaFragment";

    private EditText edit_tarjeta;
    private Button button_aceptar;

    private MainActivity activity;

    /**
     * The arguments bundle is empty; it is set so the fragment always has arguments.
     */
    public static NuevaTarjetaFragment newInstance() {
        NuevaTarjetaFragment fragment = new NuevaTarjetaFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        inflater.inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.action_account);

        // Reads the activity field, which is assigned in onCreateView.
        item.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());

        item.setOnMenuItemClickListener(menuItem -> {
            item.getIcon().getMinimumWidth();
            item.getIcon().getMinimumHeight();

            HomeUserFragment home = HomeUserFragment.newInstance();

            activity.transitionToFragment(home, "LineaSinopticoFragment", true, false);

            return true;
        });

        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_paradas_cercanas).setVisible(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tarjeta_nueva, container,
                false);
        TalkBackUtils.removeInfo(rootView);

        // Stored first because the font lookup and all the listeners below use it.
        this.activity = (MainActivity) requireActivity();

        edit_tarjeta = rootView.findViewById(R.id.edit_tarjeta);
        // The bold font is loaded from the app assets each time the view is created.
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Bold.ttf");
        edit_tarjeta.setTypeface(openSansBold);

        // This listener refers to button_aceptar before it is assigned below; that works because
        // the listener can only fire after onCreateView has returned.
        edit_tarjeta.setOnEditorActionListener((v, actionId, event) -> {
            // For IME actions the event may be null, so it is null-checked before reading the key
            // code; either a hardware Enter or the Done action triggers the search.
            if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId ==  EditorInfo.IME_ACTION_DONE)) {
                button_aceptar.performClick();
            }
            // Returning false reports the action as not consumed.
            return false;
        });

        button_aceptar = rootView.findViewById(R.id.button_aceptar);
        button_aceptar.setOnClickListener(view -> {
            // Only an empty field is rejected; text made only of spaces, such as " ", is sent as
            // typed.
            if (edit_tarjeta.getText().toString().isEmpty()){
                TUSSAMUtils.alert(R.string.atencion, R.string.error_required_nombre,
                        activity);
                return;
            }

            // Progress is shown only after validation passes, and every callback except logout
            // hides it again.
            activity.showProgress(getString(R.string.cargando));
            TarjetaREST.getInfo(activity, activity, edit_tarjeta.getText().toString(),
                    new TarjetaREST.OnTarjetaCallback() {
                        @Override
                        public void onGetInfoSuccess(Tarjeta tarjeta) {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                // The card returned by the server opens in FichaTarjetaFragment
                                // through the activity's transition.
                                FichaTarjetaFragment fichaTarjetaFragment =  FichaTarjetaFragment.newInstance(tarjeta,  true);
                                activity.transitionToFragment(fichaTarjetaFragment, "FichaTarjetaFragment", true, true);
                            });
                        }

                        @Override
                        public void onGetInfoErrorConexion() {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                TUSSAMUtils.alert(R.string.atencion,
                                        R.string.imposibleConectar, activity);
                            });
                        }

                        @Override
                        public void onGetInfoError(String error) {
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                // A non-empty server message is shown; a null or empty one falls
                                // back to the same text as a connection failure.
                                if (error != null && !error.isEmpty()){
                                    TUSSAMUtils.alert(getResources().getString(R.string.atencion), error,activity);
                                }else{
                                    TUSSAMUtils.alert(R.string.atencion,
                                            R.string.imposibleConectar, activity);
                                }

                            });
                        }

                        @Override
                        public void onLoggedOut() {
                            // Session expiry is handed to TUSSAMUtils.alertLoggedOut with the
                            // activity.
                            TUSSAMUtils.alertLoggedOut(activity);
                        }
                    });
        });

        return rootView;
    }
}
