/*
 * Tracks when a driver notice may be sent again by storing an expiry, in epoch seconds, in the
 * "tussam" preferences. setTimeAviso writes that expiry and botonAvisoActivo compares the clock
 * against it.
 */
package com.bratevio.tussam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AvisoConductorUtils {

    private static final String KEY_TIME_AVISO = "KEY_TIME_AVISO";

    public static void setTimeAviso(Context context, int minutos) {
        Date currentTime = new Date();
        // Multiplying by 60L keeps the product in long; five minutes gives now plus 300 seconds.
        long timeAviso = ((currentTime.getTime() / 1000) + minutos * 60L);
        SharedPreferences sharedPref = context.getSharedPreferences("tussam",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_TIME_AVISO, timeAviso);
        editor.apply();
    }

    public static boolean rolDiscapacidad(Context context){
        return PreferencesManager.isInvidente(context);
    }

    public static boolean botonAvisoActivo(Context context){
        Date currentTime = new Date();
        long currentSeconds = (currentTime.getTime() / 1000);
        SharedPreferences sharedPref = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        // With nothing stored, the default of 0 makes the button active.
        long keyTimeAviso = sharedPref.getLong(KEY_TIME_AVISO,0);

        return currentSeconds > keyTimeAviso;
    }

}
