/*
 * Lets the user pick which lines send notifications. LineasREST fetches all lines into a
 * multiple-choice list. Rows whose macro number appears in the stored JSON are pre-checked. Saving
 * writes the checked lines back as an array of {"idLinea": macro} objects, refreshes the
 * activity's general data with empty lists and returns home. notification_lines is read once,
 * before the fetch, and it is the only source for the pre-checks.
 */
package com.bratevio.tussam.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Suscripcion;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.infotus.LineasREST;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationConfigFragment extends AccesibleFragment {
    public static final String TAG = "NotificationConfigFragment";
    private MainActivity activity;
    private ListView listView;
    /**
     * Raw ArrayAdapter over lineas. Each row shows the Linea's toString text.
     */
    private ArrayAdapter adapter;
    /**
     * Stored selection as JSON text. An empty string means nothing has been saved.
     */
    private String notification_lines = "";
    /**
     * Null until the fetch succeeds.
     */
    public ArrayList<Linea> lineas = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_notificacion, container, false);
        TalkBackUtils.removeInfo(view);
        activity = (MainActivity) getActivity();


        listView = view.findViewById(R.id.list);
        Button saveButton = view.findViewById(R.id.button_save);
        // Read before the fetch so that updateList can pre-check rows once the lines arrive.
        notification_lines = PreferencesManager.getNotificationLines(activity);
        updateLineas();

        saveButton.setOnClickListener(new View.OnClickListener() {
            ArrayList<Linea> selectedItems = new ArrayList<>();

            @Override
            public void onClick(View v) {
                JSONArray filteredLines = new JSONArray();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Before the lines arrive, or after their request failed, the list has no choice
                // mode and nothing to save: the stored choice is kept.
                if (checked == null) return;
                ArrayList<Suscripcion> whenToNotifyLineas = new ArrayList<>();
                // The ListView keeps an entry for every position that was toggled, including ones
                // unchecked again, which is why valueAt is tested.
                for (int i = 0; i < checked.size(); i++) {

                    // Item position in adapter
                    int position = checked.keyAt(i);
                    // Add the line if it is checked
                    if (checked.valueAt(i)) {

                        Linea item = (Linea)adapter.getItem(position);
                        // Only lines with a positive macro are saved. A line with macro 0 can be
                        // checked but is dropped, so it shows unchecked on the next visit.
                        if(Objects.requireNonNull(item).getMacro()>0) {
                            selectedItems.add(item);
                            JSONObject line;
                            try {
                                // For example, a line with macro 5 is stored as {"idLinea":5}, the
                                // same key updateList reads back.
                                line = new JSONObject().put("idLinea", item.getMacro());
                                filteredLines.put(line);

                                whenToNotifyLineas.add(new Suscripcion(item.getMacro()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The stored array replaces the previous selection entirely. With nothing checked
                // it becomes an empty array, which pre-checks nothing next time.
                PreferencesManager.setNotificationLines(activity,filteredLines);
                activity.updateGeneralData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                activity.volverHome(false);


            }
        });




        return view;
    }

    /**
     * The adapter and the multiple choice mode are set before any row is checked, because
     * setItemChecked has no effect without that mode. Each line is compared with each stored
     * entry, so stored [{"idLinea":5}] checks every line whose macro is 5. A malformed entry stops
     * the loop, and the checks made so far are kept.
     */
    private void updateList() {
        adapter = new ArrayAdapter(activity, R.layout.custom_simple_list_item_multiple_choice, lineas);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        if(!notification_lines.equals("")) {
            try {
                JSONArray lines = new JSONArray(notification_lines);
                int totalLines = lineas.size();
                for(int i=0; totalLines>i;i++){
                    Linea mainLinea = lineas.get(i);
                    for(int j=0; lines.length()>j;j++) {

                        JSONObject findLine =  (JSONObject) (lines.get(j));
                        if (mainLinea.getMacro()==findLine.getInt("idLinea") ){
                            // getPosition finds the first equal item, which is row i unless an
                            // earlier row holds an equal Linea.
                            listView.setItemChecked(adapter.getPosition(mainLinea), true);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called directly rather than from a new thread. Each callback posts its UI work with
     * runOnUiThread.
     */
    private void updateLineas() {

        activity.showProgress(getString(R.string.cargando));

        LineasREST.getLineasTodas(getActivity(), getActivity(), new LineasREST.OnGetLineasCallback() {
            @Override
            public void onGetLineas(ArrayList<Linea> listaLineas) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();

                    lineas = listaLineas;
                    updateList();
                });
            }

            @Override
            public void onGetLineasErrorConexion() {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    // After a connection failure the screen is left once the alert is accepted.
                    TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity, () -> {
                        activity.onBackPressed();
                    });


                });

            }

            // With an empty message the progress is only hidden. The list stays empty, and saving
            // then returns without storing anything.
            public void onGetLineasError(String mensaje) {
                activity.runOnUiThread(() -> {
                    activity.hideProgress();
                    if (mensaje != null && !mensaje.isEmpty())
                        TUSSAMUtils.alert(getResources().getString(R.string.atencion), mensaje, activity);

                });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });
    }

}
