/*
 * Provides the info-window contents for stop markers on a Google map, looking each marker up in a
 * marker-to-stop map supplied by the caller. The map calls getInfoWindow first; its null result
 * keeps the default frame, and getInfoContents then fills it with the stop number, name and
 * connection icons. Markers without an entry get null, so the map uses its default contents for
 * them.
 */
package com.bratevio.tussam.mapa;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Objects;

public class TUSSAMInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * The reference is stored without copying, so markers the owner adds later are found.
     */
    private HashMap<Marker, Parada> markers;
    private Activity mContext;

    TUSSAMInfoWindowAdapter(Activity mContext, HashMap<Marker,Parada> markers){
        this.mContext = mContext;
        this.markers = markers;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, so the map asks getInfoContents for the
        // inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if(markers.containsKey(marker)) {
            View v  = mContext.getLayoutInflater().inflate(R.layout.custom_info_window_mapa, null);

            Parada parada = markers.get(marker);

            TextView numeroparada = v.findViewById(R.id.numeroparada);
            // A marker mapped to a null stop throws here; the concatenation turns the id into a
            // String used both as text and as the spoken description.
            String numeroparadastr = ""+Objects.requireNonNull(parada).getId_parada();
            numeroparada.setText(numeroparadastr);
            numeroparada.setContentDescription(numeroparadastr);

            TextViewFormato nombreparada = v.findViewById(R.id.nombreparada);
            nombreparada.setTextFormato(parada.getNombre());
            nombreparada.setContentDescription(parada.getNombre());

            LinearLayout correspondenciaslayout = v.findViewById(R.id.contenedorCorrespondencias);
            parada.generarIconosCorrespondencias(correspondenciaslayout, mContext, null, 25, false);
            v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            return v;
        }
        return null;
    }
}
