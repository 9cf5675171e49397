/*
 * Shows one card's details and lets the user keep it as a named favourite. newInstance packs the
 * card into the arguments; onCreateView reads it back and, when a row with the same chip number
 * exists in the local database, copies its name and marks it favourite. The star menu item toggles
 * that state: adding first asks for a name, then cambiarFavorita writes or deletes the row and
 * passes the card to the activity's updateGeneralData, and the edit button renames a stored card
 * the same way. updateView redraws name, number, pending top-up notice, image and a field/value
 * list from the card. For a newly added card, checkEstadoTarjeta fetches its state and shows any
 * alerts in a pop-up.
 */
package com.bratevio.tussam.tarjeta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.ControlDigitsUtils;
import com.bratevio.tussam.utils.Encryptor;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.TarjetaREST;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

public class FichaTarjetaFragment extends AccesibleFragment {

    public static final String TAG = "FichaTarjetaFragment";

    /**
     * Bundle key under which newInstance stores the card and onCreateView reads it.
     */
    private static final String ARGUMENT_TAG_TARJETA = "tarjeta";

    private MainActivity activity;
    private Tarjeta selectedTarjeta;

    /**
     * Set in onCreateView and stays null if getTarjetasDao throws; cambiarFavorita and
     * updateTarjeta write through it.
     */
    private Dao<Tarjeta, Integer> tarjetasDao;

    /**
     * Set only by newInstance; when true, onCreateView runs checkEstadoTarjeta.
     */
    private boolean isNuevaTarjeta;

    //LAYOUT VIEWS
    private ImageView img_tarjeta;
    private TextView txt_nombre;
    private TextView txt_numero;
    private ImageView btn_edit_card;
    private ListView lvSC_State;
    private TextView txt_money_pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_ficha_tarjeta, menu);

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

        MenuItem item_favorito = menu.findItem(R.id.action_favorito);

        // The star icon reflects the favourite flag as it stands when the menu is built.
        actualizarEstrella(item_favorito);

        // A favourite is toggled off directly, while a non-favourite first goes through the naming
        // dialog. Returning false leaves the click unconsumed, so normal menu handling still runs.
        item_favorito.setOnMenuItemClickListener(item -> {

            if(selectedTarjeta.isFavorita()) {
                cambiarFavorita(item);
            } else {
                anadirFavorita(item);
            }
            return false;
        });
    }

    /**
     * Create a new instance of FichaTarjetaFragment
     * @return A new instance of FichaTarjetaFragment
     */
    public static FichaTarjetaFragment newInstance(Tarjeta tarjeta, boolean isNuevaTarjeta) {
        // The card goes into the Bundle, which needs Tarjeta to be Serializable, while
        // isNuevaTarjeta is set straight on the instance.
        FichaTarjetaFragment fragment = new FichaTarjetaFragment();

        Bundle arguments = new Bundle();
        fragment.isNuevaTarjeta = isNuevaTarjeta;
        arguments.putSerializable(ARGUMENT_TAG_TARJETA, tarjeta);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ficha_tarjeta, container, false);

        TalkBackUtils.removeInfo(rootView);

        // requireActivity throws when the fragment is not attached, and the cast requires
        // MainActivity.
        activity = (MainActivity) requireActivity();

        selectedTarjeta = (Tarjeta) requireArguments().getSerializable(ARGUMENT_TAG_TARJETA);

        TussamDatabaseHelper dbHelper = TussamDatabaseHelper.getInstance(activity);

        try {
            tarjetasDao = dbHelper.getTarjetasDao();

            // A stored row with the same chip number supplies the name and marks the card
            // favourite, so the star and name show the saved state. A failed query leaves the card
            // as passed in.
            Tarjeta aux = tarjetasDao.queryBuilder().where().eq("chipNumber", selectedTarjeta.getChipNumber()).queryForFirst();
            if(aux != null) {
                selectedTarjeta.setName(aux.getName());
                selectedTarjeta.setFavorita(true);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Result code 1 shows the tarjetalistanegra alert and codes 2 or 5 the sindatostarjeta
        // one; each alert's callback calls onBackPressed to leave this screen, while setup below
        // still runs.
        if(selectedTarjeta.getResultCode() == 1) {
            TUSSAMUtils.alert(R.string.atencion, R.string.tarjetalistanegra, activity, () -> activity.onBackPressed());
        } else if(selectedTarjeta.getResultCode() == 2 || selectedTarjeta.getResultCode() == 5){
            TUSSAMUtils.alert(R.string.atencion, R.string.sindatostarjeta, activity, () -> activity.onBackPressed());
        }

        //LAYOUT VIEWS
        img_tarjeta = rootView.findViewById(R.id.img_tarjeta);
        txt_nombre = rootView.findViewById(R.id.txt_nombre);
        txt_numero = rootView.findViewById(R.id.txt_numero);
        txt_money_pending = rootView.findViewById(R.id.txt_money_pending);
        btn_edit_card = rootView.findViewById(R.id.btn_edit_card);
        lvSC_State = rootView.findViewById(R.id.lvSC_State);


        //LAYOUT ACTIONS
        btn_edit_card.setOnClickListener(v -> updateTarjeta());
        // Opens MovimientosFragment for this card.
        rootView.findViewById(R.id.movimientosButton).setOnClickListener(v -> activity.runOnUiThread(() -> {
            activity.hideProgress();

            MovimientosFragment movimientosFragment = MovimientosFragment.newInstance(selectedTarjeta);
            activity.transitionToFragment(movimientosFragment, "movimientos", true, false);
        }));

        // Builds the top-up page address from the chip number passed through
        // ControlDigitsUtils.calculate and opens it with an ACTION_VIEW intent.
        rootView.findViewById(R.id.recargarButton).setOnClickListener(v -> activity.runOnUiThread(() -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "https://recargas.tussam.es/TPW/index.html?client_id=YOUR_CLIENT_ID&id_tarjeta=" + ControlDigitsUtils.calculate(selectedTarjeta.getChipNumber());

            // With a stored code, the refresh token is encrypted and appended; if Encryptor
            // returns null the address is opened without it.
            if(!PreferencesManager.getCode(requireContext()).isEmpty()) {
                String refreshToken = PreferencesManager.getRefreshToken(requireContext());

                String encryptedData;
                if((encryptedData = Encryptor.encrypt(refreshToken)) != null) {
                    url = url + "&refresh_token=" + encryptedData;
                }
            }

            i.setData(Uri.parse(url));
            startActivity(i);
        }));


        // Must run after the views above are bound, since updateView writes to all of them.
        updateView();

        if (isNuevaTarjeta) {
            checkEstadoTarjeta();
        }

        return rootView;
    }

    /**
     * The pending notice follows isPendienteRecarga, and name and edit button are visible only for
     * favourites; text is set even on hidden views, so a later toggle shows current values.
     */
    private void updateView() {
        if(selectedTarjeta.isPendienteRecarga()){
            txt_money_pending.setVisibility(View.VISIBLE);
        }else{
            txt_money_pending.setVisibility(View.GONE);
        }
        txt_nombre.setText(selectedTarjeta.getName());
        txt_numero.setText(selectedTarjeta.getChipNumber());

        if(selectedTarjeta.isFavorita()){
            txt_nombre.setVisibility(View.VISIBLE);
            btn_edit_card.setVisibility(View.VISIBLE);
        }else{
            txt_nombre.setVisibility(View.GONE);
            btn_edit_card.setVisibility(View.GONE);
        }

        img_tarjeta.setImageResource(selectedTarjeta.getIdImgTarjeta(activity));

        visualizeCardState(selectedTarjeta, lvSC_State);
    }

    private void actualizarEstrella(MenuItem item) {
        if(selectedTarjeta.isFavorita()) {
            item.setIcon(R.drawable.ic_fav_activado);
        } else {
            item.setIcon(R.drawable.ic_fav_desactivado);
        }
    }

    /**
     * Opens a naming dialog prefilled with the shown name. An empty name closes it and shows a
     * required-name alert without changing favourite state; otherwise the name is stored on the
     * card and cambiarFavorita turns it into a favourite.
     */
    private void anadirFavorita(MenuItem item) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.custom_dialog_renombrar_parada, activity.findViewById(R.id.layout_root));
        ((TextView) dialogView.findViewById(R.id.titulo_dialog)).setText(getResources().getString(R.string.addFav_dialog_title));

        EditText edit_nombre = dialogView.findViewById(R.id.nombre_parada);

        edit_nombre.setText(txt_nombre.getText());

        //CREACIÃ“N DE ALERT DIALOG
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView)
                .setCancelable(true);

        AlertDialog dialog = builder.create();

        dialog.show();

        // The accept button is looked up only after show(), once the dialog's views exist.
        LinearLayout btn_aceptar = dialog.findViewById(R.id.aceptar);
        btn_aceptar.setOnClickListener((v) -> {
            String name = edit_nombre.getText().toString();

            if(name.isEmpty()) {
                dialog.dismiss();
                TUSSAMUtils.alert(getResources().getString(R.string.atencion), getResources().getString(R.string.error_required_nombre), activity);
            } else {
                selectedTarjeta.setName(name);
                cambiarFavorita(item);

                dialog.dismiss();
            }
        });
    }

    /**
     * Flips the favourite flag, then either creates or updates the row, or clears the name and
     * deletes the row, and sends the card to updateGeneralData as the only modified item. For a
     * favourite card the flag becomes false, the name becomes "", the star shows
     * ic_fav_desactivado and updateView hides name and edit button.
     */
    private void cambiarFavorita(MenuItem item) {
        try {
            selectedTarjeta.setFavorita(!selectedTarjeta.isFavorita());

            // false here marks an added or removed favourite, while updateTarjeta sends true for a
            // rename.
            selectedTarjeta.setUpdate(false);

            if(selectedTarjeta.isFavorita()) {
                tarjetasDao.createOrUpdate(selectedTarjeta);
                ArrayList<Tarjeta> modified = new ArrayList<>();
                modified.add(selectedTarjeta);
                activity.updateGeneralData(new ArrayList<>(), new ArrayList<>(), modified);
            }
            else {
                selectedTarjeta.setName("");
                tarjetasDao.delete(selectedTarjeta);
                ArrayList<Tarjeta> modified = new ArrayList<>();
                selectedTarjeta.setUpdate(false);
                selectedTarjeta.setFavorita(false);
                modified.add(selectedTarjeta);
                activity.updateGeneralData(new ArrayList<>(), new ArrayList<>(), modified);
            }

            actualizarEstrella(item);
            updateView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the stored card: an empty name only shows the required-name alert; otherwise the row
     * is updated, the card is sent with the update flag true, and the view is refreshed.
     */
    private void updateTarjeta( ) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.custom_dialog_renombrar_parada, activity.findViewById(R.id.layout_root));
        ((TextView) dialogView.findViewById(R.id.titulo_dialog)).setText(getResources().getString(R.string.dialog_change_name));

        EditText edit_nombre = dialogView.findViewById(R.id.nombre_parada);

        edit_nombre.setText(txt_nombre.getText());

        //CREACIÃ“N DE ALERT DIALOG
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView)
                .setCancelable(true);

        AlertDialog dialog = builder.create();

        dialog.show();

        LinearLayout btn_aceptar = dialog.findViewById(R.id.aceptar);
        btn_aceptar.setOnClickListener((v) -> {
            String name = edit_nombre.getText().toString();

            if(name.isEmpty()) {
                dialog.dismiss();
                TUSSAMUtils.alert(getResources().getString(R.string.atencion), getResources().getString(R.string.error_required_nombre), activity);
            } else {
                try {
                    selectedTarjeta.setName(name);
                    // update needs the row to exist; the edit button is visible only for
                    // favourites, which have one.
                    tarjetasDao.update(selectedTarjeta);
                    ArrayList<Tarjeta> modified  = new ArrayList<>();
                    selectedTarjeta.setUpdate(true);
                    modified.add(selectedTarjeta);
                    activity.updateGeneralData(new ArrayList<>(), new ArrayList<>(), modified);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Runs even when the database write failed, so the new name still shows on screen.
                updateView();

                dialog.dismiss();
            }
        });
    }

    private void visualizeCardState(Tarjeta tarjeta, ListView listView) {
        if (tarjeta != null) {
            ArrayList<String[]> values = tarjeta.ToDoubleArray(activity);
            ArrayAdapter_CardState adapter = new ArrayAdapter_CardState(activity, values);

            listView.setAdapter(adapter);
        }
    }

    /**
     * Alerts are split into the list only when the result or alert code is non-zero; both error
     * callbacks pass the empty list, so no pop-up appears.
     */
    private void checkEstadoTarjeta() {
        try {
            ArrayList<EstadoTarjeta> tarjetasAlertas = new ArrayList<>();
            TarjetaREST.getEstadoTarjeta(requireContext(), requireActivity(), selectedTarjeta.getChipNumber(), new TarjetaREST.OnEstadoTarjetaCallback() {
                @Override
                public void successGettingTarjeta(EstadoTarjeta tarjeta) {
                    if(tarjeta.getCodigoResultado() != 0 || tarjeta.getCodigoAlerta() != 0) {
                        TUSSAMUtils.splitAlertas(tarjeta, tarjetasAlertas);
                    }
                    showTarjetasPopUp(tarjetasAlertas);
                }

                @Override
                public void errorGettingEstadoTarjeta() {
                    showTarjetasPopUp(tarjetasAlertas);
                }

                @Override
                public void onGetInfoError(String message) {
                    showTarjetasPopUp(tarjetasAlertas);
                }

                @Override
                public void onLoggedOut() {
                    TUSSAMUtils.alertLoggedOut(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTarjetasPopUp(ArrayList<EstadoTarjeta> tarjetasAlertas) {
        // The pop-up appears only with at least one alert, and is posted to the UI thread because
        // the callback thread is not fixed.
        if(tarjetasAlertas.size() > 0){
            activity.runOnUiThread(() -> {
                activity.showAvisosPopUp(null, tarjetasAlertas);
            });
        }
    }

    /**
     * Inner, non-static class, so getView can reach the enclosing fragment's activity for assets.
     */
    public class ArrayAdapter_CardState extends ArrayAdapter<String[]> {
        private final Context context;
        private final ArrayList<String[]> values;

        ArrayAdapter_CardState(Context context, ArrayList<String[]> values) {
            super(context, R.layout.custom_row_card_state, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = Objects.requireNonNull(inflater).inflate(R.layout.custom_row_card_state, parent, false);
            TextView txtCampo = rowView.findViewById(R.id.campo);
            TextView txtValor = rowView.findViewById(R.id.valor);

            txtCampo.setText(values.get(position)[0]);
            txtValor.setText(values.get(position)[1]);

            // The bold font is loaded from assets for the value column on every row built.
            Typeface clearTypeFace = Typeface.
                    createFromAsset(activity.getAssets(), "fonts/OpenSans-Bold.ttf");
            txtValor.setTypeface(clearTypeFace);

            return rowView;
        }
    }
}
