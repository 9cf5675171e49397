/*
 * Lists the user's transport cards, one freshly inflated row per position, showing the card image,
 * name and pass name. getCount and getItem read the list passed to the constructor. Tapping a row
 * reports its card through onTarjetaSelected, and the trash icon asks for confirmation before
 * onTarjetaDeleted. The alert icon, shown when the card flags an alert, splits the card's state
 * text into EstadoTarjeta entries and hands them to the activity's notice popup.
 */
package com.bratevio.tussam.ent.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.utils.TUSSAMUtils;

import java.util.ArrayList;

public class TarjetaAdapter extends ArrayAdapter<Tarjeta> implements Filterable {

    private Context mContext;
    private OnTarjetaSelected callback;
    private ArrayList<Tarjeta> filteredData;
    private MainActivity activity;

    public TarjetaAdapter(Context mContext, MainActivity activity, int resource, ArrayList<Tarjeta> data_aux, OnTarjetaSelected callback) {
        super(mContext, resource, data_aux);
        this.callback = callback;
        this.mContext = mContext;
        this.filteredData = data_aux;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Tarjeta getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so no listener or
        // visibility from another card can carry over.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_row_tarjeta, parent, false);
        final Tarjeta tarjeta = getItem(position);
        final ImageView delete = v.findViewById(R.id.trash);

        // A null card leaves the row blank, with no listeners attached.
        if(tarjeta!=null){
            ImageView imagen = v.findViewById(R.id.img_tarjeta);
            imagen.setImageResource(tarjeta.getIdImgTarjeta(this.mContext));

            TextView nombre = v.findViewById(R.id.nombretarjeta);
            nombre.setText(tarjeta.getName());
            TextView numero = v.findViewById(R.id.numerotarjeta);
            numero.setText(tarjeta.getPassName());

            //Alerta
            ImageView alertImage = v.findViewById(R.id.alert);

            delete.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.dialog_confirmacion_borrado_tajeta)
                        .setPositiveButton(R.string.aceptar, (DialogInterface dialog, int which) -> {
                            // Runs only on the positive button; callback is used here without the
                            // null check the row click has, so it must be supplied whenever the
                            // trash icon can be tapped.
                            callback.onTarjetaDeleted(tarjeta);
                        })
                        .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                            // User cancelled the dialog
                        });
                builder.create();
                builder.show();
            });

            if(tarjeta.isShowAlert())
                alertImage.setVisibility(View.VISIBLE);
            else
                alertImage.setVisibility(View.GONE);
            alertImage.setOnClickListener((View view) -> {
                ArrayList<EstadoTarjeta> estados = new ArrayList<EstadoTarjeta>();
                // The list starts empty and is filled by splitAlertas; if it stays empty,
                // showTarjetasPopUp does nothing.
                TUSSAMUtils.splitAlertas(tarjeta.getEstado(),estados);
                showTarjetasPopUp(estados);
            });
            v.setOnClickListener((View view) -> {
                if(callback!=null) callback.onTarjetaSelected(tarjeta);
            });
        }

        return v;
    }

    private void showTarjetasPopUp(ArrayList<EstadoTarjeta> info_tarjeta) {
        if(info_tarjeta.size()>0){
            // runOnUiThread runs the popup at once when already on the UI thread, as it is inside
            // this click listener.
            activity.runOnUiThread(()->{
                activity.showAvisosPopUp(null,info_tarjeta);
            });
        }
    }

    public interface OnTarjetaSelected{
        void onTarjetaSelected(Tarjeta tarjetaSelected);
        void onTarjetaDeleted(Tarjeta tarjetaToDelete);
    }
}
