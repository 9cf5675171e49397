/*
 * Stores the app's settings and session data in one private SharedPreferences file named "tussam",
 * through static getter and setter pairs that share a key. Each getter returns a fixed default
 * when its key is absent, so callers never have to check for presence first. clearUserData and
 * clearUserPreferences reset groups of session keys, while theme, language, UUID and several flags
 * survive both. Most writes use apply, but setFCMToken, clearUserPreferences and
 * setUserPreferences use commit, which writes to disk synchronously. TUSSAMUtils.alertLoggedOut
 * saves the FCM token and sub, clears the preferences, then writes those two values back.
 */
package com.bratevio.tussam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.bratevio.tussam.ent.Parada;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Clase para controlar las preferencias guardadas
 */
public class PreferencesManager {

    /**
     * Values of zero or below are ignored and leave the stored theme unchanged; getTema returns 1
     * when nothing was saved.
     */
    public static void setTema(int tema, Context context){
        if(tema > 0) {
            SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("tema", tema);
            editor.apply();
        }
    }

    public static int getTema(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getInt("tema", 1);
    }

    /**
     * Only 1, 2 and 3 map to a code (ES, EN, FR); any other number leaves lang empty and nothing
     * is written, so the previous language stays. Example: setIdioma(2) stores "EN", setIdioma(7)
     * stores nothing.
     */
    public static void setIdioma(int idioma, Context context){
        String lang = "";
        if(idioma == 1){
            lang = "ES";
        } else if(idioma == 2){
            lang = "EN";
        } else if(idioma == 3){
            lang = "FR";
        }
        if(!lang.equals("")) {
            SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("idioma", lang);
            editor.apply();
        }
    }

    /**
     * Returns "ES" until setIdioma has stored a code.
     */
    public static String getIdioma(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("idioma", "ES");
    }

    public static void setSub(String sub, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sub", sub);
        editor.apply();
    }

    public static String getSub(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("sub", "");
    }

    /**
     * The stored code serves as both language and country, and Locale lowercases the language
     * part, so "EN" gives language "en" with country "EN".
     */
    public static Locale getLocale(Context context){
        return new Locale(getIdioma(context), getIdioma(context).toUpperCase());
    }

    public static String getFCMToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    /**
     * commit finishes the disk write before returning, which matters when alertLoggedOut restores
     * the token straight after clearing the preferences.
     */
    public static void setFCMToken(String token, Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Result is "A" + app versionName + " - " + the install UUID; for versionName "5.1" that gives
     * "A5.1 - " followed by the UUID.
     */
    public static String getDeviceId(Context context){
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "A" + version + " - " + getUUID(context);
    }

    /**
     * A new random UUID is built on every call but is used only as the default. The first call
     * finds no stored value, returns the new UUID and stores it; later calls return the stored
     * value and write it back unchanged.
     */
    public static String getUUID(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", UUID.randomUUID().toString());
        setUUID(uuid, context);
        return uuid;
    }

    /**
     * Private, so getUUID is the only code that writes the "uuid" key.
     */
    private static void setUUID(String uuid, Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uuid", uuid);
        editor.apply();
    }

    /**
     * Defaults to null rather than "", so a null result means nothing has ever been stored.
     */
    public static String getPrimeraVez(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("primeraVez", null);
    }

    public static void setPrimeraVez(String primeraVez, Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("primeraVez", primeraVez);
        editor.apply();
    }

    /**
     * Each widget has its own key, so "paradaWidget" + 7 holds the stop for widget 7; returns ""
     * when none is stored or the stop was cleared.
     */
    public static String getParadaWidget(Context context, int widgetId){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("paradaWidget" + widgetId, "");
    }

    public static void setParadaWidget(Context context, int widgetId, Parada parada){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String paradaSerializada = "";
        // A null stop stores "" rather than removing the key, so getParadaWidget returns "" in
        // both cases.
        if(parada == null){
            paradaSerializada = "";
        } else {
            byte[] paradaAsByteArray = parada.serializeObject();
            // Base64.DEFAULT output contains line breaks, so readers must decode it with
            // Base64.decode before the stop can be restored from its serialized bytes.
            paradaSerializada = new String(Base64.encode(paradaAsByteArray, Base64.DEFAULT));
        }
        editor.putString("paradaWidget" + widgetId, paradaSerializada);
        editor.apply();
    }

    /**
     * data must be a decimal integer; a non-numeric or null string throws NumberFormatException
     * before anything is written.
     */
    public static void saveUser(Context context, String data){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("datauser", Integer.parseInt(data));
        editor.apply();
    }

    public static String getUserEmail(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("datauser_email", "");
    }

    public static int getUserData(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getInt("datauser", 0);
    }

    /**
     * Stays false until setUserLoginDialogShown runs; neither clear method resets it, so once set
     * it remains true.
     */
    public static boolean isLoginDialogShown(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getBoolean("login_dialog", false);
    }

    public static void setUserLoginDialogShown(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_dialog", true);
        editor.apply();
    }

    /**
     * Resets only the user id and the notification lines; email, sub and tokens are kept.
     */
    public static void clearUserData(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("datauser", 0);
        editor.putString("notification_lines", "");
        editor.apply();
    }

    /**
     * putString with null removes the email key, so getUserEmail returns "" again. Theme,
     * language, UUID, FCM token, login_dialog and the version flags are not touched.
     */
    public static void clearUserPreferences(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("datauser", 0);
        editor.putString("datauser_email", null);
        editor.putString("sub", "");
        editor.putString("notification_lines", "");
        editor.putString("service_token", "");
        editor.putString("refresh_token", "");
        editor.putString("random_string", "");
        editor.putString("code", "");
        editor.putBoolean("is_invidente", false);
        editor.commit();
    }

    /**
     * Email and id are queued with apply, then the same editor adds the lines and commits. A null
     * notificationLines throws at toString after the apply has already queued email and id.
     */
    public static void setUserPreferences(Context context, String email, int userId, JSONArray notificationLines){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("datauser_email", email);
        editor.putInt("datauser", userId);
        editor.apply();
        editor.putString("notification_lines", notificationLines.toString());
        editor.commit();
    }

    /**
     * Holds a JSONArray as text, such as the {"idLinea": ...} objects written by
     * saveSuscripciones; returns "" rather than "[]" when unset or cleared.
     */
    public static String getNotificationLines(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("notification_lines", "");
    }

    public static void setNotificationLines(Context context, JSONArray lineas){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notification_lines", lineas.toString());
        editor.apply();
    }

    /**
     * Reads the integer key "version", which is separate from the literal-key flag read by
     * isNuevaVersion; defaults to 0.
     */
    public static int getFechasVersion(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getInt("version", 0);
    }

    public static void setFechasVersion(Context context, int version){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version", version);
        editor.apply();
    }

    /**
     * The service token, refresh token, random string and code are all reset to "" by
     * clearUserPreferences.
     */
    public static void saveToken(Context context, String token){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("service_token", token);
        editor.apply();
    }

    public static String getToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("service_token", "");
    }

    public static void saveRefreshToken(Context context, String refreshToken){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refresh_token", refreshToken);
        editor.apply();
    }

    public static String getRefreshToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("refresh_token", "");
    }

    public static String getRandomString(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("random_string", "");
    }

    public static void saveRandomString(Context context, String randomString){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("random_string", randomString);
        editor.apply();
    }

    public static String getCode(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getString("code", "");
    }

    public static void saveCode(Context context, String code){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("code", code);
        editor.apply();
    }

    /**
     * Returns true until setVersion has run once. Because the flag is keyed by this literal,
     * changing the string makes every install report true again, since the new key is absent.
     */
    public static boolean isNuevaVersion(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getBoolean("5.0.3", true);
    }

    public static void setVersion(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("5.0.3", false);
        editor.apply();
    }

    /**
     * Defaults to false, and clearUserPreferences writes false back.
     */
    public static boolean isInvidente(Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_invidente", false);
    }

    public static void setInvidente(boolean invidente, Context context){
        SharedPreferences preferences = context.getSharedPreferences("tussam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_invidente", invidente);
        editor.apply();
    }

}
