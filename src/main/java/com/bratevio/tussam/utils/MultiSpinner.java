/*
 * A spinner whose closed view shows a summary text and whose tap opens a multi-choice dialog in
 * place of the normal dropdown. items and selected are parallel arrays, where index i of selected
 * ticks items.get(i). setItems must run first, because it fills both, stores the listener and sets
 * the summary. After that, the dialog writes ticks straight into selected, and Aceptar refreshes
 * the summary and passes selected on.
 */
package com.bratevio.tussam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Linea;

import java.util.ArrayList;

/**
 * Spinner de selección múltiple: al pulsarlo muestra la lista de líneas con casillas y, al
 * aceptar, avisa al listener con un array de marcas paralelo a la lista de líneas.
 */
public class MultiSpinner extends AppCompatSpinner {

    private ArrayList<Linea> items = new ArrayList<>();
    /**
     * Starts empty, so the spinner sees zero lines until setItems runs.
     */
    private boolean[] selected = new boolean[0];
    private String defaultText;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    /**
     * @param items          Líneas que se pueden elegir.
     * @param defaultText    Texto mostrado cuando no hay ninguna elegida.
     * @param seleccionadas  Líneas que aparecen ya marcadas.
     * @param listener       Recibe las marcas al aceptar.
     */
    public void setItems(ArrayList<Linea> items, String defaultText, ArrayList<Linea> seleccionadas, MultiSpinnerListener listener) {
        this.items = items;
        this.defaultText = defaultText;
        this.listener = listener;
        selected = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // Marks are decided by ArrayList.contains, so whether a line matches follows
            // Linea.equals.
            selected[i] = seleccionadas.contains(items.get(i));
        }
        mostrarSeleccion();
    }

    @Override
    public boolean performClick() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getLabel();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(defaultText)
                .setMultiChoiceItems(labels, selected, (dialog, which, isChecked) -> selected[which] = isChecked)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    mostrarSeleccion();
                    // The listener receives the live selected array rather than a copy, so ticks
                    // made in a later dialog change what it holds.
                    listener.onItemsSelected(selected);
                })
                .show();
        // Returning true without calling super keeps the standard spinner dropdown from opening.
        return true;
    }

    /**
     * Shows the chosen labels, "todas" when every line is chosen, or the default text when none.
     */
    private void mostrarSeleccion() {
        StringBuilder texto = new StringBuilder();
        int elegidas = 0;
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                texto.append(elegidas++ == 0 ? "" : ", ").append(items.get(i).getLabel());
            }
        }
        String mostrado = elegidas == 0 ? defaultText : elegidas == items.size() ? getContext().getString(R.string.todas) : texto.toString();
        // A one-item adapter is how the spinner shows this text as its closed value.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{mostrado}));
    }
}
