/*
 * Renders bus stops in one of four modes chosen by tipo, and filters them by stop number and name.
 * getView inflates a row per call and fills in the stop number, name and connection icons. It also
 * sets a notice icon fed by MainActivity.getAvisosForParada. Outside TYPE_SINOPTICO it wires
 * rename and delete buttons as well. Both go through dialogs that write through an ORMLite DAO
 * obtained in the constructor and then refresh the list; a rename also passes the stop to
 * MainActivity.updateGeneralData. The full list and the shown list start as one instance, and
 * ItemFilter replaces the shown list with its matches.
 */
package com.bratevio.tussam.ent.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ParadaAdapter extends ArrayAdapter<Parada> implements Filterable {

    /**
     * Values for tipo. TYPE_SINOPTICO uses its own row layout; the other three share
     * custom_row_parada and differ in which of its views are shown.
     */
    public static final int TYPE_SINOPTICO = 0;
    public static final int TYPE_FAVORITO = 1;
    public static final int TYPE_PARADA_CERCANA = 2;
    public static final int TYPE_BUSQUEDA = 3;


    /**
     * Row taps report the stop; onParadaDelete is called after a confirmed delete has removed the
     * stop from the lists and the database.
     */
    public interface OnParadaSelected {
        public void onParadaSelected(Parada parada);
        public void onParadaDelete(Parada parada);
    }

    /**
     * Receives the id of the stop whose notice icon was tapped.
     */
    public interface OnParadaAlertaSelected {
        public void onAlertaSelected(int parada);
    }

    private Context mContext;
    private ArrayList<Parada> paradas;
    private ArrayList<Parada> filteredData;
    private Linea linea;
    private ItemFilter mFilter = new ItemFilter();
    private MainActivity activity;
    private OnParadaAlertaSelected alertaCallBack;
    private OnParadaSelected callback;
    /**
     * Stays null if the helper throws in the constructor. Rename and delete then end in their own
     * catch blocks, which only print the exception.
     */
    private Dao<Parada, Integer> paradasDao;
    private int tipo;

    public ParadaAdapter(@NonNull MainActivity context, int tipo, int resource, @NonNull final ArrayList<Parada> objects,
                         Linea l, OnParadaAlertaSelected alertaCallBack, OnParadaSelected callback) {
        super(context, resource, objects);
        this.activity = context;
        this.tipo = tipo;
        this.callback = callback;
        this.mContext = context;
        this.paradas = objects;
        // Same instance as paradas until the first filter run.
        this.filteredData = objects;
        this.linea = l;
        this.alertaCallBack = alertaCallBack;

        TussamDatabaseHelper tussamDatabaseHelper = TussamDatabaseHelper.getInstance(context);
        try {
            paradasDao = tussamDatabaseHelper.getParadasDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // A new row is inflated on every call, so every view starts from the layout's defaults.
        if (tipo == TYPE_SINOPTICO) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.custom_row_parada_sinoptico, parent, false);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.custom_row_parada, parent, false);
        }

        final View rowFinal = row;
        final Parada parada = getItem(position);
        if (parada != null) {
            if (tipo == TYPE_SINOPTICO) {

                ImageView iconoParada = rowFinal.findViewById(R.id.icono);
                iconoParada.setVisibility(View.VISIBLE);
                // Start, middle and end icons follow list positions, so they are drawn only while
                // no filter has removed stops; a filtered list keeps the icon's space but hides
                // it. With 10 stops, position 0 gets the start icon, 9 the end icon and 1 to 8 the
                // middle one.
                if (filteredData.size() == paradas.size()) {
                    if (position == 0) {
                        iconoParada.setImageResource(R.drawable.ic_sinoptico_inicio);
                    } else if (position == paradas.size() - 1) {
                        iconoParada.setImageResource(R.drawable.ic_sinoptico_fin);
                    } else {
                        iconoParada.setImageResource(R.drawable.ic_sinoptico_centro);
                    }
                    // linea.getColor() must return a string Color.parseColor accepts, such as
                    // "#RRGGBB", or parseColor throws.
                    iconoParada.setColorFilter(Color.parseColor(linea.getColor()));
                } else {
                    iconoParada.setVisibility(View.INVISIBLE);
                }

                TextView numParada = rowFinal.findViewById(R.id.numeroparada);

                numParada.setText(mContext.getResources().getString(R.string.parada_numero) + " " +parada.getId_parada());

                TextView horaPasoParada = rowFinal.findViewById(R.id.horapasoparada);
                // A dash in either time means there are no passing hours, and the line is hidden.
                if(parada.getHoraInicio().equals("-") || parada.getHoraFin().equals("-")) {
                    horaPasoParada.setVisibility(View.GONE);
                } else {
                    horaPasoParada.setVisibility(View.VISIBLE);
                    horaPasoParada.setText(mContext.getResources().getString(R.string.horadepasode) + " " + parada.getHoraInicio() + "-" + parada.getHoraFin());
                }

                ImageView alertaImage = rowFinal.findViewById(R.id.alertImage);

                // Unlike the shared block below, this branch also makes the icon visible when
                // notices exist.
                ArrayList<?> adv = activity.getAvisosForParada(parada.getId_parada());

                if (adv.size() == 0) {
                    alertaImage.setVisibility(View.GONE);
                } else {
                    alertaImage.setVisibility(View.VISIBLE);
                }
                alertaImage.setOnClickListener(view -> {
                    alertaCallBack.onAlertaSelected(parada.getId_parada());
                });




            } else {

                TextView numParada = rowFinal.findViewById(R.id.numeroparada);

                // The empty-string prefix turns the stop id into text.
                numParada.setText("" + parada.getId_parada());

                TextView distanciaParada = rowFinal.findViewById(R.id.distanciaparada);
                ImageView btnEditar = rowFinal.findViewById(R.id.btn_editar_nombre);
                ImageView btnBorrar = rowFinal.findViewById(R.id.btn_borrar_parada_favorita);
                // Both listeners are set in every non-TYPE_SINOPTICO mode. TYPE_BUSQUEDA hides
                // both buttons, while TYPE_PARADA_CERCANA leaves them as the layout defines them.
                btnEditar.setOnClickListener(view -> {
                    mostrarDialogNombre(parada);
                });
                btnBorrar.setOnClickListener(view -> {
                    mostrarDialogBorradoParada(parada);
                });
                if (tipo == TYPE_FAVORITO) {
                    distanciaParada.setVisibility(View.GONE);
                    btnEditar.setVisibility(View.VISIBLE);
                    btnBorrar.setVisibility(View.VISIBLE);
                    btnEditar.setContentDescription(activity.getString(R.string.edit_parada_fav));
                    btnBorrar.setContentDescription(activity.getString(R.string.delete_parada_fav));
                } else if(tipo == TYPE_BUSQUEDA){
                    distanciaParada.setVisibility(View.GONE);
                    btnEditar.setVisibility(View.GONE);
                    btnBorrar.setVisibility(View.GONE);
                } else {
                    // The cast truncates before rounding, so a distance of 12.7 shows as "12 m".
                    int dist = Math.round((int)parada.getDistancia());
                    distanciaParada.setText(dist + " m");
                }
            }

            TextViewFormato nombreParada = rowFinal.findViewById(R.id.nombreparada);
            nombreParada.setTextFormato(parada.getNombre());

            LinearLayout iconosCorrespondencias = rowFinal.findViewById(R.id.correspondenciasLayout);
            // TYPE_FAVORITO rows show the icons from generarIconosFiltros; every other mode shows
            // the stop's connections.
            if(tipo==TYPE_FAVORITO) {
                parada.generarIconosFiltros(iconosCorrespondencias, mContext, null);
            } else {
                parada.generarIconosCorrespondencias(iconosCorrespondencias, mContext, null);
            }

            // The notice view's id differs between the two row layouts.
            ImageView alertaImage = rowFinal.findViewById(tipo == TYPE_SINOPTICO ? R.id.alertImage : R.id.alertaImage);

            ArrayList<?> adv = activity.getAvisosForParada(parada.getId_parada());

            if (adv.size() == 0) {
                alertaImage.setVisibility(View.GONE);
            }
            alertaImage.setOnClickListener(view -> {
                alertaCallBack.onAlertaSelected(parada.getId_parada());
            });
        }

        // Set even when parada is null, in which case the callback receives null.
        rowFinal.setOnClickListener(v -> {
            if (callback != null) {
                callback.onParadaSelected(parada);
            }
        });
        return row;
    }




    @Override
    public Filter getFilter() {
        return mFilter;
    }


    /**
     * Opens a rename dialog prefilled with getSoloNombre, or with getNombre when that is empty.
     */
    private void mostrarDialogNombre (Parada parada) {

        try {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View prompt = li.inflate(R.layout.custom_dialog_renombrar_parada, activity.findViewById(R.id.layout_root));
            final EditText nombreParada = prompt.findViewById(R.id.nombre_parada);
            if(parada.getSoloNombre().equals("")){
                nombreParada.setText(parada.getNombre());
            } else {
                nombreParada.setText(parada.getSoloNombre());
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(prompt)
                    .setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The accept button exists only in the dialog's inflated view, so it is looked up
            // after show().
            LinearLayout aceptar = dialog.findViewById(R.id.aceptar);
            aceptar.setOnClickListener(view -> {
                String nombre = nombreParada.getText().toString();
                // An empty name shows an alert and leaves the dialog open so the user can try
                // again.
                if (nombre.isEmpty()) {
                    TUSSAMUtils.alert(activity.getResources().getString(R.string.atencion), activity.getResources().getString(R.string.nombre_vacio), activity);
                } else {
                    cambiarNombreParada(parada, nombre);
                    dialog.dismiss();
                    // This local list shadows the field. It holds only the renamed stop, flagged
                    // as updated and favourite, and goes to MainActivity with two empty lists.
                    ArrayList<Parada> paradas = new ArrayList<>();
                    parada.setUpdate(true);
                    parada.setFavorita(true);
                    paradas.add(parada);
                    activity.updateGeneralData(paradas, new ArrayList<>(), new ArrayList<>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation, then removes the stop with pr's id from the full list by index, from
     * the shown list by remove(Object), and from the database. The adapter and the callback are
     * then notified.
     */
    private void mostrarDialogBorradoParada(final Parada pr) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(R.string.mensaje_borrar_parada_favoritos)
                .setPositiveButton(R.string.aceptar, (dialog, id) -> {
                    int index = 0;
                    // Finds the first entry whose stop id equals pr's, comparing ids with !=.
                    while (index < paradas.size() && paradas.get(index).getId_parada() != pr.getId_parada()) {
                        index++;
                    }
                    if (paradas.get(index).getId_parada() == pr.getId_parada()) {
                        try {
                            // The list entries are removed first; an exception from the DAO delete
                            // skips the refresh and the delete callback.
                            paradas.remove(index);
                            filteredData.remove(pr);
                            paradasDao.delete(pr);
                            ParadaAdapter.this.notifyDataSetChanged();
                            callback.onParadaDelete(pr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {

                });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Sets the new name on pr in memory before persisting it. createOrUpdate inserts or updates by
     * id, and on failure the exception is printed while pr keeps the new name.
     */
    private void cambiarNombreParada(Parada pr, String nombre) {
        try {
            pr.setNombre(nombre);
            paradasDao.createOrUpdate(pr);
            ParadaAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-cased with the default locale; the stop text is lower-cased the same way
            // below.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each run scans the full list, not the current matches.
            final List<Parada> list = paradas;
            int count = list.size();
            final ArrayList<Parada> nlist = new ArrayList<Parada>(count);
            Parada parada;
            for (int i = 0; i < count; i++) {
                parada = list.get(i);
                // Each stop is matched on its number and name joined by a space, so a query can
                // hit either one or span both, as in "12 pl".
                String identificadorParada = parada.getId_parada() + " " + parada.getNombre();
                //Borramos todos los ceros al principio del numero de parada
                filterString = filterString.replaceFirst("^0+(?!$)","");
                if (identificadorParada.toLowerCase().contains(filterString)) {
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
            filteredData = (ArrayList<Parada>) results.values;
            // An empty match list invalidates the data set instead of only reporting a change.
            if(results.count > 0){
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
