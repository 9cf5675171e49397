/*
 * Shows each Alerta as a list row with an on/off toggle, a delete icon, stop details, a warning
 * window, a start date and day markers, and forwards row taps to a callback. alertas and
 * filteredData start as the same list the base ArrayAdapter receives, so removing an alert from
 * alertas directly shrinks getCount. Toggle and delete both write to the alerts DAO first and only
 * then report the alert to MainActivity.updateGeneralData, flagged as updated or removed; toggling
 * also restarts ServicioAlertas.
 */
package com.bratevio.tussam.ent.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.servicios.ServicioAlertas;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.text.TextViewDiaListado;
import com.bratevio.tussam.utils.text.TextViewFormato;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class AlertaAdapter extends ArrayAdapter<Alerta> implements Filterable {

    private OnAlertaSelected callback;
    private MainActivity mContext;
    private ArrayList<Alerta> alertas;
    /**
     * The constructor makes this the same list as alertas, so getCount and getItem follow any
     * removal from alertas.
     */
    private ArrayList<Alerta> filteredData;

    public AlertaAdapter(MainActivity context, int resource, ArrayList<Alerta> alertas, OnAlertaSelected callback){
        super(context, resource, alertas);
        this.callback = callback;
        this.mContext = context;
        this.alertas = alertas;
        this.filteredData = alertas;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Alerta getItem(int i) {
        return filteredData.get(i);
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so listeners and day states are rebuilt from the
        // Alerta each time.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.custom_row_alerta, parent, false);

        LinearLayout layoutDias = rowView.findViewById(R.id.linear_layout_dias);

        TextViewDiaListado lunes = rowView.findViewById(R.id.dia_lunes);
        TextViewDiaListado martes = rowView.findViewById(R.id.dia_martes);
        TextViewDiaListado miercoles = rowView.findViewById(R.id.dia_miercoles);
        TextViewDiaListado jueves = rowView.findViewById(R.id.dia_jueves);
        TextViewDiaListado viernes = rowView.findViewById(R.id.dia_viernes);
        TextViewDiaListado sabado = rowView.findViewById(R.id.dia_sabado);
        TextViewDiaListado domingo = rowView.findViewById(R.id.dia_domingo);

        final Alerta alerta = getItem(i);
        if (alerta != null) {

            final ToggleButton toggleActivar = rowView.findViewById(R.id.toggleButton1);
            toggleActivar.setChecked(alerta.isActivada());
            // setChecked above runs before this listener is attached, so restoring the saved state
            // does not cause a database write.
            toggleActivar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    alerta.setActivada(isChecked);

                    toggleActivar.setContentDescription(getContext().getString(R.string.activate_alarm));
                    if (!isChecked) {
                        toggleActivar.setContentDescription(getContext().getString(R.string.disable_alarm));
                        alerta.setUltimaejecucion(null);
                    }
                    // If this update throws SQLException, the flags, the MainActivity update and
                    // the service restart are all skipped, though the in-memory alert already
                    // holds the new state.
                    TussamDatabaseHelper.getInstance(mContext).getAlertasDao().update(alerta);

                    ArrayList<Alerta> alertasNuevas = new ArrayList<Alerta>();
                    // remove=false with update=true marks the alert as changed rather than
                    // deleted; it goes to updateGeneralData as the only item of the middle list.
                    alerta.setRemove(false);
                    alerta.setUpdate(true);
                    alertasNuevas.add(alerta);
                    mContext.updateGeneralData( new ArrayList<>() , alertasNuevas , new ArrayList<>());

                    lanzarServicioAlertas(mContext);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            });


            ImageView trash = rowView.findViewById(R.id.trash);
            // Deletion happens only after the user confirms the dialog; onDialogNo changes
            // nothing.
            trash.setOnClickListener(v -> {
                    TUSSAMUtils.askDialog(mContext, R.string.atencion, R.string.seguroeliminaralerta, R.string.aceptar, R.string.cancel, new TUSSAMUtils.OnYesNoDialogAceptCallback() {
                        @Override
                        public void onDialogYes() {
                            try {
                                // The database row goes first, so a failed delete leaves the list
                                // and the display unchanged.
                                TussamDatabaseHelper.getInstance(mContext).getAlertasDao().delete(alerta);

                                alertas.remove(alerta);

                                AlertaAdapter.this.notifyDataSetChanged();
                                ArrayList<Alerta> alertasActualizadas = new ArrayList<Alerta>();
                                // remove=true with update=false marks the alert as deleted; unlike
                                // toggling, deleting does not restart ServicioAlertas.
                                alerta.setRemove(true);
                                alerta.setUpdate(false);
                                alertasActualizadas.add(alerta);
                                mContext.updateGeneralData( new ArrayList<>() , alertasActualizadas , new ArrayList<>());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDialogNo() {
                        }
                    });

            });

            TextViewFormato nombreparada = rowView.findViewById(R.id.nombreparada);
            nombreparada.setTextFormato(alerta.getNombre_parada());

            TextView numeroparada = rowView.findViewById(R.id.numeroparada);
            numeroparada.setText(String.valueOf(alerta.getCodigo_parada()));

            TextView entreMinutos = rowView.findViewById(R.id.txt_entre_minutos);
            // Shows a five-minute window starting at antelacion, so antelacion 10 gives " 10 - 15
            // min".
            entreMinutos.setText(" " + alerta.getAntelacion() + " - " + (alerta.getAntelacion() + 5) + " min");

            TextView desdeTimestamp = rowView.findViewById(R.id.txt_desde_date);
            desdeTimestamp.setText(" "+alerta.getDesde());


            // Each key of getDias is resolved as a view id name in this row's layout, so each key
            // must match a day view id; its value sets that view's state.
            for (Map.Entry<String, Boolean> entry : alerta.getDias().entrySet()) {
                TextViewDiaListado dia = rowView.findViewById(mContext.getResources().getIdentifier(entry.getKey(), "id", mContext.getPackageName()));
                dia.setEstado(entry.getValue());
            }

            // Must run after the loop above, because it reads the states that loop set.
            dayContentDescription(layoutDias ,lunes,martes , miercoles,jueves,viernes,sabado,domingo);
            dayStateListener(lunes,R.string.monday,R.string.monday_activated);
            dayStateListener(martes,R.string.tuesday,R.string.tuesday_activated);
            dayStateListener(miercoles,R.string.wednesday,R.string.wednesday_activated);
            dayStateListener(jueves,R.string.thursday,R.string.thursday_activated);
            dayStateListener(viernes,R.string.friday,R.string.friday_activated);
            dayStateListener(sabado,R.string.saturday,R.string.saturday_activated);
            dayStateListener(domingo,R.string.sunday,R.string.sunday_activated);
            alerta.generarIconosFiltros(rowView.findViewById(R.id.lineaContainer), mContext, null);

        }

        // Set even when getItem returned null, in which case the callback receives null.
        rowView.setOnClickListener(v -> {
                if(AlertaAdapter.this.callback!=null){
                    AlertaAdapter.this.callback.onAlertaSelected(alerta);
                }
        });

        return rowView;
    }

    /**
     * For each child index n of layoutDias, gives the n-th day (Monday first) its activated
     * description if it is on; days that are off keep their layout description. With 5 children,
     * Saturday and Sunday are never touched.
     */
    private void dayContentDescription(LinearLayout layoutDias , TextViewDiaListado lunes, TextViewDiaListado martes ,TextViewDiaListado miercoles,TextViewDiaListado jueves,TextViewDiaListado viernes,TextViewDiaListado sabado,TextViewDiaListado domingo) {
        int contador=0;
        while(layoutDias.getChildCount()>contador){
            if (contador==0 && lunes.isEstado()){
                lunes.setContentDescription(getContext().getString(R.string.monday_activated));
            }
            if (contador==1 && martes.isEstado()){
                martes.setContentDescription(getContext().getString(R.string.tuesday_activated));
            }
            if (contador==2 && miercoles.isEstado()){
                miercoles.setContentDescription(getContext().getString(R.string.wednesday_activated));
            }
            if (contador==3 && jueves.isEstado()){
                jueves.setContentDescription(getContext().getString(R.string.thursday_activated));
            }
            if (contador==4 && viernes.isEstado()){
                viernes.setContentDescription(getContext().getString(R.string.friday_activated));
            }
            if (contador==5 && sabado.isEstado()){
                sabado.setContentDescription(getContext().getString(R.string.saturday_activated));
            }
            if (contador==6 && domingo.isEstado()){
                domingo.setContentDescription(getContext().getString(R.string.sunday_activated));
            }
            contador++;
        }
    }

    /**
     * A tap flips the day's state and swaps between the plain and activated descriptions; only the
     * view changes, not the Alerta or the database.
     */
    private void dayStateListener(final TextViewDiaListado dia , final int stringDay , final int stringDayActivated){
        dia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dia.isEstado()){
                    dia.setContentDescription(getContext().getString(stringDay));
                    dia.setEstado(false);
                }else{
                    dia.setContentDescription(getContext().getString(stringDayActivated));
                    dia.setEstado(true);
                }
            }
        });
    }


    /**
     * Calling stopService before startService makes a running ServicioAlertas stop and start
     * again; both calls use the same intent.
     */
    private void lanzarServicioAlertas(Context context) {
        final Intent serviceIntent = new Intent(context, ServicioAlertas.class);
        serviceIntent.addCategory("ServicioAlertas");
        context.stopService(serviceIntent);
        context.startService(serviceIntent);
    }

    /**
     * Ids are positions, so they shift when an alert is removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Receives the tapped row's Alerta; the adapter skips the call when no callback was given.
     */
    public interface OnAlertaSelected{
        public void onAlertaSelected(Alerta alerta);
    }
}
