/*
 * Shows a single-choice dialog of stops for one widget, whose id arrives as an intent extra. The
 * list holds either the nearby stops found by MyWidget.getLocation or the favourites read from the
 * database, depending on MyWidget's current mode, and the widget's current stop is preselected.
 * Accepting saves the choice, either as the widget's stored stop or as the shared nearby index,
 * then broadcasts the actualizar action to UpdateWidgetService. Cancelling, or finding no stops,
 * only pushes a plain layout. Each dialog button ends in finish(), and the activity also closes
 * when paused.
 */
package com.bratevio.tussam.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bratevio.tussam.AppTUSSAMApplication;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Parada;

import java.util.ArrayList;
import java.util.Objects;

public class WidgetPopUp extends Activity {
    /**
     * Starts empty, so a failed database query leaves no favourites and leads to the sinfavoritas
     * dialog.
     */
    private ArrayList<Parada> favoritos = new ArrayList<>();

    private CharSequence[] paradasArray;
    /**
     * Position of the checked entry in the shown list; the OK button reads it.
     */
    int selectedItem;
    private int widgetId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra or any other failure while building the list shows the sinfavoritas
        // alert, whose button closes the activity.
        try {
            widgetId = Objects.requireNonNull(getIntent().getExtras()).getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            if (!MyWidget.isShowingParadasFavoritas) {
                setUpParadasCercanas();
            } else {
                setUpParadasFavoritas();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.atencion);
            alert.setMessage(getResources().getString(R.string.sinfavoritas));
            alert.setIcon(R.mipmap.ic_launcher);
            alert.setCancelable(false);
            alert.setButton(getResources().getString(R.string.aceptar), (dialog, which) -> {
                alert.cancel();
                finish();
            });
            alert.show();
        }
    }

    private void setUpParadasCercanas() {
        MyWidget.getLocation(this, () -> {
            // The dialog work is posted with runOnUiThread so it runs on the UI thread, whatever
            // thread MyWidget calls back on.
            runOnUiThread(() -> {
                if (MyWidget.nodosCercanos.size() > 0) {
                    mostrarParadasListDialog(MyWidget.nodosCercanos);
                } else {
                    showNoHayParadasDialog(getResources().getString(R.string.paradas_cercanas_error));
                }
            });

        });
    }

    private void setUpParadasFavoritas() {
        consultarFavoritos();
        // An empty favourites list, including one left by a failed query, gets the no-favourites
        // dialog instead of an empty chooser.
        if (!MyWidget.isShowingParadasFavoritas || favoritos.size() <= 0) {
            showNoHayParadasDialog(getString(R.string.sinfavoritas));
            return;
        }
        mostrarParadasListDialog(favoritos);
    }

    private void mostrarParadasListDialog(ArrayList<Parada> list) {
        Parada paradaWidget = MyWidget.getParadaWidget(this, widgetId);
        selectedItem = 0;
        paradasArray = new String[list.size()];
        // Labels match the widget's own format. If the widget shows the second of three stops,
        // selectedItem ends as 1; with no match it stays 0.
        for (int i = 0; i < list.size(); i++) {
            Parada parada = list.get(i);
            if (parada.getSoloNombre().equals("")) {
                paradasArray[i] = parada.getId_parada() + " - " + parada.getNombre();
            } else {
                paradasArray[i] = parada.getId_parada() + " - " + parada.getSoloNombre();
            }
            // Preselect the stop currently shown by this widget
            if (paradaWidget != null && paradaWidget.getId_parada() == parada.getId_parada()) {
                selectedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getResources().getString(R.string.seleccioneParada));
        builder.setCancelable(false);
        // Each tap only records the index; nothing is saved until OK is pressed.
        builder.setSingleChoiceItems(paradasArray, selectedItem,
                (dialog, item) -> {
                    selectedItem = item;
                });

        builder.setPositiveButton(R.string.aceptar, (dialog, which) -> {

            Parada paradaSeleccionada = list.get(selectedItem);

            // In favourite mode the stop is saved per widget. In nearby mode only its position in
            // nodosCercanos is kept, in the shared index that actionActualizarWidget reads.
            if (MyWidget.isShowingParadasFavoritas) {
                MyWidget.setParadaWidget(WidgetPopUp.this, widgetId, paradaSeleccionada);
            } else {
                AppTUSSAMApplication.setIndiceParadaCercana(selectedItem);
            }
            actualizarWidget();
            finish();
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, which) -> {
            reiniciarWidget();
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showNoHayParadasDialog(String s) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(R.string.atencion);
        alert.setMessage(s);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setCancelable(false);
        alert.setButton(getResources().getString(R.string.aceptar), (dialog, which) -> {
            alert.cancel();
            reiniciarWidget();
            finish();
        });
        alert.show();
    }

    private void consultarFavoritos() {
        TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(this);
        try {
            // If the DAO result is not an ArrayList the cast throws; that, or a query error, is
            // caught and favoritos keeps its previous value.
            favoritos = (ArrayList<Parada>) helper.getParadasDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause closes the popup as soon as the user leaves it.
        finish();
    }

    private void reiniciarWidget() {
        // Pushes only the base layout, with no new stop and no download.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_widget_layout);
        MyWidget.pushWidgetUpdate(this, remoteViews, widgetId, false, false);

    }

    public void actualizarWidget() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_widget_layout);
        MyWidget.pushWidgetUpdate(this, remoteViews, widgetId, false, false);
        // Asks UpdateWidgetService to reload this widget's estimates through the actualizar
        // action. The intent names the receiver: implicit broadcasts do not reach receivers
        // declared in the manifest.
        Intent intentActualizar = new Intent(getApplicationContext(), UpdateWidgetService.class);
        intentActualizar.setAction("com.bratevio.tussam.action.actualizar");
        intentActualizar.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        getApplicationContext().sendBroadcast(intentActualizar);
    }

}
