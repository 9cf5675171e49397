/*
 * A named section of a line, identified by its "sentido" number. It holds the section's stops, its
 * route points and its service hours, and can inflate a tab view for itself. The tab width is an
 * equal share of the screen width. recorrido is transient, so after Java deserialization it is
 * null until setRecorrido is called.
 */
package com.bratevio.tussam.ent;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Seccion implements Serializable {
    static final long serialVersionUID = 8106271504271870813L;
    private ArrayList<Parada> paradas;
    /**
     * Excluded from Java serialization, so it must be set again after deserializing.
     */
    private transient ArrayList<LatLng> recorrido;
    private String nombreSeccion;
    private int numeroSeccion;
    private String horaInicio;
    private String horaFin;

    /**
     * Reads sentido, destino, horaInicio and horaFin in that order. A missing key stops parsing
     * and leaves the later fields null.
     */
    Seccion(JSONObject seccion) {
        try {
            numeroSeccion = seccion.getInt("sentido");
            nombreSeccion = seccion.getString("destino");
            horaInicio = seccion.getString("horaInicio");
            horaFin = seccion.getString("horaFin");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Seccion(String nombreSeccion) {
        this.nombreSeccion = nombreSeccion;
    }

    @Override
    public String toString() {
        // Falls back to the raw name when the helper extracts an empty string, for example for a
        // plain name.
        if (TUSSAMUtils.getTextoFromJSONFormato(this.getNombreSeccion()).equals(""))
            return this.getNombreSeccion();
        else return TUSSAMUtils.getTextoFromJSONFormato(this.getNombreSeccion());
    }

    /**
     * c must be a MainActivity, or the cast throws. Each tab gets screenWidth / nWidgets pixels,
     * so 1080 across 3 tabs gives 360 each, and nWidgets 0 throws ArithmeticException.
     */
    public LinearLayout getSeccionTab(Context c, int nWidgets, boolean selected) {
        DisplayMetrics display = new DisplayMetrics();
        MainActivity activity = (MainActivity) c;
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int width = screenWidth / nWidgets;

        int layout = R.layout.custom_tab_item;
        if (selected)
            layout = R.layout.custom_tab_item_selected;

        LinearLayout tab = (LinearLayout) activity.getLayoutInflater().inflate(layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 1-pixel right margin keeps adjacent tabs visibly apart.
        params.setMargins(0, 0, 1, 0);
        tab.setLayoutParams(params);
        TextViewFormato texto = tab.findViewById(R.id.tab_text);
        // The raw name is passed in, and the TextViewFormato formats it.
        texto.setTextFormato(this.getNombreSeccion());
        return tab;
    }

    private String getNombreSeccion() {
        return nombreSeccion;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public int getNumeroSeccion() {
        return numeroSeccion;
    }

    public ArrayList<Parada> getParadas() {
        return paradas;
    }

    public void setParadas(ArrayList<Parada> paradas) {
        this.paradas = paradas;
    }

    public ArrayList<LatLng> getRecorrido() {
        return recorrido;
    }

    public void setRecorrido(ArrayList<LatLng> recorrido) {
        this.recorrido = recorrido;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setNombreSeccion(String nombreSeccion) {
        this.nombreSeccion = nombreSeccion;
    }

    public void setNumeroSeccion(int numeroSeccion) {
        this.numeroSeccion = numeroSeccion;
    }
}
