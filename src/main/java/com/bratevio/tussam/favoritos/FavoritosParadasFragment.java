/*
 * Shows the stops the activity holds as favourites, or a tutorial panel when there are none.
 * updateUI rebuilds the adapter from scratch on every resume. Selecting a stop opens its detail
 * fragment. Deleting a stop marks it as not favourite and hands it to the activity's
 * updateGeneralData.
 */
package com.bratevio.tussam.favoritos;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.adapters.ParadaAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.TalkBackUtils;

import java.util.ArrayList;

public class FavoritosParadasFragment extends AccesibleFragment implements ParadaAdapter.OnParadaAlertaSelected {

    public static final String TAG = "FavoritosListFragment";
    private MainActivity activity;
    private ListView listView;
	private LinearLayout tutoLayout;

    public FavoritosParadasFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favoritos_list, container, false);

		TalkBackUtils.removeInfo(v);
        // requireActivity throws if the fragment is not attached, so activity is never null after
        // this line.
        activity = (MainActivity) requireActivity();

        listView = v.findViewById(R.id.list);
		TextView tuto = v.findViewById(R.id.tuto1);
		tutoLayout = v.findViewById(R.id.tutoLayout1);

		tuto.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "fonts/Comic Sans MS.ttf"));

		// Same sizing rule as the alerts tab: under 1000 pixels gives 16, under 1200 gives 18,
		// anything else gives 20.
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;

		if (height < 1000) {
			tuto.setTextSize(16);
		} else if (height < 1200){
			tuto.setTextSize(18);
		} else {
			tuto.setTextSize(20);
		}
        return v;
    }

    
    @Override
    public void onResume() {
      super.onResume();
		updateUI();
    }

    public void updateUI() {
        // updateUI is public and can be called before onCreateView has found the views. In that
        // case it does nothing.
        if (listView == null || tutoLayout == null) {
            return;
        }
        // This list is also captured by the delete callback below, which checks its size.
        ArrayList<Parada> favoritas = activity.getParadasFavoritas();
        
        try {
        if (favoritas.size() == 0) {
            listView.setVisibility(View.GONE);
            tutoLayout.setVisibility(View.VISIBLE);
        } else {
            
            ParadaAdapter adapter = new ParadaAdapter(activity, ParadaAdapter.TYPE_FAVORITO, R.layout.custom_row_parada_sinoptico,
                    favoritas, null, this, new ParadaAdapter.OnParadaSelected() {
                 @Override
                 public void onParadaSelected(Parada parada) {
					 Log.d("selecionada", "seleccionada " + parada.toString());
				  FichaParadaFragment fichaParada = FichaParadaFragment.newInstance(null, parada);
				  activity.transitionToFragment(fichaParada, "FichaParadaFragment", true, false);
                 }

				@Override
				public void onParadaDelete(final Parada p) {
					// The tutorial comes back only if the captured favourites list is already
					// empty when the callback runs.
					if (favoritas.size() == 0) {
						listView.setVisibility(View.GONE);
						tutoLayout.setVisibility(View.VISIBLE);
					}

					ArrayList<Parada> paradas = new ArrayList<Parada>();
					// The stop is flagged as neither favourite nor to update. It is then sent as a
					// one-element list, with empty lists for the other two arguments.
					p.setUpdate(false);
					p.setFavorita(false);
					paradas.add(p);
					activity.updateGeneralData(paradas, new ArrayList<>(),
							new ArrayList<>());

				}
             });
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
			tutoLayout.setVisibility(View.GONE);
        }
        
        } catch (Exception e) {
            // Any exception while building the adapter is printed, and the views keep their
            // previous state.
            e.printStackTrace();
        }
    }

	@Override
	public void onAlertaSelected(int idParada) {
		ArrayList<AvisoResponse> avisos = activity.getAvisosForParada(idParada);
		activity.showAvisosPopUp(avisos, null);
	}
}
