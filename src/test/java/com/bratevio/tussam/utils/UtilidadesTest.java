/*
 * Runs two Robolectric checks of utility code. The first builds a TextViewFormato from an
 * attribute set that carries only a style, gives it a JSON text, and reads the inner TextView's
 * text and colour. The second moves the JVM default time zone off UTC, asks
 * TUSSAMUtils.getTimeDifference for the hour field between two instants, and restores the zone in
 * finally so later tests see the original one.
 */
package com.bratevio.tussam.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Utilities no screen reaches with these inputs: a styled formatted text, a time difference. */
@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

    @Test
    public void elEstiloDeLaEtiquetaSeAplicaAlTextoConFormato() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The style arrives only through the attribute set, so the colour assertion below checks
        // that the style reaches the inner text_format view.
        TextViewFormato vista = new TextViewFormato(ctx, Robolectric.buildAttributeSet()
                .setStyleAttribute("@style/tussam_alert_day_off_df").build());
        vista.setTextFormato("{\"texto\":\"Plaza Mayor\"}");
        TextView texto = vista.findViewById(R.id.text_format);
        assertEquals("Plaza Mayor", texto.getText().toString());
        assertEquals(ctx.getColor(R.color.gris_tussam), texto.getCurrentTextColor());
    }

    @Test
    public void diferenciaDeHorasFueraDeUTC() {
        TimeZone zona = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            Date desde = new Date(1716192000000L);  // 2024-05-20 10:00 in Madrid
            // Ninety minutes after desde; for this span the hour field is expected to give 1.
            Date hasta = new Date(desde.getTime() + 90 * 60000L);
            assertEquals(1, TUSSAMUtils.getTimeDifference(hasta, desde, Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zona);
        }
    }
}
