package com.bratevio.tussam.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.server.General.AlertaResponse;
import com.bratevio.tussam.ent.server.General.ParadaResponse;
import com.bratevio.tussam.ent.server.General.SuscripcionResponse;
import com.bratevio.tussam.ent.server.General.TarjetaResponse;
import com.bratevio.tussam.ws.centrocontrol.UsuariosREST;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de utilidades generales.
 */
public class TUSSAMUtils {

    /**
     * Diálogo de alerta.
     *
     * @param mensaje Mensaje a mostrar.
     * @param context para mostrar alerta.
     */
    public static void alert(int title, int mensaje, Context context) {
        // Resolves both string resources and shows a dialog with no callback.
        alert(context.getResources().getString(title), context.getResources().getString(mensaje), context, null);
    }

    /**
     * Diálogo de alerta.
     *
     * @param mensaje Mensaje a mostrar.
     * @param context para mostrar alerta.
     */
    public static void alert(String title, String mensaje, Context context) {
        alert(title, mensaje, context, null);
    }

    /**
     * Diálogo de alerta.
     *
     * @param mensaje Mensaje a mostrar.
     * @param context para mostrar alerta.
     */
    public static void alert(int title, int mensaje, Context context, OnDialogAceptCallback callback) {
        alert(context.getResources().getString(title), context.getResources().getString(mensaje), context, callback);
    }

    /**
     * Diálogo de alerta.
     *
     * @param mainActivity La vista en la que se debe de mostrar la alerta.
     */
    public static void alertLoggedOut(MainActivity mainActivity){
        // The static flag stops repeated logout notices from stacking dialogs. Only the dialog's
        // OK handler sets it back to false.
        if(!MainActivity.showingAlertLoggedOut){
            MainActivity.showingAlertLoggedOut = true;
            try {
                // The FCM token and sub are read before the wipe and written back afterwards. This
                // means they are present when eliminarDispositivoPorWS is started.
                String fcmToken = PreferencesManager.getFCMToken(mainActivity);
                String sub = PreferencesManager.getSub(mainActivity);
                PreferencesManager.clearUserPreferences(mainActivity);
                PreferencesManager.setFCMToken(fcmToken, mainActivity);
                PreferencesManager.setSub(sub, mainActivity);
                eliminarDispositivoPorWS(mainActivity, mainActivity, () -> { });
                // The second clear blanks sub again once the call has been started.
                PreferencesManager.clearUserPreferences(mainActivity);
                // The dialog is posted to the UI thread, so this method can be called from a
                // background thread.
                mainActivity.runOnUiThread(() -> {
                    TUSSAMUtils.alert(R.string.error, R.string.aviso_login, mainActivity, () -> {
                        MainActivity.showingAlertLoggedOut = false;
                        mainActivity.hideProgress();
                        mainActivity.openTussamLogin();
                    });
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Success, failure and logout results of this call are all ignored: despues runs whatever
     * the answer.
     */
    public static void eliminarDispositivoPorWS(Context applicationContext, Activity mainActivity, Runnable despues) {
        UsuariosREST.sendFirebaseToken(true, applicationContext, mainActivity, new UsuariosREST.OnSendFirebaseTokenCallback() {
                            @Override
                            public void successSendingToken() {
                                despues.run();
                            }
                            @Override
                            public void errorSendingFirebaseToken() {
                                despues.run();
                            }
                            @Override
                            public void onLoggedOut() {
                                despues.run();
                            }
                            @Override
                            public void especificError(String error) {
                                despues.run();
                            }
                        });
    }

    /**
     * Mostrar una alerta en un diálogo.
     *
     * @param mensaje Mensaje a mostrar.
     * @param context para mostrar alerta.
     */
    public static void alert(String title, String mensaje, Context context, OnDialogAceptCallback callback) {
        // Because setCancelable is false, the dialog closes only through OK, and OK is the only
        // path that runs callback. If showing fails, the exception is logged and swallowed, and
        // callback never runs.
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(title)
                    .setMessage(mensaje)
                    .setCancelable(false)
                    .setNegativeButton("OK", (dialog1, id) -> {
                        dialog1.cancel();
                        if(callback != null){
                            callback.onDialogAcept();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mostrar una alerta en un diálogo con acciones de enviar y descartar.
     *
     * @param titleId         El título de la alerta.
     * @param mensaje         El mensaje a mostrar.
     * @param context         El contexto en el que se debe de mostrar la alerta.
     * @param callback        El método a llamar cuando se pulsa aceptar.
     */
    public static void alertActionAcceptCancel(int titleId, String mensaje, Context context, OnDialogAceptCallback callback) {
        // Only "Enviar" runs callback. "Cancelar" just dismisses, and back press is blocked by
        // setCancelable(false).
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(titleId)
                    .setMessage(mensaje)
                    .setCancelable(false)
                    .setPositiveButton("Enviar", (dialog1, id) -> {
                        dialog1.cancel();
                        if (callback != null) {
                            callback.onDialogAcept();
                        }
                    }).setNegativeButton("Cancelar", (dialog1, id) -> {
                    dialog1.dismiss();
                });
            AlertDialog alert = dialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtiene los formatos por defecto (DD-MM-YYYY) del dato recibido.
     *
     * @param date La fecha a parsear.
     * @return La fecha en formato String.
     */
    public static String dayFromDate(Date date) {
        // Uses the default locale and time zone of the device.
        DateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        return f.format(date);
    }

    /**
     * Obtiene los formatos por defecto (hh:mm) del dato recibido
     *
     * @param date Hora a parsear
     * @return La hora en formato String.
     */
    public static String hourFromDate(Date date) {
        // HH is the 24-hour clock, so five past five in the afternoon gives "17:05".
        DateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(date);
    }

    /**
     * Convierte dp a px.
     *
     * @param dp      La dimensión a convertir.
     * @param context El contexto desde el que se llama.
     * @return La dimensión correspondientea en píxeles.
     */
    public static int dpToPx(int dp, Context context) {
        // The result is truncated, not rounded. At density 1.5, 10 dp gives 15 px and 3 dp gives 4
        // px (4.5 cut down).
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Resta dos fechas y devuelve el resultado en el tipo de dato pedido.
     *
     * @param date1 El primer tiempo seleccionado
     * @param date2 El segundo tiempo seleccionado.
     * @param type  El tipo de diferencia que se guiere sacar. Puede ser en hora Calendar.HOUR_OF_DAY, en minutos Calendar.MINUTE o en segundos Calendar.SECOND
     * @return La diferencia entre las horas.
     */
    public static int getTimeDifference(Date date1, Date date2, int type) {
        Date difference = new Date(date1.getTime() - date2.getTime());
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(difference);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        // Any type other than HOUR_OF_DAY or MINUTE returns the seconds field.
        if (type == Calendar.HOUR_OF_DAY) {
            return hours;
        } else if (type == Calendar.MINUTE) {
            return minutes;
        } else {
            return seconds;
        }
    }

    /**
     * Cargar tema guardado.
     *
     * @param mainActivity La vista de TUSSAM.
     * @param applicationContext El contexto de la aplicación para seleccionar el tema.
     */
    public static void loadTema(MainActivity mainActivity, Context applicationContext) {
        // Values outside 1 to 4 leave the activity's current theme. setTheme only affects views
        // created afterwards, so this must run before the content view is inflated.
        int tema = PreferencesManager.getTema(applicationContext);
        if (tema == 1) {
            mainActivity.setTheme(R.style.DefaultTheme);
        } else if (tema == 2) {
            mainActivity.setTheme(R.style.AmarilloTheme);
        } else if (tema == 3) {
            mainActivity.setTheme(R.style.RojoTheme);
        } else if (tema == 4) {
            mainActivity.setTheme(R.style.BlancoTheme);
        }
    }

    /**
     * Cargar idioma guardado.
     *
     * @param applicationContext El contexto cuyos recursos se actualizan.
     */
    public static void loadIdioma(Context applicationContext) {
        String lang = PreferencesManager.getIdioma(applicationContext);
        // setIdioma never stores an empty value and the default is "ES", so this check only skips
        // values written elsewhere.
        if (!lang.equals("")) {
            Resources res = applicationContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Locale lowercases the language, so a stored "EN" becomes "en".
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Función para escalar imagenes.
     *
     * @param res       Los recursos de la actividad.
     * @param id        El identificador de la imagen a escalar.
     * @param newHeight La altura requerida.
     * @return La imagen escalada.
     */
    public static Bitmap scaleImage(Resources res, int id, float newHeight) {
        // Fits the image inside a newHeight by newHeight square, keeping its aspect ratio. For
        // example, 200x100 with newHeight 50 gives scales 0.25 and 0.5; the smaller one, 0.25,
        // gives 50x25.
        Bitmap icon = BitmapFactory.decodeResource(res, id);
        float scaleWidth = newHeight / icon.getWidth();
        float scaleHeight = newHeight / icon.getHeight();
        float scale = Math.min(scaleWidth, scaleHeight);
        int newWidth = Math.round(icon.getWidth() * scale);
        int newHeightint = Math.round(icon.getHeight() * scale);
        icon = Bitmap.createScaledBitmap(icon, newWidth, newHeightint, true);
        return icon;
    }

    /**
     * Función para obtener el texto de un JSON con la estructura:
     * {"texto":""}
     *
     * @param json El json entrante
     * @return El texto del json.
     */
    public static String getTextoFromJSONFormato(String json) {
        // Malformed JSON, a null input or a missing "texto" key all return "".
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString("texto");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Función para mostrar una alerta si o no.
     * @param context El contexto desde el que se llama.
     * @param TitleId El identificador del string del título.
     * @param MessageId El identificador del string del mensaje.
     * @param PositiveButtonId El identificador del botón de acción positiva.
     * @param NegativeButtonId El identificador del botón de acción negativa.
     * @param callback callback con el listener
     */
    public static void askDialog(Context context, int TitleId, int MessageId, int PositiveButtonId, int NegativeButtonId, OnYesNoDialogAceptCallback callback) {
        // callback must not be null, because both buttons call it. The dialog stays cancelable, so
        // back press or an outside tap closes it without calling either method.
        AlertDialog.Builder dialogoconfirmacion = new AlertDialog.Builder(context);
        dialogoconfirmacion.setTitle(TitleId);
        dialogoconfirmacion.setMessage(MessageId);
        dialogoconfirmacion.setPositiveButton(PositiveButtonId, (dialog, i) -> {
            callback.onDialogYes();
            dialog.dismiss();
        })
                .setNegativeButton(NegativeButtonId, (dialog, i) -> {
                    callback.onDialogNo();
                    dialog.dismiss();
                });
        dialogoconfirmacion.create().show();
    }

    public static String getServerStringDate(){
        // Day-month-year, a literal T, then 24-hour time, in the device time zone with no offset.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Get random string (32 random bytes, URL-safe Base64)
     *
     * @return String
     */
    public static String getRandomString() {
        // 32 bytes encode to 43 URL-safe characters, with no padding or line breaks.
        SecureRandom sr = new SecureRandom();
        byte[] code = new byte[32];
        sr.nextBytes(code);
        return Base64.encodeToString(code, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * SHA-256 and Base64 the given string
     *
     * @return String
     */
    public static String encodeStringWithSha256(String stringToEncode) {
        String finalString = null;
        try {
            // Characters outside ASCII are encoded as '?', so different inputs that differ only in
            // those characters give the same hash.
            byte[] bytes = stringToEncode.getBytes(StandardCharsets.US_ASCII);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes, 0, bytes.length);
            byte[] digest = messageDigest.digest();
            // The 32-byte digest becomes 43 URL-safe characters. On failure the method returns
            // null, not "".
            finalString = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e){
            return null;
        }
        return finalString;
    }

    /**
     * Dado el raw de un ArrayList<ParadaResponse> genera el ArrayList<Parada> correspondiente
     *
     * @param paradasList
     * @return ArrayList<Parada>
     */
    public static ArrayList<Parada> convertParadasResponse(ArrayList<ParadaResponse> paradasList) {
        ArrayList<Parada> paradasFinal = new ArrayList<>();
        for(int i = 0; i < paradasList.size(); i++){
            ParadaResponse paradaResponse = paradasList.get(i);
            // Coordinates start at 0 and every result is marked favourite.
            Parada parada = new Parada(paradaResponse.getParadaId(), paradaResponse.getNombre(), 0, 0, 0, new ArrayList<>(), new ArrayList<>(), false, false);
            parada.setFiltros(parada.convertFiltros(paradaResponse.getFiltros()));
            parada.setCorrespondencias(parada.convertFiltros(paradaResponse.getFiltros()));
            parada.setFavorita(true);
            paradasFinal.add(parada);
        }
        return paradasFinal;
    }

    /**
     * Dado el raw de un ArrayList<AlertaResponse> genera el ArrayList<Alerta> correspondiente
     *
     * @param alertasList
     * @return ArrayList<Alerta>
     */
    public static ArrayList<Alerta> convertAlertasResponse(ArrayList<AlertaResponse> alertasList) {
        ArrayList<Alerta> alertasFinal = new ArrayList<>();
        for(int i = 0; i < alertasList.size(); i++){
            AlertaResponse alertaResponse = alertasList.get(i);
            // Each alert gets its own new map and lists. The map compares keys by identity, not by
            // equals.
            Alerta alerta = new Alerta(
                    alertaResponse.getAntelacion(),
                    alertaResponse.getId(),
                    alertaResponse.getCodigoParada(),
                    alertaResponse.getDesde(),
                    alertaResponse.getNombreParada(),
                    new IdentityHashMap<String, Boolean>(),
                    new ArrayList<>(),
                    new ArrayList<>(),
                    alertaResponse.isMisAlertas(),
                    alertaResponse.isActivada(),
                    alertaResponse.getUltimaEjecucion());
            alerta.setFiltrosArray(alerta.convertFiltros(alertaResponse.getFiltrosArray()));
            alerta.setCorrespondenciasArray(alerta.convertCorrespondencias(alertaResponse.getCorrespondenciasArray()));
            alerta.convertDias(alertaResponse.getDias());
            alertasFinal.add(alerta);
        }
        return alertasFinal;
    }

    /**
     * Dado el raw de un ArrayList<TarjetaResponse> genera el ArrayList<Tarjeta> correspondiente
     *
     * @param tarjetasList
     * @return ArrayList<Tarjeta>
     */
    public static ArrayList<Tarjeta> convertTarjetasResponse(ArrayList<TarjetaResponse> tarjetasList) {
        ArrayList<Tarjeta> tarjFinal = new ArrayList<>();
        for(int i = 0; i < tarjetasList.size(); i++){
            TarjetaResponse tarjetaResponse = tarjetasList.get(i);
            Tarjeta tarjeta = new Tarjeta();
            tarjeta.setChipNumber(tarjetaResponse.getChip());
            tarjeta.setName(tarjetaResponse.getNombre());
            // A null pass name leaves Tarjeta's own default in place.
            if(tarjetaResponse.getPassName() != null){
                tarjeta.setPassName(tarjetaResponse.getPassName());
            }
            tarjeta.setFavorita(true);
            tarjeta.setPassCode(tarjetaResponse.getTipo());
            tarjFinal.add(tarjeta);
        }
        return tarjFinal;
    }

    /**
     * Guarda las suscripciones recibidas
     *
     * @param suscripcionResponseArrayList
     */
    public static void saveSuscripciones(ArrayList<SuscripcionResponse> suscripcionResponseArrayList, MainActivity mainActivity) {
        // The whole stored list is replaced. An entry that fails to serialize is skipped and the
        // rest are still saved.
        JSONArray lineas = new JSONArray();
        for (int i = 0; i < suscripcionResponseArrayList.size(); i++) {
            try {
                JSONObject linea = new JSONObject();
                linea.put("idLinea", suscripcionResponseArrayList.get(i).getIdLinea());
                lineas.put(linea);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PreferencesManager.setNotificationLines(mainActivity, lineas);
        // Navigates home only after the lines are stored.
        mainActivity.volverHome(false);
    }

    public static void splitAlertas(EstadoTarjeta estado, ArrayList<EstadoTarjeta> estadoTarjetaArrayList) {
        try {
            // A non-zero result code adds a copy carrying only that code, placed before the alert
            // entries.
            if(estado.getCodigoResultado() != 0){
                EstadoTarjeta estadoCodigoResultado = (EstadoTarjeta) estado.clone();
                estadoCodigoResultado.setCodigoResultado(estado.getCodigoResultado());
                estadoTarjetaArrayList.add(estadoCodigoResultado);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Each set bit becomes one copy with a single alert code. For example, 5 is "101", which
        // reversed is "101", giving codes 1 and 4. A negative value yields 32 bits.
        String codigo = Integer.toBinaryString(estado.getCodigoAlerta());
        String swapCodigo = (new StringBuilder(codigo)).reverse().toString();
        for(int i = 0; i < swapCodigo.length(); i++){
            if(swapCodigo.charAt(i) == '1'){
                try {
                    EstadoTarjeta newEstado = (EstadoTarjeta) estado.clone();
                    newEstado.setCodigoAlerta(getCodigoAlertaForPosition(i));
                    newEstado.setCodigoResultado(0);
                    estadoTarjetaArrayList.add(newEstado);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Positions 0 to 5 give 1 << i. Every other position gives 64, so several high bits produce
     * repeated 64 entries.
     */
    private static int getCodigoAlertaForPosition(int i) {
        switch (i){
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 16;
            case 5:
                return 32;
            default:
                return 64;
        }
    }


    public interface OnYesNoDialogAceptCallback{
        void onDialogYes();
        void onDialogNo();
    }

    /**
     * Interfaz para detectar la acción a realizar cuando se clicka al botón de ok en un diálogo.
     */
    public interface OnDialogAceptCallback{
        void onDialogAcept();
    }

}
