/*
 * Lists every stop stored in the local database, built once when the view is created. Each
 * NodosVersion row is wrapped in a Parada and given to a ParadaAdapter in search mode. This
 * fragment handles taps on a stop's alerts, and a callback set from outside handles stop
 * selection.
 */
package com.bratevio.tussam.favoritos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.NodosVersion;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.adapters.ParadaAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.utils.AccesibleListFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusquedaParadaFragment extends AccesibleListFragment implements ParadaAdapter.OnParadaAlertaSelected {

	public static final String TAG = "BusquedaParadaFragment";
	private MainActivity activity;

	private ParadaAdapter adapter;
	public TussamDatabaseHelper db;
	private ParadaAdapter.OnParadaSelected callbackSelectParada;

	public BusquedaParadaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached here because onViewCreated runs after this method and uses the activity for the
		// background colour and the adapter.
		activity = (MainActivity) getActivity();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(ContextCompat.getColor(activity, R.color.blanco));
		try {
			db = TussamDatabaseHelper.getInstance(getActivity());
			// Loads the whole table at once. On SQLException the trace is printed, no adapter is
			// set and the list is never shown.
			List<NodosVersion> paradasDB = db.getNodosVersionDao().queryForAll();
			ArrayList<Parada> paradas = new ArrayList<Parada>();
			for (NodosVersion parada : paradasDB) {
				paradas.add(new Parada(parada));
			}
			Log.d("nodosversion", "nodosversion " + paradas.size());
			// callbackSelectParada is read only at this point, so setCallbackSelectParada must be
			// called before the view is created. A later call does not reach the adapter.
			adapter = new ParadaAdapter(activity, ParadaAdapter.TYPE_BUSQUEDA,
					R.layout.custom_row_parada_sinoptico, paradas, null, this,
					callbackSelectParada);
			getListView().setAdapter(adapter);
			// Replaces the list fragment's progress indicator with the filled list.
			setListShown(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	Menu menuReference;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Shows the QR reader menu item while this fragment is resumed. Any failure here is
			// printed and ignored.
			menuReference.findItem(R.id.action_lector_qr).setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			menuReference.findItem(R.id.action_lector_qr).setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAlertaSelected(int idParada) {
		// Looks up the notices for the tapped stop's id and shows them in the activity's popup.
		ArrayList<AvisoResponse> avisos = activity.getAvisosForParada(idParada);
		activity.showAvisosPopUp(avisos, null);
	}

	public ParadaAdapter getAdapter() {
		return adapter;
	}

	void setCallbackSelectParada(ParadaAdapter.OnParadaSelected callbackSelectParada) {
		this.callbackSelectParada = callbackSelectParada;
	}
}
