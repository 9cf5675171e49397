package com.bratevio.tussam.tiempoviaje;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.server.nodosLineaResponse.NodoResponse;

import java.util.ArrayList;

/**
 * Paradas que quedan por delante del autobús, para elegir el destino del viaje. Las del sentido
 * de vuelta llevan la marca vueltaImg.
 */
public class ParadasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NodoResponse> paradas;

    public ParadasAdapter(Context context, ArrayList<NodoResponse> paradas) {
        this.context = context;
        this.paradas = paradas;
    }

    @Override
    public int getCount() {
        return paradas.size();
    }

    @Override
    public Object getItem(int position) {
        return paradas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sinoptico_paradas_layout, parent, false);
        }
        NodoResponse nodo = paradas.get(position);
        ((TextView) view.findViewById(R.id.nombreParada)).setText(nodo.getDescripcion().getTexto());
        ((ImageView) view.findViewById(R.id.imgRecorrido)).setImageResource(position == paradas.size() - 1 ? R.drawable.ic_sinoptico_fin : R.drawable.ic_sinoptico_centro);
        view.findViewById(R.id.vueltaImg).setVisibility(nodo.isSentidoVuelta() ? View.VISIBLE : View.GONE);
        return view;
    }
}
