/*
 * Edits one Alerta passed in the fragment arguments, then saves it and restarts the alert service.
 * onCreateView reads the Alerta and a fromParada flag, then fills the stop name and number, a line
 * multi-select, seven weekday toggles, a minutes seek bar and a start-time picker from it. Each
 * widget writes its changes straight back into that same Alerta object. The accept button copies
 * the weekday states into it, creates or updates it through the ORMLite DAO, hands it to
 * MainActivity.updateGeneralData and restarts ServicioAlertas. It then goes back or home.
 * onCreateOptionsMenu reads the activity field, which onCreateView sets.
 */
package com.bratevio.tussam.alertas;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.servicios.ServicioAlertas;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.MultiSpinner;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.utils.text.TextViewDia;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class FichaAlertaFragment extends AccesibleFragment {
    public final static String TAG = "FichaAlertaFragment";
    /**
     * Bundle keys that newInstance writes and onCreateView reads, so the two must stay the same.
     */
    private final static String ARGUMENT_TAG_ALERTA = "Alerta";
    private final static String ARGUMENT_TAG_FROM_PARADA = "FromParada";

    //  Alerta seleccionada por el usuario
    private Alerta selectedAlerta;

    //  Indica si la ficha se accede desde una parada
    private boolean fromParada;

    //  Activity que se usará para cambiar el fragment
    private MainActivity activity;

    //  Interfaz hacia la BBDD
    private Dao<Alerta, Integer> alertasDao;

    //  UI
    private SeekBar seekBar_minutos;
    private TextView edit_desde_minutos;
    private TextView edit_hasta_minutos;
    private LinearLayout linear_layout_dias;
    TextViewDia lunes;
    TextViewDia martes;
    TextViewDia miercoles;
    TextViewDia jueves;
    TextViewDia viernes;
    TextViewDia sabado;
    TextViewDia domingo;
    private EditText edit_text_timepicker;
    /**
     * Time the picker dialog opens on. It starts as the current moment, not the alert's saved
     * start time, and afterwards holds the last picked time.
     */
    private Date selectedDate;

    /**
     * The Alerta goes into the arguments through putSerializable, so it must be Serializable.
     * fromParada later decides whether saving pops back or returns home.
     */
    public static FichaAlertaFragment newInstance(Alerta selectedAlerta, boolean fromParada) {
        FichaAlertaFragment fragment = new FichaAlertaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TAG_ALERTA, selectedAlerta);
        args.putBoolean(ARGUMENT_TAG_FROM_PARADA, fromParada);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        inflater.inflate(R.menu.main, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_account);
        // The account item is visible only when a stored code is non-empty.
        menuItem.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        menuItem.setOnMenuItemClickListener(item -> {
            menuItem.getIcon().getMinimumWidth();
            menuItem.getIcon().getMinimumHeight();
            HomeUserFragment homeUserFragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(homeUserFragment, "LineaSinopticoFragment", true, false);
            return true;
        });

        MenuItem searchView = menu.findItem(R.id.action_search);
        searchView.setVisible(false);

        MenuItem cercanas = menu.findItem(R.id.action_paradas_cercanas);
        cercanas.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View viewGroup = inflater.inflate(R.layout.fragment_ficha_alerta, container, false);

        //  Remover toda la informacion interactuable para ciegos
        TalkBackUtils.removeInfo(viewGroup);

        // requireArguments throws IllegalStateException when the fragment was built without
        // arguments. newInstance always sets both keys.
        selectedAlerta = (Alerta) requireArguments().getSerializable(ARGUMENT_TAG_ALERTA);

        fromParada = requireArguments().getBoolean(ARGUMENT_TAG_FROM_PARADA);

        activity = (MainActivity) requireActivity();

        // CREACION DE VARIABLES
        seekBar_minutos = viewGroup.findViewById(R.id.seekBar_minutos);
        final TextViewFormato nombreparada= viewGroup.findViewById(R.id.nombreparada);
        final TextView numeroparada= viewGroup.findViewById(R.id.numeroparada);

        edit_desde_minutos = viewGroup.findViewById(R.id.edit_desde_minutos);
        // Sets initial text from the layout's seek bar progress before the saved lead time is
        // applied further down. The upper bound is always progress + 5, so a progress of 3 shows 3
        // and 8.
        String progress = "" + seekBar_minutos.getProgress();
        edit_desde_minutos.setText(progress);
        edit_desde_minutos.setContentDescription(progress);
        TalkBackUtils.removeInfo(edit_desde_minutos);

        edit_hasta_minutos = viewGroup.findViewById(R.id.edit_hasta_minutos);
        String progressHasta = "" + (seekBar_minutos.getProgress()+5);
        edit_hasta_minutos.setText(progressHasta);
        edit_hasta_minutos.setContentDescription(progressHasta);
        TalkBackUtils.removeInfo(edit_hasta_minutos);
        final TextView button_aceptar = viewGroup.findViewById(R.id.button_aceptar);
        linear_layout_dias = viewGroup.findViewById(R.id.linear_layout_dias);
        lunes=viewGroup.findViewById(R.id.dia_lunes);
        martes=viewGroup.findViewById(R.id.dia_martes);
        miercoles=viewGroup.findViewById(R.id.dia_miercoles);
        jueves=viewGroup.findViewById(R.id.dia_jueves);
        viernes=viewGroup.findViewById(R.id.dia_viernes);
        sabado=viewGroup.findViewById(R.id.dia_sabado);
        domingo=viewGroup.findViewById(R.id.dia_domingo);

        // MULTISPINNER
        final MultiSpinner multiSpinner_lineas = viewGroup.findViewById(R.id.spinner_line);
        // correspondencias holds every line offered and filtros the chosen ones. The listener
        // rebuilds filtros from nothing, matching selected[i] to correspondencias index i. For
        // lines [L1, L2, L3] and selected [true, false, true], filtros becomes [L1, L3].
        multiSpinner_lineas.setItems(selectedAlerta.getCorrespondenciasArray(), getResources().getString(R.string.txt_select_linea), selectedAlerta.getFiltrosArray(), new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                selectedAlerta.setFiltrosArray(new ArrayList<>());

                for (int i = 0; i < selectedAlerta.getCorrespondenciasArray().size(); i++) {
                    if (selected[i]) {
                        selectedAlerta.getFiltrosArray().add(selectedAlerta.getCorrespondenciasArray().get(i));
                    }
                }
            }
        });
        if(!selectedAlerta.getFiltrosArray().isEmpty()) {
            int number = 0;
            boolean[] boleans = new boolean[selectedAlerta.getCorrespondenciasArray().size()];
            for(Linea linea : selectedAlerta.getCorrespondenciasArray()) {
                boleans[number]=selectedAlerta.getFiltrosArray().contains(linea);
                number++;
            }
            multiSpinner_lineas.invalidate();
        }

        //  Interaccion con la base de datos para actualizar alertas
        final TussamDatabaseHelper databaseHelper =  TussamDatabaseHelper.getInstance(requireActivity());
        try {
            alertasDao = databaseHelper.getAlertasDao();
        }catch (SQLException e){
            e.printStackTrace();
        }

        //Nombre y número de la parada
        nombreparada.setTextFormato(selectedAlerta.getNombre_parada());
        numeroparada.setText(String.valueOf(selectedAlerta.getCodigo_parada()));

        // set de xml los dias seleccionados (opcion editar)
        for (Map.Entry<String, Boolean> entry : selectedAlerta.getDias().entrySet()) {
            TextViewDia aux = viewGroup.findViewById(getResources().getIdentifier(entry.getKey(), "id", requireContext().getPackageName()));
            aux.setEstado(entry.getValue());
        }

        //  Comprobar que dia de la semana esta activado o no para notificar
        dayContentDescription();

        //  Listener para saber que day de la semana activo para alerta
        dayStateListener(lunes, R.string.monday, R.string.monday_activated);
        dayStateListener(martes, R.string.tuesday, R.string.tuesday_activated);
        dayStateListener(miercoles, R.string.wednesday, R.string.wednesday_activated);
        dayStateListener(jueves, R.string.thursday, R.string.thursday_activated);
        dayStateListener(viernes, R.string.friday, R.string.friday_activated);
        dayStateListener(sabado, R.string.saturday, R.string.saturday_activated);
        dayStateListener(domingo, R.string.sunday, R.string.sunday_activated);

        seekBar_minutos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {

                //El arranque predeterminado es en 1 por lo que se evita a partir de que se modifica la barra
                if (progress<1){
                    seekBar.setProgress(1);
                }
                // PROGRESO DESDE
                String progressDesde = "" + seekBar_minutos.getProgress();
                edit_desde_minutos.setContentDescription(progressDesde+getString(R.string.not_editable));
                edit_desde_minutos.setText(progressDesde);

                // PROGRESO HASTA
                String progressHasta = "" + (seekBar_minutos.getProgress()+5);
                edit_hasta_minutos.setContentDescription(progressHasta+getString(R.string.not_editable));
                edit_hasta_minutos.setText(progressHasta);

                // CONTENT DESCRIPTION MULTIVERSION
                seekBar.setContentDescription(getString(R.string.arrival_time_between)+" "+seekBar_minutos.getProgress()+getString(R.string.min_and)+" "+progressHasta+" "+getString(R.string.min));

                // The lead time in minutes is kept on the Alerta right away. Nothing is written to
                // the database until accept is pressed.
                selectedAlerta.setAntelacion(seekBar_minutos.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Applied after the listener is attached, so the texts, descriptions and antelacion follow
        // the saved value.
        seekBar_minutos.setProgress(selectedAlerta.getAntelacion());

        // Formateo y asignación de hora  editable o de inicio

        selectedDate = new Date();
        // 24-hour hours and minutes, the same format that setDesde later receives. A pick of 7:05
        // gives "07:05".
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        edit_text_timepicker = viewGroup.findViewById(R.id.edit_text_timepicker);
        // que muestre info en el Edit text
        edit_text_timepicker = viewGroup.findViewById(R.id.edit_text_timepicker);
        // Shows the saved start time as stored, without parsing it.
        edit_text_timepicker.setText(selectedAlerta.getDesde());

        edit_text_timepicker.setOnClickListener((View v) -> {

            // The Calendar is seeded from selectedDate, so the dialog opens on the last picked
            // time or on now. The callback changes only the hour and minute of this same Calendar.
            Calendar mcurrentTime = Calendar.getInstance();
            mcurrentTime.setTime(selectedDate);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);


            // The last argument, true, makes the dialog use the 24-hour view.
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), (timePicker, selectedHour, selectedMinute) -> {
                mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                selectedDate = mcurrentTime.getTime();
                edit_text_timepicker.setText(sdf.format(selectedDate));
                selectedAlerta.setDesde(sdf.format(selectedDate));

            }, hour, minute, true);
            //Yes 24 hour time
            mTimePicker.show();

        });

        button_aceptar.setOnClickListener(v -> {
            // The alert is marked as the user's own before validation, so this flag stays set on
            // the object even when the check below fails.
            selectedAlerta.setMisalertas(true);

            //Se comprueba que hay al menos una linea seleccionada para poder llamar al servicio
            if(selectedAlerta.getFiltrosArray().size() == 0){
                showAlertMessage();
            }else {
                try {
                    // Day states are copied into the Alerta before the database write, so the
                    // chosen weekdays are stored with it.
                    loopSetDia();
                    selectedAlerta.setActivada(true);
                    // The alert is re-enabled and its last-run time cleared on every save.
                    selectedAlerta.setUltimaejecucion(null);

                    //  Se inserta o actualiza en la BD las alertas modificadas por el usuario
                    ArrayList<Alerta> alertasInsert = new ArrayList<>();
                    // An id of -1 marks an alert not yet stored, so it is created; any other id is
                    // updated. The update flag ends up true only for an alert that already
                    // existed.
                    if (selectedAlerta.getId()!=-1) {
                        alertasDao.update(selectedAlerta);
                        selectedAlerta.setRemove(false);
                        selectedAlerta.setUpdate(true);
                    }else {
                        alertasDao.create(selectedAlerta);
                        selectedAlerta.setRemove(false);
                        selectedAlerta.setUpdate(false);
                    }

                    alertasInsert.add(selectedAlerta);

                    // MainActivity receives the alert in the second list, with empty first and
                    // third lists.
                    activity.updateGeneralData(new ArrayList<>(), alertasInsert, new ArrayList<>());

                    lanzarServicioAlertas(requireActivity());

                    // Opened from a stop, it returns to the previous screen; otherwise
                    // MainActivity.volverHome(true) is called.
                    if(fromParada){
                        activity.onBackPressed();
                    }else{
                        activity.volverHome(true);
                    }
                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
        });

        return viewGroup;
    }

    /*-------------------------------------------------------------------------------------*/
    /*---------------------------------   Funciones   --------------------------------------*/
    /*-------------------------------------------------------------------------------------*/


    //  Añade el contentDescripción de los días ya seleccionado cuando abramos editar
    private void dayContentDescription(){
        // Index i stands for a fixed day, 0 for Monday through 6 for Sunday, and is only reached
        // while the layout has that many children. Days that are off keep the description from
        // their layout.
        for (int i = 0; linear_layout_dias.getChildCount() > i; i++) {
            if (i==0 && lunes.isEstado())
                lunes.setContentDescription(getString(R.string.monday_activated));
            if (i==1 && martes.isEstado())
                martes.setContentDescription(getString(R.string.tuesday_activated));
            if (i==2 && miercoles.isEstado())
                miercoles.setContentDescription(getString(R.string.wednesday_activated));
            if (i==3 && jueves.isEstado())
                jueves.setContentDescription(getString(R.string.thursday_activated));
            if (i==4 && viernes.isEstado())
                viernes.setContentDescription(getString(R.string.friday_activated));
            if (i==5 && sabado.isEstado()) {
                sabado.setContentDescription(getString(R.string.saturday_activated));
            }
            if (i==6 && domingo.isEstado())
                domingo.setContentDescription(getString(R.string.sunday_activated));
        }
    }

    // Listener para saber que day de la semana activo para alerta + cambio de conenntDescription
    private void dayStateListener(TextViewDia dia, int string, int string_activated){
        dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dia.isEstado()){
                    dia.setContentDescription(getString(string));
                    dia.setEstado(false);
                }else{
                    dia.setContentDescription(getString(string_activated));
                    dia.setEstado(true);
                }
            }
        });
    }

    //del linearLayout vamos añadiendo los días pulsados por el usuario
    private void loopSetDia(){
        // Clearing first means the map holds only the days found in the layout now. Every child of
        // the day layout must be a TextViewDia, or the cast throws ClassCastException.
        selectedAlerta.getDias().clear();
        for (int i = 0; linear_layout_dias.getChildCount() > i; i++) {
            TextViewDia textViewDia = (TextViewDia) linear_layout_dias.getChildAt(i);
            // getResourceName returns "package:id/entry", so splitting on "/" leaves the entry,
            // such as "dia_lunes", in partes[1]. That is the key getIdentifier resolves when the
            // screen opens.
            String[] partes=this.getResources().getResourceName(textViewDia.getId()).split("/");
            selectedAlerta.setDia(textViewDia.isEstado(),partes[1]);
        }
    }

    //Función para lanzar el servicio de las alertas cuando se crea o se modifica una alerta
    private void lanzarServicioAlertas(Context context){
        // Stopping before starting means an already running ServicioAlertas is stopped first, and
        // then the service is started again.
        final Intent intent = new Intent(context, ServicioAlertas.class);
        intent.addCategory("ServicioAlertas");
        context.stopService(intent);
        context.startService(intent);
    }

    /**
     * Warns that a line must be chosen. Both buttons only close the dialog, and the user stays on
     * this screen.
     */
    private void showAlertMessage() {
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.warning))
                .setMessage(R.string.must_selected_line)

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
