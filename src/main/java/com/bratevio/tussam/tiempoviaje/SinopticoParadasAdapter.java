/*
 * Renders a route's stops as a vertical diagram, one row per stop with its name and a track icon.
 * The caller supplies the stop list and two flags about where the bus has been. For each position,
 * getView picks a middle segment, an end segment or a bus-marked variant of either. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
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

public class SinopticoParadasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NodoResponse> paradas;
    /**
     * When true, the first row always shows the plain middle icon, even if that stop asks for the
     * bus marker.
     */
    private boolean busInPreviousStops;
    private boolean busWasInPreviousStops;

    public SinopticoParadasAdapter(Context context, ArrayList<NodoResponse> paradas, boolean busInPreviousStops,
                                   boolean busWasInPreviousStops) {
        this.context = context;
        this.paradas = paradas;
        this.busInPreviousStops = busInPreviousStops;
        this.busWasInPreviousStops = busWasInPreviousStops;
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
        ViewHolder holder;
        View view = convertView;

        // A recycled row already carries its ViewHolder in its tag, so inflating and child lookups
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sinoptico_paradas_layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        NodoResponse nodo = paradas.get(position);
        holder.nombre.setText(nodo.getDescripcion().getTexto());

        // The first position is tested before the last, so a one-stop list gets a middle icon
        // rather than an end icon.
        if (position == 0) {

            if (busInPreviousStops) {
                holder.img.setImageResource(R.drawable.ic_sinoptico_centro);

            } else if (busWasInPreviousStops) {
                if (nodo.isMostrarSinopticoBus()){
                    holder.img.setImageResource(R.drawable.ic_sinoptico_centro_bus);
                }else{
                    holder.img.setImageResource(R.drawable.ic_sinoptico_centro);
                }

            } else {
                if (nodo.isMostrarSinopticoBus()){
                    holder.img.setImageResource(R.drawable.ic_sinoptico_centro_bus);
                }else{
                    holder.img.setImageResource(R.drawable.ic_sinoptico_centro);
                }
            }
        } else if (position == paradas.size() - 1) {
            if (nodo.isMostrarSinopticoBus()){
                holder.img.setImageResource(R.drawable.ic_sinoptico_fin_bus);
            }else{
                holder.img.setImageResource(R.drawable.ic_sinoptico_fin);
            }
        } else {
            if (nodo.isMostrarSinopticoBus()){
                holder.img.setImageResource(R.drawable.ic_sinoptico_centro_bus);
            }else{
                holder.img.setImageResource(R.drawable.ic_sinoptico_centro);
            }
        }

        return view;
    }

    /**
     * Caches the name text and track image, looked up once per inflated row.
     */
    private class ViewHolder {
        TextView nombre;
        ImageView img;

        public ViewHolder(View view) {
            nombre = view.findViewById(R.id.nombreParada);
            img = view.findViewById(R.id.imgRecorrido);
        }
    }
}
