/*
 * Calls the app's REST classes against TussamServer and checks what their callbacks report. Each
 * helper starts one asynchronous call and stores the callback's outcome as a string in an
 * AtomicReference; valor then waits until that value is set. The assertions compare these strings,
 * or the Parada the estimates callback filled in. Before the calls that depend on it, the tests
 * set or expire server state (clock, access tokens) through TussamServer's static methods, and all
 * calls share the application context and one Activity.
 */
package com.bratevio.tussam.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;

import com.bratevio.tussam.AppTest;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.ws.centrocontrol.TUSSAMCentroControlRestClient;
import com.bratevio.tussam.ws.centrocontrol.UserREST;
import com.bratevio.tussam.ws.infotus.BasicAuthInterceptor;
import com.bratevio.tussam.ws.infotus.EstimacionesREST;
import com.bratevio.tussam.ws.infotus.TarjetaREST;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.TussamServer;

/** The stand-in server as the app's REST classes see it: computed answers, tokens, errors, Basic auth. */
public class ServidorRestTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static <T> T valor(AtomicReference<T> r) {
        // Null means not answered yet, so every callback must store a non-null value or this wait
        // never succeeds.
        esperar(() -> r.get() != null);
        return r.get();
    }

    /** "ok", "error: message" or "logout", as the callback reported it; the stop in parada. */
    private AtomicReference<String> estimaciones(int id, AtomicReference<Parada> parada) {
        AtomicReference<String> r = new AtomicReference<>();
        EstimacionesREST.getEstimaciones(ctx, activity, id, new EstimacionesREST.OnGetParadaEstimacionesCallback() {
            public void onGetParadaEstimaciones(Parada p) { parada.set(p); r.set("ok"); }
            // "conexion" is a result no test expects, so a network failure shows up as a mismatch.
            public void onGetParadaEstimacionesErrorConexion() { r.set("conexion"); }
            public void onGetParadaEstimacionesError(String mensaje) { r.set("error: " + mensaje); }
            public void onLoggedOut() { r.set("logout"); }
        });
        return r;
    }

    private AtomicReference<String> login(String email, String password) {
        AtomicReference<String> r = new AtomicReference<>();
        UserREST.doLogin(activity, "dispositivo-1", email, password, new UserREST.OnOrdenUserCallback_loginUsuario() {
            public void onOrdenUserErrorConexion() { r.set("conexion"); }
            public void onOrdenUserError(String message) { r.set("error: " + message); }
            public void onOrdenUserSuccess(String email, int id, JSONArray suscripciones, ArrayList<Parada> paradas,
                                           ArrayList<Tarjeta> tarjetas, int tema, int idioma, ArrayList<Alerta> alertas) {
                // Only the first saved stop and the first card are reported; an empty list from
                // login makes get(0) throw here.
                r.set("ok " + email + " " + paradas.get(0).getId_parada() + " " + tarjetas.get(0).getChipNumber());
            }
        });
        return r;
    }

    private AtomicReference<String> validar(String email, String codigo) {
        AtomicReference<String> r = new AtomicReference<>();
        // Everything except the email and the code is fixed, so the code alone decides the
        // outcome.
        UserREST.validarUsuario(activity, email, "Clave.1", 1, "ES", codigo, new UserREST.OnOrdenUserCallback_validarUsuario() {
            public void onOrdenUserErrorConexion() { r.set("conexion"); }
            public void onOrdenUserError(String message) { r.set("error: " + message); }
            public void onOrdenUserSuccess(String message) { r.set("ok"); }
        });
        return r;
    }

    @Test
    public void estimacionesCalculadas_yTokenCaducadoSeRenuevaYSeRepite() {
        // Monday 10:03: line 01 leaves every 10 minutes, C1 every 12, in both directions.
        TussamServer.setClock(Clock.fixed(LocalDateTime.of(2024, 5, 20, 10, 3).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
        AtomicReference<Parada> parada = new AtomicReference<>();
        assertEquals("ok", valor(estimaciones(102, parada)));
        List<String> vistas = new ArrayList<>();
        for (Estimacion e : parada.get().getEstimaciones()) vistas.add(e.getLinea().getLabel() + " " + e.getMinutos());
        // assertEquals on lists also checks order, so the estimates must come back sorted by
        // minutes as here: 8, 9, 11, 12.
        assertEquals(List.of("01 8", "01 9", "C1 11", "C1 12"), vistas);
        assertEquals("Mercado Central", parada.get().getSoloNombre());
        // A tolerance of 1e-6 compares the latitude to six decimals.
        assertEquals(38.5032, parada.get().getLatitud(), 1e-6);

        // An expired token: the client refreshes it and repeats the call.
        String token = PreferencesManager.getToken(ctx);
        // The server now refuses every current access token, so the next call has to renew its
        // token before it succeeds.
        TussamServer.expireAccessTokens();
        assertEquals("ok", valor(estimaciones(102, parada)));
        assertNotEquals(token, PreferencesManager.getToken(ctx));

        // A signed-in user whose refresh token is no longer valid is logged out.
        PreferencesManager.saveCode(ctx, "codigo-canjeado");
        PreferencesManager.saveRefreshToken(ctx, "revocado");
        TussamServer.expireAccessTokens();
        assertEquals("logout", valor(estimaciones(102, parada)));
    }

    @Test
    public void entradasErroneasDevuelvenLosMensajesQueLaAppMuestra() {
        // An unknown stop id brings the server's message through onGetParadaEstimacionesError as
        // the app shows it.
        assertEquals("error: La parada 999 no existe", valor(estimaciones(999, new AtomicReference<>())));

        AtomicReference<String> tarjeta = new AtomicReference<>();
        TarjetaREST.getEstadoTarjeta(ctx, activity, "999", new TarjetaREST.OnEstadoTarjetaCallback() {
            public void successGettingTarjeta(EstadoTarjeta estadoTarjeta) { tarjeta.set("ok"); }
            public void errorGettingEstadoTarjeta() { tarjeta.set("conexion"); }
            public void onGetInfoError(String mensaje) { tarjeta.set("error: " + mensaje); }
            public void onLoggedOut() { tarjeta.set("logout"); }
        });
        assertEquals("error: La tarjeta 999 no existe", valor(tarjeta));

        // A wrong password gets its message back through onOrdenUserError, not a connection error.
        assertEquals("error: La contraseña no es correcta", valor(login("ana.ruiz@correo.example", "otra")));

        AtomicReference<String> registro = new AtomicReference<>();
        UserREST.registrarUsuario(activity, "nuevo@correo.example", new UserREST.OnOrdenUserCallback() {
            public void onOrdenUserErrorConexion() { registro.set("conexion"); }
            public void onOrdenUserError(String message) { registro.set("error: " + message); }
            public void onOrdenUserSuccess() { registro.set("ok"); }
        });
        assertEquals("ok", valor(registro));
        // A wrong code is tried first, so this also shows that a refused attempt does not block
        // the valid one that follows.
        assertEquals("error: El código de validación no es correcto", valor(validar("nuevo@correo.example", "000000x")));
        // TussamServer.validationCode reads back the code issued for that email when it was
        // registered above.
        assertEquals("ok", valor(validar("nuevo@correo.example", TussamServer.validationCode(servidor, "nuevo@correo.example"))));
    }

    @Test
    public void centroDeControlConAutenticacionBasic() throws Exception {
        // The app's client sends its Basic credentials, and the user's saved data comes back.
        assertEquals("ok ana.ruiz@correo.example 203 2233445566", valor(login("ana.ruiz@correo.example", "Ana.2024")));

        // Other credentials are refused.
        OkHttpClient otro = new OkHttpClient.Builder().addInterceptor(new BasicAuthInterceptor("api_user", "otra", ctx)).build();
        Request peticion = new Request.Builder()
                .url(Constants.servidor(TUSSAMCentroControlRestClient.BASE_URL + "index.php?r=api/login"))
                .post(RequestBody.create("{\"email\":\"ana.ruiz@correo.example\",\"password\":\"Ana.2024\"}", MediaType.parse("application/json")))
                .build();
        // try-with-resources closes the response even if an assertion fails.
        try (Response respuesta = otro.newCall(peticion).execute()) {
            // The login body itself is valid, so the 401 and success false come from the refused
            // Basic credentials.
            assertEquals(401, respuesta.code());
            assertFalse(new JSONObject(respuesta.body().string()).getBoolean("success"));
        }
    }
}
