/*
 * Shows the bus lines for a chosen day and time, with a search box that filters them and a tap
 * that opens LineaSinopticoFragment for a line at that moment. The view starts at the current
 * time. Lines come from the activity's cache when it has them; otherwise LineasREST fetches them
 * on a background thread and the result is posted back to the UI thread. Picking a later time, or
 * one of the offered dates, stores the moment in selectedDate and fetches notices from that moment
 * into the activity's future-notice lists. It then reloads the lines for that moment without
 * touching the cache. The MainActivity instance holds the shared state: the line cache, the notice
 * lists and the progress dialog.
 */
package com.bratevio.tussam.lineas;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.databinding.FragmentLineasListBinding;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.adapters.LineaAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.centrocontrol.AvisosRest;
import com.bratevio.tussam.ws.infotus.LineasREST;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineasFragment extends AccesibleFragment implements LineaAdapter.OnAlertaPressed {
    public static final String TAG = "LineasFragment";

    private FragmentLineasListBinding binding;
    /**
     * Lines currently shown. Each load replaces the whole list and hands it to a new adapter.
     */
    private ArrayList<Linea> lineas;
    /**
     * Null until the first list is built, which is why the search listener checks it.
     */
    private LineaAdapter adapter;
    private ListView listView;
    /**
     * Set in onCreate, so it is only usable while attached. A host that is not a MainActivity
     * fails the cast.
     */
    private MainActivity activity;
    private TextView tvFecha, tvHora;
    private LinearLayout layoutFecha;
    /**
     * Moment the screen shows and queries for. The labels, the notice request and every line tap
     * read it.
     */
    private Date selectedDate;

    public LineasFragment() { setHasOptionsMenu(true); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, TalkBack focus is moved to the toolbar.
        TalkBackUtils.focusToolbar((MainActivity) requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentLineasListBinding.inflate(inflater, container, false);

        TalkBackUtils.removeInfo(binding.getRoot());

        // Every new view starts at the current time, which replaces any value passed to
        // setSelectedDate before this point.
        selectedDate = new Date();

        listView = binding.list;

        tvFecha = binding.tvFecha;
        layoutFecha = binding.layoutFecha;
        // Runs only after tvFecha and layoutFecha are bound, because the listener it attaches is
        // set on one and writes to the other.
        cargarFechasDisponibles();

        tvHora = binding.tvHora;
        LinearLayout layoutHora = binding.layoutHora;
        // The picker opens at selectedDate's hour and minute in 24-hour form and only changes the
        // time of day, so the day stays the one seeded into this Calendar. For example, tomorrow
        // at 09:10 with 18:30 picked becomes tomorrow at 18:30.
        layoutHora.setOnClickListener(v -> {

            Calendar c = Calendar.getInstance();
            c.setTime(selectedDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),
                    (timePicker, selectedHour, selectedMinute) -> {
                        c.set(Calendar.HOUR_OF_DAY, selectedHour);
                        c.set(Calendar.MINUTE, selectedMinute);
                        // A time earlier than now shows a warning and leaves the selection, the
                        // hour label and notices untouched.
                        if (c.getTime().getTime() < (new Date().getTime())) {
                            TUSSAMUtils.alert(R.string.atencion, R.string.fechaprevia, getActivity());
                        } else {
                            selectedDate = c.getTime();
                            tvHora.setText(TUSSAMUtils.hourFromDate(selectedDate));
                            updateAvisos();
                        }
                    }, hour, minute, true);
            mTimePicker.show();

        });

        // Drops future notices left over from an earlier visit and turns compararAvisosFuturo off.
        // updateAvisos turns it back on once a later moment is chosen.
        activity.avisosFuturoLineas.clear();
        activity.avisosFuturoParadas.clear();
        activity.compararAvisosFuturo = false;

        // With setDate true the cache is reused if present and filled if fetched. Passing now
        // matches selectedDate, which was just set to the current time.
        updateLineas(new Date(), true);

        return binding.getRoot();
    }

    /**
     * Lets the user choose one of the activity's offered dates while keeping the current hour. The
     * dialog's list is rebuilt from the same JSONArray on every tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void cargarFechasDisponibles() {

        final JSONArray fechasdisponibles = activity.getFechasdisponibles();
        // With no offered dates the row gets no listener, so tapping it does nothing.
        if (fechasdisponibles == null) return;

        layoutFecha.setOnClickListener(new View.OnClickListener() {
            // Shared by the loop and the dialog callback. The callback reassigns item to the
            // chosen entry.
            JSONObject item;
            Date date;

            @Override
            public void onClick(View v) {
                ArrayList<CharSequence> fechas = new ArrayList<>();
                // Position in fechasdisponibles of each entry shown in the dialog.
                ArrayList<Integer> posiciones = new ArrayList<>();
                for (int i = 0; i < fechasdisponibles.length(); i++) {

                    try {
                        item = fechasdisponibles.getJSONObject(i);
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(item.getString("fecha"));
                        fechas.add(new SimpleDateFormat("EEEE, dd-MM-yyyy", PreferencesManager.getLocale(getContext())).format(date));
                        posiciones.add(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final CharSequence[] fechasCS = fechas.toArray(new CharSequence[fechas.size()]);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.title_fechas_disponibles)
                        .setItems(fechasCS, (dialog, which) -> {
                            try {
                                // Maps the dialog index back to the array index. If entry 1 failed
                                // to parse, dialog item 1 is array entry 2.
                                item = fechasdisponibles.getJSONObject(posiciones.get(which));
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                // The new moment is the chosen day plus the time shown in tvHora.
                                // If that text does not parse as HH:mm, the exception is logged
                                // and selectedDate, the labels and the notices stay as they were.
                                selectedDate = formatter.parse(item.getString("fecha") + " " + tvHora.getText().toString());

                                tvFecha.setText(TUSSAMUtils.dayFromDate(selectedDate));

                                updateAvisos();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                alertDialogBuilder.create();
                alertDialogBuilder.show();

            }

        });

    }

    /**
     * The labels always come from selectedDate, while date only decides what is fetched. With
     * setDate true, cached lines are reused and fetched ones are stored. With false, lines are
     * always fetched and the cache is left alone.
     */
    private void updateLineas(Date date, boolean setDate) {
        tvFecha.setText(TUSSAMUtils.dayFromDate(selectedDate));
        tvHora.setText(TUSSAMUtils.hourFromDate(selectedDate));

        if (setDate && activity.getLineasActuales() != null) {
            lineas = activity.getLineasActuales();
            updateList();
        } else {
            activity.showProgress(getString(R.string.cargando));

            // The request runs off the main thread, so every UI change below is posted back
            // through runOnUiThread.
            new Thread(() -> LineasREST.getLineas(getActivity(), getActivity(), date, new LineasREST.OnGetLineasCallback() {
                @Override
                public void onGetLineas(ArrayList<Linea> listaLineas) {
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                        // Only loads for the current moment fill the cache, so a query for a
                        // future moment never replaces it.
                        if (setDate) activity.setLineasActuales(listaLineas);
                        lineas = listaLineas;
                        updateList();
                    });
                }

                @Override
                public void onGetLineasErrorConexion() {
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, new TUSSAMUtils.OnDialogAceptCallback() {
                            @Override
                            public void onDialogAcept() {
                                // After a connection failure the screen is left once the alert is
                                // accepted.
                                activity.onBackPressed();
                            }
                        });
                    });

                }

                public void onGetLineasError(String mensaje) {
                    activity.runOnUiThread(() -> {

                        // The answer can arrive after the user has left the screen. getResources
                        // and getString throw on a detached fragment, so nothing is done then.
                        if (!isAdded()) return;

                        activity.hideProgress();
                        // A server message is shown as it is and the user stays on the screen.
                        // Without a message, the error is handled like a connection failure and
                        // the screen is left.
                        if (mensaje != null && !mensaje.isEmpty())
                            TUSSAMUtils.alert(getResources().getString(R.string.atencion), mensaje, getActivity());
                        else
                            TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, new TUSSAMUtils.OnDialogAceptCallback() {
                                @Override
                                public void onDialogAcept() {
                                    activity.onBackPressed();
                                }
                            });
                    });
                }

                @Override
                public void onLoggedOut() {
                    TUSSAMUtils.alertLoggedOut(activity);
                }
            })).start();
        }

    }

    /**
     * Needs an attached fragment because of requireContext. New list objects replace the
     * activity's lists rather than clearing them, and only avisosFuturoLineas is filled, so
     * avisosFuturoParadas stays empty. Lines are reloaded in every outcome except logout.
     */
    public void updateAvisos() {
        activity.avisosFuturoLineas = new ArrayList<>();
        activity.avisosFuturoParadas = new ArrayList<>();
        activity.compararAvisosFuturo = true;
        // The query starts at selectedDate expressed as milliseconds since the epoch.
        AvisosRest.getAvisosDesde(requireContext(), activity, selectedDate.getTime(), new AvisosRest.OnGetAvisosCallback() {
            @Override
            public void successGettingAvisos(ArrayList<AvisoResponse> avisos) {
                activity.avisosFuturoLineas.addAll(avisos);
                // Reloads with setDate false so the cached current lines are not overwritten by a
                // future moment, unless the user has left the screen meanwhile.
                activity.runOnUiThread(() -> { if (isAdded()) updateLineas(selectedDate, false); });
            }

            @Override
            public void errorGettingAvisos() {
                // On failure no future notices are kept, but the lines are still reloaded for
                // selectedDate.
                activity.avisosFuturoLineas.clear();
                activity.runOnUiThread(() -> { if (isAdded()) updateLineas(selectedDate, false); });
            }

            @Override
            public void especificError(String errorMessage) {
                activity.avisosFuturoLineas.clear();
                activity.runOnUiThread(() -> { if (isAdded()) updateLineas(selectedDate, false); });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });
    }

    private void updateList() {

        // A new adapter is built for each load, and this fragment handles its alert taps through
        // onAlertaPressed. A row tap reads selectedDate when it happens, so it uses the moment
        // chosen last.
        adapter = new LineaAdapter(getActivity(), R.layout.custom_row_linea, lineas, this, activity, linea -> {
            LineaSinopticoFragment fragment = LineaSinopticoFragment.newInstance(linea, selectedDate, 0);
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);
        });
        listView.setAdapter(adapter);
    }


    // Menu
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by other screens before this screen's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem action_account = menu.findItem(R.id.action_account);
        // The account action is shown only when a code is stored. It opens HomeUserFragment.
        action_account.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        action_account.setOnMenuItemClickListener(item -> {
            item.getIcon().getIntrinsicWidth();
            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);
            return true;
        });

        MenuItem item = menu.findItem(R.id.action_search);

        // requireNonNull throws if the activity has no support action bar. The themed context
        // gives the search field the toolbar's style.
        SearchView actionSearch = new SearchView(Objects.requireNonNull(activity.getSupportActionBar()).getThemedContext());
        // The collapse flag lets the item expand into the search field and fold back into an icon.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, actionSearch);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @SuppressLint("RestrictedApi")
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves default SearchView handling
                // in place. Before the lines arrive there is no list to filter.
                if (adapter != null) adapter.getFilter().filter(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
        actionSearch.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public void onAlertaPressed(int line) {
        ArrayList<AvisoResponse> avisos = activity.getAvisosForLinea(line);
        activity.showAvisosPopUp(avisos, null);
    }

    /**
     * Only changes the field, without refreshing the labels or the list. onCreateView also
     * overwrites it with the current time.
     */
    public void setSelectedDate(Date date) {
        this.selectedDate = date;
    }
}
