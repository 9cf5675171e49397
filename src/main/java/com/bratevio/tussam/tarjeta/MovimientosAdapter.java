/*
 * Binds a list of card transactions to rows of a ListView, one Movimiento per row. getView
 * inflates the row layout only when no recycled view is supplied, and caches the row's child views
 * in a ViewHolder stored as the view's tag, so later binds of that row skip the lookups. Every
 * optional block is hidden first and then shown again only when the transaction carries that
 * value, so a recycled row never keeps data from the transaction it showed before. The adapter
 * keeps a reference to the list passed in rather than a copy, so getCount and getItem read its
 * contents at call time.
 */
package com.bratevio.tussam.tarjeta;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Movimiento;

import java.util.ArrayList;

/**
 * Adapter donde cada línea representa una transacción de la tarjeta bonobus
 */
public class MovimientosAdapter extends BaseAdapter {

    /**
     * Used only to obtain a LayoutInflater when a new row has to be inflated.
     */
    private Context context;
    /**
     * Backing list that getCount and getItem index directly, so a position outside its range
     * throws from ArrayList.get.
     */
    private ArrayList<Movimiento> movimientos;

    public MovimientosAdapter(Context context, ArrayList<Movimiento> movimientos) {
        this.context = context;
        this.movimientos = movimientos;
    }

    /**
     * The row count is the list size, so an empty list shows no rows at all.
     */
    @Override
    public int getCount() {
        return movimientos.size();
    }

    @Override
    public Object getItem(int position) {
        return movimientos.get(position);
    }

    /**
     * The id is the position itself, so ids change whenever items are inserted or removed ahead of
     * a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row, resets it, then fills it from the Movimiento at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;

        // A null convertView means the ListView has no recycled row to offer, so one is inflated
        // and given a fresh holder.
        if (convertView==null){
            // The parent is passed so the root layout params in the XML are resolved, while
            // attachToRoot false leaves adding the row to the ListView itself.
            view = LayoutInflater.from(context).inflate(R.layout.movimientos_row_layout, parent, false);
            viewHolder= new ViewHolder(view);

            // Storing the holder as the tag is what lets a recycled view skip every findViewById
            // call below.
            view.setTag(viewHolder);
        }else {
            //View reutilizada
            view=convertView;
            // The cast holds because every view this adapter returns was created in the branch
            // above with a ViewHolder tag.
            viewHolder = (ViewHolder) view.getTag();
        }

        Movimiento movimiento = (Movimiento) getItem(position);

        //Ocultar campos opcionales
        viewHolder.layoutLinea.setVisibility(View.GONE);
        // All eight optional blocks are reset before binding because a recycled row may still show
        // values from its previous transaction; for example, a row that last showed a transaction
        // with an amount would keep that amount visible for one without it.
        viewHolder.layoutVehiculo.setVisibility(View.GONE);
        viewHolder.layoutTransbordado.setVisibility(View.GONE);
        viewHolder.layoutImporte.setVisibility(View.GONE);
        viewHolder.layoutSaldoMonetario.setVisibility(View.GONE);
        viewHolder.layoutSaldoViajes.setVisibility(View.GONE);
        viewHolder.layoutFechaValidez.setVisibility(View.GONE);
        viewHolder.layoutFechaAmpliacion.setVisibility(View.GONE);

        //Asignación de datos
        viewHolder.operacion.setText(movimiento.getNombreOperacion());
        // Operation name and date are always set and never hidden, so these two lines are what
        // overwrite the old values of a reused row.
        viewHolder.fecha.setText(movimiento.getFechaOperacionFormateada());

        //Datos existentes
        if (movimiento.getLabelLinea() != null) {
            viewHolder.layoutLinea.setVisibility(View.VISIBLE);
            viewHolder.linea.setText(movimiento.getLabelLinea());
        }
        // Numeric fields use 0 to mean absent, so a bus number of 0 hides the vehicle block rather
        // than showing 0.
        if (movimiento.getNumeroBus() != 0) {
            viewHolder.layoutVehiculo.setVisibility(View.VISIBLE);
            // String.valueOf is needed because setText(int) would treat the number as a string
            // resource id.
            viewHolder.vehiculo.setText(String.valueOf(movimiento.getNumeroBus()));
        }
        if (movimiento.getViajerosTransbordando() != 0) {
            viewHolder.layoutTransbordado.setVisibility(View.VISIBLE);
            viewHolder.transbordado.setText(String.valueOf(movimiento.getViajerosTransbordando()));
        }
        // Text fields use null to mean absent; any non-null string, even one with no characters,
        // makes the block visible.
        if (movimiento.getImporteFormateado() != null) {
            viewHolder.layoutImporte.setVisibility(View.VISIBLE);
            viewHolder.importe.setText(movimiento.getImporteFormateado());
        }
        if (movimiento.getSaldoMonederoFormateado() != null) {
            viewHolder.layoutSaldoMonetario.setVisibility(View.VISIBLE);
            viewHolder.saldoMonetario.setText(movimiento.getSaldoMonederoFormateado());
        }
        // A balance of 0 trips hides this block, so a card with no trips left shows no trip
        // balance at all.
        if (movimiento.getSaldoViajes() != 0) {
            viewHolder.layoutSaldoViajes.setVisibility(View.VISIBLE);
            viewHolder.saldoViajes.setText(String.valueOf(movimiento.getSaldoViajes()));
        }
        if (movimiento.getFechaFinValidez() != null) {
            viewHolder.layoutFechaValidez.setVisibility(View.VISIBLE);
            // The raw date is turned into text by the Movimiento's own getFechaFormateada, the
            // same helper used for the extension date below.
            viewHolder.fechaValidez.setText(movimiento.getFechaFormateada(movimiento.getFechaFinValidez()));
        }
        if (movimiento.getFechaFinAmpliacion() != null) {
            viewHolder.layoutFechaAmpliacion.setVisibility(View.VISIBLE);
            viewHolder.fechaAmpliacion.setText(movimiento.getFechaFormateada(movimiento.getFechaFinAmpliacion()));
        }

        return view;
    }

    /**
     * Holds the row's child views, found once per inflated row and reused on every later bind of
     * that view.
     */
    private class ViewHolder {

        LinearLayout layoutOperacion;
        LinearLayout layoutFecha;
        LinearLayout layoutLinea;
        LinearLayout layoutVehiculo;
        LinearLayout layoutTransbordado;
        LinearLayout layoutImporte;
        LinearLayout layoutSaldoMonetario;
        LinearLayout layoutSaldoViajes;
        LinearLayout layoutFechaValidez;
        LinearLayout layoutFechaAmpliacion;


        TextView operacion;
        TextView fecha;
        TextView linea;
        TextView vehiculo;
        TextView transbordado;
        TextView importe;
        TextView saldoMonetario;
        TextView saldoViajes;
        TextView fechaValidez;
        TextView fechaAmpliacion;

        /**
         * Each id must exist in movimientos_row_layout, otherwise the field is null and the first
         * setText or setVisibility on it throws.
         */
        public ViewHolder(View view) {

            layoutOperacion = view.findViewById(R.id.layoutOperacion);
            layoutFecha = view.findViewById(R.id.layoutFecha);
            layoutLinea = view.findViewById(R.id.layoutLinea);
            layoutVehiculo = view.findViewById(R.id.layoutVehiculo);
            layoutTransbordado = view.findViewById(R.id.layoutTransbordado);
            layoutImporte = view.findViewById(R.id.layoutImporte);
            layoutSaldoMonetario = view.findViewById(R.id.layoutSaldoMonetario);
            layoutSaldoViajes = view.findViewById(R.id.layoutSaldoViajes);
            layoutFechaValidez = view.findViewById(R.id.layoutFechaValidez);
            layoutFechaAmpliacion = view.findViewById(R.id.layoutFechaAmpliacion);

            operacion = view.findViewById(R.id.nombreMovimiento);
            fecha = view.findViewById(R.id.fechaMovimiento);
            linea = view.findViewById(R.id.lineaMovimientos);
            vehiculo = view.findViewById(R.id.vehiculoMovimientos);
            transbordado = view.findViewById(R.id.transbordadoMovimientos);
            importe = view.findViewById(R.id.importeMovimientos);
            saldoMonetario = view.findViewById(R.id.saldoMomentarioMovimientos);
            saldoViajes = view.findViewById(R.id.saldoViajesMovimientos);
            fechaValidez = view.findViewById(R.id.fechaValidezMovimientos);
            fechaAmpliacion = view.findViewById(R.id.fechaAmpliacionMovimientos);


            TextView movimientos;

            // The labels are made bold here, in the holder, so this runs once per inflated row and
            // not on every bind.
            movimientos = view.findViewById(R.id.tvMovimiento);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvFecha);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvImporte);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvLinea);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvVehiculo);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvTransbordado);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvImporte);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvSaldoMonetario);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvSaldoViajes);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvFechaValidez);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            movimientos = view.findViewById(R.id.tvFechaAmpliacion);
            movimientos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }


    }


}
