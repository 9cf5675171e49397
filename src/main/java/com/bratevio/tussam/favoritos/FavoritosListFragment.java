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

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.adapters.ParadaAdapter;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;

import java.sql.SQLException;
import java.util.ArrayList;

// Esta clase un Fragment que se usa para mostrar una lista de paradas favoritas en la aplicación
public class FavoritosListFragment extends Fragment {

    public FavoritosListFragment() {
        // Required empty public constructor
    }

    public static final String TAG = "FavoritosListFragment";

    private MainActivity activity;
    private ListView listView;
    private LinearLayout tutoLayout;

    // Método que toma el inflador de diseño, el contenedor del diseño y el estado guardado como parámetros
    //Inicializa la vista de la pantalla de lista de paradas favoritas y establece sus atributos.
    // Retorna:
    // La vista inicializada de la pantalla de lista de paradas favoritas.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favoritos_list, container, false);
        // The host must be a MainActivity, or this cast throws.
        activity = (MainActivity) getActivity();

        listView = layout.findViewById(R.id.list);
        TextView tutoText = layout.findViewById(R.id.tuto1);
        tutoLayout = layout.findViewById(R.id.tutoLayout1);

        tutoText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Comic Sans MS.ttf"));

        // The size tiers use the whole device's screen height in pixels from the system resources,
        // not this fragment's own size. For example, a height of 1100 gives 18 sp, and 1200 or
        // more gives 20 sp.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Tamaño del texto del tutorial según la altura de la pantalla
        if(height < 1000) {
            tutoText.setTextSize(16);
        }
        else if(height < 1200) {
            tutoText.setTextSize(18);
        }
        else {
            tutoText.setTextSize(20);
        }

        return layout;
    }


    // Este método se ejecuta cuando el fragmento se vuelve visible para el usuario. En este método, se recuperan las paradas favoritas de la base de datos y se muestran en una lista.
    // Si la lista de paradas favoritas está vacía, se muestra un tutorial en lugar de la lista.
    @Override
    public void onResume() {
        super.onResume();

        // The query runs on every resume, so the list is rebuilt each time the user comes back to
        // this screen.
        TussamDatabaseHelper dbHandler = TussamDatabaseHelper.getInstance(getActivity());
        try {
            // This cast throws ClassCastException if the DAO returns any List type other than
            // ArrayList.
            ArrayList<Parada> list = (ArrayList<Parada>) dbHandler.getParadasDao().queryForAll();

            // Each branch sets both the list's and the tutorial's visibility, so the screen stays
            // correct when favourites appear or disappear between resumes.
            if(list.size() == 0) {
                listView.setVisibility(View.GONE);
                tutoLayout.setVisibility(View.VISIBLE);
            }
            else {
                ParadaAdapter adapterParada = new ParadaAdapter(activity, ParadaAdapter.TYPE_FAVORITO, R.layout.custom_row_parada_sinoptico, list, null, null, new ParadaAdapter.OnParadaSelected() {
                    @Override
                    public void onParadaSelected(Parada parada) {
                        Log.d("selecionada", "seleccionada " + parada.toString());
                        FichaParadaFragment fragment = FichaParadaFragment.newInstance(null, parada);
                        activity.transitionToFragment(fragment, "FichaParadaFragment", true, false);
                    }

                    @Override
                    public void onParadaDelete(Parada parada) {
                    }
                });
                listView.setAdapter(adapterParada);
                listView.setVisibility(View.VISIBLE);
                tutoLayout.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
