/*
 * Backs a list of bus stops whose rows can be swiped, tapped or searched. generateView inflates a
 * row layout chosen by tipo, and fillValues binds one stop into it, while getCount and getItem
 * read filteredData, the subset the view shows. ItemFilter builds that subset from paradas by a
 * text match on number and name, and updateData refills both lists. Taps on a stop or its notice
 * icon go to the supplied callbacks; a swipe that opens a row reports its stop through callback2
 * and then closes the open rows.
 */
package com.bratevio.tussam.ent.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.text.TextViewFormato;

import java.util.ArrayList;
import java.util.List;

public class ParadaAdapterSwipe extends BaseSwipeAdapter implements Filterable {

    //Control de visualización
    private static final int TYPE_SINOPTICO = 0, TYPE_FAVORITO = 1;
    private Context mContext;
    /**
     * Picks the row layout and fields: TYPE_SINOPTICO draws the route diagram and passing times,
     * TYPE_FAVORITO hides the distance and shows filter icons, and any other value shows the
     * distance in metres.
     */
    private int tipo;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * paradas holds every stop and filteredData the ones on screen; they start as the same list,
     * and each published filter replaces filteredData with a new one.
     */
    private ArrayList<Parada> paradas, filteredData;
    private OnParadaSelected callback;
    private OnParadaSelectedSwipe callback2;
    private Linea linea;
    private LineaAdapter.OnAlertaPressed alertaCallback;
    private MainActivity activity;
    /**
     * Shared by all rows, so while one row counts as open a further onOpen is ignored until
     * onClose clears it.
     */
    private boolean mIsOpen =false;

    public ParadaAdapterSwipe(Context context, int tipo, ArrayList<Parada> paradas, Linea linea, MainActivity actividad, LineaAdapter.OnAlertaPressed alertaCallback, OnParadaSelected callback, OnParadaSelectedSwipe callback2) {
        super();
        this.tipo = tipo;
        this.callback = callback;
        this.mContext = context;
        // A copy: updateData empties this list, which must not empty the caller's.
        this.paradas = new ArrayList<>(paradas);
        filteredData = this.paradas;
        this.linea = linea;
        this.callback2 = callback2;
        this.alertaCallback = alertaCallback;
        this.activity =  actividad;
    }

    /**
     * After a filter has been published the two lists are separate, so both receive every stop and
     * the earlier search no longer limits what is shown; while they are still one list, clearing
     * filteredData just empties and refills it.
     */
    public void updateData(ArrayList<Parada> data){
        if(data==null) return;
        paradas.clear();
        paradas.addAll(data);
        filteredData.clear();
        filteredData.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Parada getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_id;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The position is not needed here because fillValues binds the data; only tipo decides the
        // layout.
        return getView(parent);
    }

    @Override
    public void fillValues(int position, final View convertView) {
        final Parada parada = getItem(position);
        if (null == parada)
            return;

        SwipeLayout layout = convertView.findViewById(getSwipeLayoutResourceId(position));
        // A reused row already has its listener, which reads the stop from this tag.
        boolean conListener = layout.getTag() != null;
        layout.setTag(parada);
        if (!conListener) layout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // Opening works as a gesture rather than a revealed menu: the stop is reported
                // once and the rows are closed again at once.
                if (!mIsOpen) {
                    mIsOpen = true;
                    Parada parada_ = (Parada)swipeLayout.getTag();
                    Log.d("open", "CLIC OPEN " + parada_.getId_parada());
                    if(callback2 != null) callback2.onParadaSelectedSwipe(parada_);
                    closeAllItems();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                mIsOpen = false;
            }
        });

        // The click listener is set again on every bind, so a reused row reports the stop it
        // currently shows.
        LinearLayout fichaParada = convertView.findViewById(R.id.ficha_parada);

        //add a callback
        fichaParada.setOnClickListener((View view) -> {
            if(callback!=null) callback.onParadaSelected(parada);
        });

        // Establecemos la información
        TextViewFormato nombre = convertView.findViewById(R.id.nombreparada);
        nombre.setTextFormato(parada.getNombre());

        //Establecemos los iconos de correspondencia
        LinearLayout corr = convertView.findViewById(R.id.correspondenciasLayout);

        if(tipo == TYPE_SINOPTICO){
            ImageView croquis = convertView.findViewById(R.id.icono);
            croquis.setVisibility(View.VISIBLE);
            // Si hay todas las paradas, mostramos el icono de sinoptico.
            if(filteredData.size() == paradas.size()){
                //Establecemos la imagen del icono.
                if(position == 0){
                    // With five unfiltered stops, position 0 gets the start piece, position 4 the
                    // end piece and positions 1 to 3 the middle piece, so the pieces join into one
                    // line.
                    croquis.setImageResource(R.drawable.ic_sinoptico_inicio);}
                else if(position == paradas.size()-1)
                    croquis.setImageResource(R.drawable.ic_sinoptico_fin);
                else
                    croquis.setImageResource(R.drawable.ic_sinoptico_centro);

                // The line colour must be a string Color.parseColor accepts, such as #RRGGBB, or
                // this throws IllegalArgumentException.
                croquis.setColorFilter(Color.parseColor(linea.getColor()));
            }
            else // En cualquier otro caso -> lo ocultamos. El sitio se reserva.
                croquis.setVisibility(View.INVISIBLE);

            // Identificador parada
            TextView idparada = convertView.findViewById(R.id.numeroparada);
            idparada.setText(mContext.getResources().getString(R.string.parada_numero)+" "+parada.getId_parada());

            // Hora de paso de la parada
            TextView pasoparada = convertView.findViewById(R.id.horapasoparada);
            // A "-" in either time means no passing time is known, so the whole text is hidden
            // rather than showing a half range.
            if(parada.getHoraInicio().equals("-") || parada.getHoraFin().equals("-"))
                pasoparada.setVisibility(View.GONE);
            else{
                pasoparada.setVisibility(View.VISIBLE);
                pasoparada.setText(mContext.getResources().getString(R.string.horadepasode)+" "+ parada.getHoraInicio()+"-"+parada.getHoraFin());
            }

            //Alerta
            ImageView alertImage = convertView.findViewById(R.id.alertImage);
            // The notice icon appears only when the activity holds at least one notice for this
            // stop number.
            if(this.activity.getAvisosForParada(parada.getId_parada()).size() == 0)
                alertImage.setVisibility(View.GONE);
            else
                alertImage.setVisibility(View.VISIBLE);
            alertImage.setOnClickListener((View view) -> {
                // alertaCallback is called without a null check, so it must be supplied whenever
                // notices can be shown.
                alertaCallback.onAlertaPressed(parada.getId_parada());
            });
        }
        else{
            // Identificador parada
            TextView idparada = convertView.findViewById(R.id.numeroparada);
            // The non-diagram layout shows the bare stop number without the label.
            idparada.setText(""+parada.getId_parada());

            TextView distancia = convertView.findViewById(R.id.distanciaparada);
            // The view stays GONE once hidden, which is fine because tipo is fixed for the
            // adapter's life.
            if(tipo == TYPE_FAVORITO)
                distancia.setVisibility(View.GONE);
            else
                distancia.setText(Math.round((int) parada.getDistancia()) + " m");

            // This layout names its notice icon alertaImage, unlike alertImage in the diagram
            // layout.
            ImageView alertImage= convertView.findViewById(R.id.alertaImage);
            if(activity.getAvisosForParada(parada.getId_parada()).size() == 0)
                alertImage.setVisibility(View.GONE);
            else
                alertImage.setVisibility(View.VISIBLE);
            alertImage.setOnClickListener((View v) -> {
                alertaCallback.onAlertaPressed(parada.getId_parada());
            });
        }

        if(tipo == TYPE_FAVORITO)
            parada.generarIconosFiltros(corr, mContext,null);
        else
            parada.generarIconosCorrespondencias(corr, mContext,null);

    }

    private View getView(ViewGroup parent){
        // The diagram row layout is used only for TYPE_SINOPTICO; every other type shares the
        // general row.
        return (tipo == TYPE_SINOPTICO) ?
                LayoutInflater.from(mContext).inflate(R.layout.custom_row_parada_sinoptico, parent, false) :
                LayoutInflater.from(mContext).inflate(R.layout.custom_row_parada, parent, false);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public interface OnParadaSelected{
        void onParadaSelected(Parada paradaSelected);
    }

    public interface OnParadaSelectedSwipe{
        void onParadaSelectedSwipe(Parada paradaSelected);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // An empty constraint matches every stop, which brings filteredData back to full size
            // and the diagram icons back.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Parada> list = paradas;

            int count = list.size();
            final ArrayList<Parada> nlist = new ArrayList<Parada>(count);

            Parada parada;

            for (int i = 0; i < count; i++) {
                parada = list.get(i);
                // Number and name are joined with a space, so "120 pl" matches stop 120 whose name
                // begins with "Pl", and "12" matches any number or name containing 12.
                if ((parada.getId_parada()+" "+parada.getNombre()).toLowerCase().contains(filterString)) {
                    nlist.add(parada);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replacing the list instead of changing it in place leaves paradas intact for the
            // next search.
            filteredData = (ArrayList<Parada>) results.values;

            // With no matches the list is invalidated rather than just refreshed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }
}
