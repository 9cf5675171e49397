/*
 * Reuses the row layout and data of SinopticoParadasAdapter for a list of nodes, and adds only the
 * visibility of the vueltaImg mark on each row.
 */
package com.bratevio.tussam.tiempoviaje;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.server.nodosLineaResponse.NodoResponse;

import java.util.ArrayList;

/**
 * Paradas que quedan por delante del autobús, para elegir el destino del viaje. Las del sentido
 * de vuelta llevan la marca vueltaImg.
 */
public class ParadasAdapter extends SinopticoParadasAdapter {

    public ParadasAdapter(Context context, ArrayList<NodoResponse> paradas) {
        super(context, paradas, false, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        NodoResponse nodo = (NodoResponse) getItem(position);
        // Visibility is set both ways because super.getView may return a recycled row that still
        // shows the mark from another node; the row layout must contain vueltaImg.
        view.findViewById(R.id.vueltaImg).setVisibility(nodo.isSentidoVuelta() ? View.VISIBLE : View.GONE);
        return view;
    }
}
