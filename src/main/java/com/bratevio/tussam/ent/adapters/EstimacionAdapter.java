/*
 * Shows a list of bus arrival estimates. Each row has a line icon, a destination, a time text and
 * two buttons, and both buttons report to one OnItemClick listener. getView reuses recycled rows
 * through a ViewHolder and decides whether to show the disability notice button. It then fills the
 * row through actionSeguimientoViaje and getTime. The notice button is shown only when
 * AvisoConductorUtils reports both the disability role and an active notice button, and only for
 * the first row rendered for each line macro; lineaYaConAviso records these macros in a list the
 * adapter keeps. The item from the last notice tap is kept for getEstimacion.
 */
package com.bratevio.tussam.ent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.utils.AvisoConductorUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;

import java.util.ArrayList;
import java.util.Locale;

public class EstimacionAdapter extends ArrayAdapter<Estimacion> {

    /**
     * Receives row taps: the follow button reports only the estimate, and the notice button also
     * passes the tapped view to the caller.
     */
    public interface OnItemClick {

        void onItemBusClick(Estimacion estimacion);

        void onItemDisabilityClick(Estimacion estimacion, AppCompatImageView button);
    }

    private Context mContext;
    private ArrayList<Estimacion> estimaciones;

    private OnItemClick listener;
    /**
     * Set only when the notice button is tapped while a listener is present, and read back by
     * getEstimacion; it is null until then.
     */
    private Estimacion clickItem;

    /**
     * Macros of lines that already got a visible notice button. It grows as rows are rendered, and
     * nothing in this class clears it.
     */
    private ArrayList<Integer> lineasConAvisoConductor;

    public EstimacionAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Estimacion> objects,
                             boolean showAviso, int idLinea, Estimacion est) {
        super(context, resource, objects);
        this.mContext = context;
        this.estimaciones = objects;
        this.lineasConAvisoConductor = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return estimaciones.size();
    }

    @Override
    public Estimacion getItem(int position) {
        return estimaciones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView attaches the returned row itself.
            row = inflater.inflate(R.layout.custom_row_estimacion, parent, false);
            holder  = new ViewHolder();
            // Only the notice button is cached in the holder; the icon, texts and follow button
            // are looked up again on every call.
            holder.buttonAccesibility = row.findViewById(R.id.btn_aviso_discapacidad);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Estimacion est = getItem(position);
        if (AvisoConductorUtils.rolDiscapacidad(mContext) && AvisoConductorUtils.botonAvisoActivo(mContext)) {
            // lineaYaConAviso stores the macro as a side effect. A later call for the same macro
            // therefore hides the button, whether it comes from another row of that line or from
            // the same row rendered again.
            if (!lineaYaConAviso(est)) {
                holder.buttonAccesibility.setVisibility(View.VISIBLE);
                holder.buttonAccesibility.setOnClickListener(v -> {
                    if (this.listener != null) {
                        // The item is read by position at tap time, so the listener gets whatever
                        // the list holds at that position when tapped.
                        clickItem = getItem(position);
                        listener.onItemDisabilityClick(clickItem, holder.buttonAccesibility);
                    }
                });
            } else {
                holder.buttonAccesibility.setVisibility(View.GONE);
            }
        } else {
            holder.buttonAccesibility.setVisibility(View.GONE);
        }

        if (est != null) {
            LinearLayout iconoLinea = row.findViewById(R.id.icono);
            // A recycled row still holds the previous line's icon, so the container is emptied
            // before the new icon is added.
            iconoLinea.removeAllViews();
            iconoLinea.addView(est.getLinea().generarIconoLinea(40, mContext, false, false));
            TextViewFormato tvDestino = row.findViewById(R.id.estimaciondestino);
            TextView tvEstimaciontiempo = row.findViewById(R.id.estimaciontiempo);
            AppCompatImageView followButton = row.findViewById(R.id.btn_seguimiento_viaje);
            actionSeguimientoViaje(position, followButton);
            getTime(est, tvDestino, tvEstimaciontiempo, followButton);
        }

        return row;
    }

    /**
     * Returns true if this line's macro was already recorded. Otherwise it records the macro and
     * returns false, so for each macro only the first call returns false.
     */
    private boolean lineaYaConAviso(Estimacion est) {
        if (lineasConAvisoConductor.contains(est.getLinea().getMacro())) {
            return true;
        }
        lineasConAvisoConductor.add(est.getLinea().getMacro());
        return false;
    }

    private void actionSeguimientoViaje(final int position, AppCompatImageView followButton) {
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows.
        followButton.setOnClickListener(v -> {
            if (this.listener != null) {
                listener.onItemBusClick(getItem(position));
            }
        });
    }

    private void getTime(Estimacion est, TextViewFormato tvDestino, TextView tvEstimaciontiempo, AppCompatImageView followButton) {
        // A minutes value of -1 means no estimate: the time view gets the no-estimate text and the
        // destination is hidden. A reused row starts with its destination shown, as a new one.
        tvDestino.setVisibility(View.VISIBLE);
        if (est.getMinutos() == -1) {
            tvEstimaciontiempo.setText(mContext.getResources().getString(R.string.sinEstimaciones));
            tvEstimaciontiempo.setContentDescription(mContext.getResources().getString(R.string.sinEstimaciones));
            tvDestino.setTextFormato("");
            tvDestino.setVisibility(View.GONE);
        } else if (est.getMinutos() < -1) {
            tvEstimaciontiempo.setText(mContext.getResources().getString(R.string.masDe) + " " + (-est.getMinutos()) + " min.");
            tvEstimaciontiempo.setContentDescription(mContext.getResources().getString(R.string.masDe) + " " + (-est.getMinutos()) + " min.");
            if (est.getDestino() != null) {
                tvDestino.setTextFormato(est.getDestino());
                // The content description joins the route-name string and the destination
                // lower-cased with Locale.ROOT.
                tvDestino.setContentDescription(mContext.getResources().getString(R.string.nombtray) + est.getDestino().toLowerCase(Locale.ROOT));
            } else {
                tvDestino.setTextFormato("");
                tvDestino.setVisibility(View.GONE);
            }

        } else {
            // Here minutes is 0 or more. A positive distance is appended, so 5 minutes and 250
            // metres give "5 min (250m)", while 0 metres gives just "5 min".
            if (est.getMetros() <= 0) {
                tvEstimaciontiempo.setText(est.getMinutos() + " min");
            } else {
                tvEstimaciontiempo.setText(est.getMinutos() + " min (" + est.getMetros() + "m)");
            }
            if (est.getDestino() != null) {
                tvDestino.setTextFormato(est.getDestino());
                tvDestino.setContentDescription(mContext.getResources().getString(R.string.nombtray) + est.getDestino().toLowerCase(Locale.ROOT));
            } else {
                tvDestino.setTextFormato("");
            }
        }
    }


    /**
     * Holds the views found once per inflated row, so recycled rows skip that lookup.
     */
    static class ViewHolder {
        AppCompatImageView buttonAccesibility;
    }

    /**
     * Returns the estimate from the most recent notice button tap, or null if there has been none.
     */
    public Estimacion getEstimacion() {
        return this.clickItem;
    }

    public void setOnItemClickListener(EstimacionAdapter.OnItemClick listener) {
        this.listener = listener;
    }
}
