/*
 * Shows the alerts saved in the local database, or a tutorial panel when there are none. The list
 * is reloaded on every resume and each time an ALERTA_RECIBIDA broadcast arrives. The receiver is
 * registered when the view is created and unregistered when it is destroyed, so it lasts only as
 * long as the view. Tapping an alert opens its detail fragment through the activity.
 */
package com.bratevio.tussam.favoritos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.alertas.FichaAlertaFragment;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.adapters.AlertaAdapter;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.TalkBackUtils;

import java.util.ArrayList;

public class FavoritosAlertasFragment extends AccesibleFragment {

    public static final String TAG = "FavoritosAlertasFragment";
    private MainActivity activity;
    private ArrayList<Alerta> alertas;
	private LinearLayout tutoLayout;
	private ListView listView;
	private BroadcastReceiver brAlerta;
	/**
	 * Broadcast action that makes this fragment reload its alerts from the database.
	 */
	public static final String ALERTA_RECIBIDA = "com.bratevio.tussam.alerta_recibida";

	public FavoritosAlertasFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favoritos_alertas, container, false);

		TalkBackUtils.removeInfo(v);

        listView = v.findViewById(R.id.listview);
		TextView tuto = v.findViewById(R.id.tuto2);
        tutoLayout = v.findViewById(R.id.tutoLayout2);

        activity = (MainActivity) getActivity();
		tutoLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
		tuto.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "fonts/Comic Sans MS.ttf"));

		// Screen height in physical pixels sets the tutorial text size. For example, 900 gives 16,
		// 1100 gives 18 and 1920 gives 20.
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;

		if (height < 1000) {
			tuto.setTextSize(16);
		} else if (height < 1200){
			tuto.setTextSize(18);
		} else {
			tuto.setTextSize(20);
		}
        // Each created view registers one receiver, which is matched by the single unregister in
        // onDestroyView.
        registerReceiver();
        return v;
	}

	private void registerReceiver() {
		brAlerta = new BroadcastReceiver() {
			//metodo @Override que recibe la informacion con el contexto donde se hace el broadcast y la informacion intent
			@Override
			public void onReceive(Context context, Intent intent) {
				updateAlarmas();
			}
		};

        try {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it. Older versions have no such flag. Any registration error is
            // printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(brAlerta, new IntentFilter(ALERTA_RECIBIDA), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(brAlerta, new IntentFilter(ALERTA_RECIBIDA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.unregisterReceiver(brAlerta);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateAlarmas();
	}

	public void updateAlarmas() {
		try {
			// The result is cast to ArrayList. Any exception in this method, including a failed
			// cast or query, is printed, and the views keep their previous state.
			alertas = (ArrayList<Alerta>) TussamDatabaseHelper.getInstance(getActivity()).getAlertasDao().queryForAll();

			// With no alerts the tutorial shows instead of the list.
			if (alertas.size() > 0 && activity != null) {

				// A tap on a row builds a FichaAlertaFragment for that alert and has the activity
				// switch to it.
				AlertaAdapter mAdapter = new AlertaAdapter(activity, R.layout.custom_row_alerta, alertas, alerta -> {
					FichaAlertaFragment fichaAlerta = FichaAlertaFragment.newInstance(alerta,
							false);
					activity.transitionToFragment(fichaAlerta, "FichaAlertaFragment", true,
							false);
				});

                // Runs when the adapter reports a data change. It rechecks the alertas field and
                // switches back to the tutorial once that list is empty.
                mAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        if (alertas.size() >0) {
							tutoLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
							tutoLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
						}
                    }
                });

				listView.setAdapter(mAdapter);
				// Setting an adapter does not call onChanged, so the list replaces the tutorial here.
				tutoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else if (activity != null) {
				tutoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
