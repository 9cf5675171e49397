/*
 * Lists bus lines with their icon, name, operating hours and a notice icon, and filters them by
 * name. The constructor points both the full list and the shown list at the same list. getCount,
 * getItem and getView read the shown list, which ItemFilter replaces with a new list of matches.
 * Row taps go to OnLineaSelected; taps on the notice icon go to OnAlertaPressed with the line's
 * macro. The notices themselves come from MainActivity.getAvisosForLinea.
 */
package com.bratevio.tussam.ent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.utils.text.TextViewFormato;

import java.util.ArrayList;
import java.util.List;

public class LineaAdapter extends ArrayAdapter<Linea> implements Filterable {

    /**
     * Receives the macro of the line whose notice icon was tapped.
     */
    public interface OnAlertaPressed {
        public void onAlertaPressed(int linea);
    }

    public interface OnLineaSelected {
        public void onLineaSelected(Linea linea);
    }

    private Context mContext;
    private ArrayList<Linea> lineas;
    /**
     * Starts as the same instance as lineas and becomes a separate list after the first filter
     * run.
     */
    private ArrayList<Linea> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    private OnLineaSelected callback;
    private OnAlertaPressed alertaCallback;
    private MainActivity activity;

    public LineaAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Linea> objects, OnAlertaPressed alertaCallback, MainActivity activity, OnLineaSelected callback) {
        super(context, resource, objects);
        this.callback = callback;
        this.mContext = context;
        this.lineas = objects;
        this.filteredData = lineas;
        this.activity = activity;
        this.alertaCallback = alertaCallback;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Linea getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call, so the icon container is empty before addView.
        row = inflater.inflate(R.layout.custom_row_linea, parent, false);
        final View rowFinal = row;
        final Linea linea = getItem(position);
        if (linea != null) {

            LinearLayout iconoLinea = rowFinal.findViewById(R.id.icono);
            iconoLinea.addView(linea.generarIconoLinea(40, mContext, false, false));

            TextViewFormato tvNombreLinea = rowFinal.findViewById(R.id.nombrelinea);
            tvNombreLinea.setTextFormato(linea.getNombre());
            TextView tvDetalleLinea = rowFinal.findViewById(R.id.detallelinea);
            tvDetalleLinea.setText(linea.getHorarioFuncionamiento());

            ImageView alertaImage = rowFinal.findViewById(R.id.alertaLineaImage);

            // An empty list hides the icon; otherwise the icon keeps the visibility set in the
            // layout.
            ArrayList avisos = activity.getAvisosForLinea(linea.getMacro());

            if (avisos.size() == 0) {
                alertaImage.setVisibility(View.GONE);
            }

            alertaImage.setOnClickListener(v -> {
                alertaCallback.onAlertaPressed(linea.getMacro());
            });
        }

        // Set even when linea is null, in which case the callback receives null.
        rowFinal.setOnClickListener(v -> {
            if(callback!=null) {
                callback.onLineaSelected(linea);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        /**
         * Filter calls this on a worker thread and hands the result to publishResults; constraint
         * is dereferenced, so it must be non-null.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and the names are lower-cased with the default locale, so the match
            // ignores case.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each run scans the full list rather than the current matches, so both narrowing and
            // widening a query start from all lines.
            final List<Linea> list = lineas;
            int count = list.size();
            final ArrayList<Linea> nlist = new ArrayList<Linea>(count);
            Linea linea;
            for (int i = 0; i < count; i++) {
                linea = list.get(i);

                // A line with no name is kept only for an empty query; any other line is kept when
                // its name contains the query, so "ar" keeps every name containing "ar".
                if (linea.getNombre() == null ? filterString.isEmpty() : linea.getNombre().toLowerCase().contains(filterString)) {
                    nlist.add(linea);
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the shown list is swapped before the ListView is told to
            // redraw.
            filteredData = (ArrayList<Linea>) results.values;
            notifyDataSetChanged();
        }
    }
}
