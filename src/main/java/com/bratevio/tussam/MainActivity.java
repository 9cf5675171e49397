/*
 * Hosts every screen of the app in one container and switches between them from the side menu,
 * scanned QR codes and NFC card reads. It keeps the state those screens read back: notices,
 * today's lines, available dates, a progress dialog and a static reference to itself. On creation
 * it downloads changed stops, loads the available dates and may offer sign-in. A sign-in redirect
 * then redeems the code, reads the user from the token payload, imports their stops, alerts and
 * cards, and restarts the alert service. Network callbacks may arrive off the main thread, so UI
 * work is posted through runOnUiThread.
 */
package com.bratevio.tussam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.bratevio.tussam.acerca_de.AcercaDeFragment;
import com.bratevio.tussam.ajustes.AjustesFragment;
import com.bratevio.tussam.avisos.AvisoFragment;
import com.bratevio.tussam.comollegar.ComoLlegarFragment;
import com.bratevio.tussam.contacto.ContactoFragment;
import com.bratevio.tussam.databinding.ActivityMainBinding;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.NodosVersion;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.server.Avisos.AvisoLineaResponse;
import com.bratevio.tussam.ent.server.Avisos.AvisoParadaResponse;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.ent.server.General.GeneralResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.favoritos.FavoritosTabFragment;
import com.bratevio.tussam.lineas.LineasFragment;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.login.LoginFragment;
import com.bratevio.tussam.mapa.MapaLineasFragment;
import com.bratevio.tussam.servicios.ServicioAlertas;
import com.bratevio.tussam.servicios.ServicioFirebase;
import com.bratevio.tussam.tarjeta.FavoritosTarjetaFragment;
import com.bratevio.tussam.tarjeta.FichaTarjetaFragment;
import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.text.TextSliderView;
import com.bratevio.tussam.wear.DataLayerListenerService;
import com.bratevio.tussam.ws.TokenStatus;
import com.bratevio.tussam.ws.centrocontrol.AvisosRest;
import com.bratevio.tussam.ws.centrocontrol.GeneralREST;
import com.bratevio.tussam.ws.centrocontrol.UserREST;
import com.bratevio.tussam.ws.infotus.FechasDisponiblesREST;
import com.bratevio.tussam.ws.infotus.LineasREST;
import com.bratevio.tussam.ws.infotus.NodosVersionREST;
import com.bratevio.tussam.ws.infotus.TarjetaREST;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.j256.ormlite.dao.Dao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Actividad principal: menú lateral, contenedor de pantallas (flContent), ventana de avisos y el
 * estado compartido por las pantallas (avisos, líneas actuales, fechas disponibles).
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String AUTH_URL = "https://auth.transit.example/auth/realms/SSO/protocol/openid-connect/auth";

    public static boolean showingAlertLoggedOut = false;

    /**
     * Current notices; the getAvisosFor methods read these unless compararAvisosFuturo is set, in
     * which case they read the future lists below instead.
     */
    public ArrayList<AvisoResponse> avisos = new ArrayList<>();
    public ArrayList<AvisoResponse> avisosFuturoParadas = new ArrayList<>();
    public ArrayList<AvisoResponse> avisosFuturoLineas = new ArrayList<>();
    public boolean compararAvisosFuturo = false;

    private ActivityMainBinding binding;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Null until setLineasActuales or a successful actualizarLineasActuales stores a list.
     */
    private ArrayList<Linea> lineasActuales;
    /**
     * Null until the available dates arrive; it stays null if that request fails.
     */
    private JSONArray fechasdisponibles;
    private ArrayList<TextSliderView> publicidadActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme must be set before any view is inflated.
        TUSSAMUtils.loadIdioma(getApplicationContext());
        TUSSAMUtils.loadTema(this, getApplicationContext());
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Each new instance of the activity overwrites this static reference.
        Constants.mainActivityReference = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar, R.string.tb_item_menu, R.string.tb_item_menu);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        binding.navView.setNavigationItemSelectedListener(this);
        binding.closeButton.setOnClickListener(v -> binding.avisosLayout.setVisibility(View.GONE));

        // On recreation the fragment manager restores the shown screens itself, so home is pushed
        // only on a fresh start.
        if (savedInstanceState == null) {
            volverHome(false);
        }
        // The stop download and the dates request run on every creation, including recreation
        // after a theme or language change.
        descargarNodos();
        // Errors are ignored here, leaving fechasdisponibles as it was.
        FechasDisponiblesREST.getFechasDisponibles(this, this, new FechasDisponiblesREST.OnGetFechasDisponiblesCallback() {
            @Override
            public void onGetFechasDisponibles(JSONArray fechas) {
                fechasdisponibles = fechas;
            }

            @Override
            public void onGetFechasDisponiblesError(String mensaje) {
            }

            @Override
            public void onGetFechasDisponiblesErrorConexion() {
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(MainActivity.this);
            }
        });
        // Sign-in is offered once, to a user who is not signed in.
        if (PreferencesManager.getCode(this).isEmpty() && !PreferencesManager.isLoginDialogShown(this)) {
            // The flag is stored before the dialog shows, so dismissing or ignoring the dialog
            // still counts as shown.
            PreferencesManager.setUserLoginDialogShown(this);
            TUSSAMUtils.askDialog(this, R.string.sesion, R.string.sesion_text, R.string.iniciar_sesion, R.string.cancel, new TUSSAMUtils.OnYesNoDialogAceptCallback() {
                @Override
                public void onDialogYes() {
                    openTussamLogin();
                }

                @Override
                public void onDialogNo() {
                }
            });
        }
        // The launching intent may itself be a sign-in redirect or an NFC read; later ones arrive
        // through onNewIntent.
        procesarIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        procesarIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles the sign-in redirect (apptussam://login?code=...) and a travel card read by NFC.
     */
    private void procesarIntent(Intent intent) {
        Uri data = intent.getData();
        // A URI with another scheme or without a code is not treated as sign-in; the intent is
        // then checked for an NFC read instead.
        if (data != null && "apptussam".equals(data.getScheme()) && data.getQueryParameter("code") != null) {
            PreferencesManager.saveCode(this, data.getQueryParameter("code"));
            // An empty access token makes TokenStatus redeem the code.
            PreferencesManager.saveToken(this, "");
            showProgress(getString(R.string.cargando));
            // getToken runs off the main thread. cargarDatosUsuario reads the token from
            // preferences, so it is posted to the UI thread only after getToken returns.
            new Thread(() -> {
                TokenStatus.getToken(this);
                runOnUiThread(this::cargarDatosUsuario);
            }).start();
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            showProgress(getString(R.string.cargando));
            // The card id is taken from the tag. The card screen opens only on success, and the
            // error callbacks hide the progress and show an alert.
            TarjetaREST.getInfo(this, this, Tarjeta.getCardId(tag), new TarjetaREST.OnTarjetaCallback() {
                @Override
                public void onGetInfoSuccess(Tarjeta tarjeta) {
                    runOnUiThread(() -> {
                        hideProgress();
                        transitionToFragment(FichaTarjetaFragment.newInstance(tarjeta, true), FichaTarjetaFragment.TAG, true, false);
                    });
                }

                @Override
                public void onGetInfoErrorConexion() {
                    mostrarError(null);
                }

                @Override
                public void onGetInfoError(String mensaje) {
                    mostrarError(mensaje);
                }

                @Override
                public void onLoggedOut() {
                    TUSSAMUtils.alertLoggedOut(MainActivity.this);
                }
            });
        }
    }

    /**
     * After the code is redeemed: reads sub and e-mail from the access token, then imports the
     * user's saved data and registers the push token.
     */
    private void cargarDatosUsuario() {
        String token = PreferencesManager.getToken(this);
        String email;
        try {
            // A JWT is three base64url parts joined by dots, and index 1 holds the claims, decoded
            // without padding; for a token a.b.c the part b is decoded. A token with no dot, bad
            // base64 or no sub claim throws, and the catch clears the code so getCode is empty
            // again and the menu offers the login screen.
            JSONObject claims = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
            PreferencesManager.setSub(claims.getString("sub"), this);
            // optString yields an empty string when the token carries no email claim, where
            // getString would throw.
            email = claims.optString("email");
        } catch (Exception e) {
            PreferencesManager.saveCode(this, "");
            mostrarError(null);
            return;
        }
        // The subscriptions are reset to an empty array here; those from the server are stored
        // later by saveSuscripciones.
        PreferencesManager.setUserPreferences(this, email, PreferencesManager.getUserData(this), new JSONArray());
        GeneralREST.getAllUserData(this, this, email, new GeneralREST.OnGetAllDataCallback() {
            @Override
            public void successGettingAllData(GeneralResponse response) {
                runOnUiThread(() -> {
                    hideProgress();
                    // A response without a user counts as not invidente.
                    PreferencesManager.setInvidente(response.getUser() != null && response.getUser().isInvidente(), MainActivity.this);
                    // lista turns any missing list into an empty one, so a partial response
                    // imports nothing for that part instead of failing.
                    guardarDatosUsuario(TUSSAMUtils.convertParadasResponse(lista(response.getParadas())),
                            TUSSAMUtils.convertAlertasResponse(lista(response.getAlertas())),
                            TUSSAMUtils.convertTarjetasResponse(lista(response.getTarjetas())));
                    ServicioFirebase.registrarToken(MainActivity.this, MainActivity.this);
                    TUSSAMUtils.saveSuscripciones(lista(response.getSuscripciones()), MainActivity.this);
                });
            }

            @Override
            public void errorGettingAllData() {
                mostrarError(null);
            }

            @Override
            public void especificError(String error) {
                mostrarError(error);
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(MainActivity.this);
            }
        });
    }

    private static <T> ArrayList<T> lista(ArrayList<T> lista) {
        return lista == null ? new ArrayList<>() : lista;
    }

    /**
     * Stores a signed-in user's stops, alerts and cards, and restarts the alert service for the
     * alerts. An alert without an id (the control centre's form) that the phone already holds is
     * not stored again.
     */
    private void guardarDatosUsuario(List<Parada> paradas, List<Alerta> alertas, List<Tarjeta> tarjetas) {
        try {
            TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(this);
            // createOrUpdate inserts or replaces each row by its id, so importing the same data
            // twice leaves one row for each.
            for (Parada parada : paradas) helper.getParadasDao().createOrUpdate(parada);
            // Server forms of the alerts already on the phone, computed once before any alert from
            // the list is written.
            List<String> guardadas = new ArrayList<>();
            for (Alerta alerta : helper.getAlertasDao().queryForAll()) guardadas.add(formaServidor(alerta));
            for (Alerta alerta : alertas)
                if (alerta.getId_alerta() != 0 || !guardadas.contains(formaServidor(alerta))) helper.getAlertasDao().createOrUpdate(alerta);
            for (Tarjeta tarjeta : tarjetas) helper.getTarjetasDao().createOrUpdate(tarjeta);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Intent servicio = new Intent(this, ServicioAlertas.class);
        servicio.addCategory("ServicioAlertas");
        // Stopping first makes startService create a fresh instance rather than only deliver a new
        // start to a running one.
        stopService(servicio);
        startService(servicio);
    }

    /** ToJSON's form of an alert, with its days in a fixed order (their map keeps none). */
    private static String formaServidor(Alerta alerta) {
        JSONObject json = alerta.ToJSON();
        // The days are dropped from the JSON and appended from a TreeMap, which orders them by
        // key; days held as {3=x, 1=y} append as {1=y, 3=x} whichever way the source map iterates.
        json.remove("dias");
        return json + new TreeMap<>(alerta.getDias()).toString();
    }

    /**
     * Hides the progress and shows the server's message, or the "cannot connect" text when there
     * is none. Callable from any thread.
     */
    private void mostrarError(String mensaje) {
        runOnUiThread(() -> {
            hideProgress();
            // An empty message is treated like a missing one.
            if (mensaje != null && !mensaje.isEmpty()) {
                TUSSAMUtils.alert(getString(R.string.atencion), mensaje, this);
            } else {
                TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, this);
            }
        });
    }

    /**
     * Downloads the stops changed since the stored version (all of them the first time) into the
     * NodosVersion table. The version is the date of the last download, yyyyMMdd.
     */
    private void descargarNodos() {
        // The blocking progress is shown only before the first completed download; later launches
        // update silently.
        if (PreferencesManager.getPrimeraVez(this) == null) {
            showProgress(getString(R.string.descargando_datos_iniciales));
        }
        // Computed before the request is sent, so the stored version is the day the download
        // began; as a yyyyMMdd int, a later day is always numerically larger.
        int version = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        // The request passes the stored version; onGetNodosVersion stores each returned stop, then
        // advances the version and sets the first-run mark.
        NodosVersionREST.getNodosVersion(this, this, PreferencesManager.getFechasVersion(this), new NodosVersionREST.OnGetNodosVersionCallback() {
            @Override
            public void onGetNodosVersion(ArrayList<NodosVersion> nodos) {
                try {
                    Dao<NodosVersion, Integer> dao = TussamDatabaseHelper.getInstance(MainActivity.this).getNodosVersionDao();
                    for (NodosVersion nodo : nodos) dao.createOrUpdate(nodo);
                    // The version and first-run mark advance only when every row was written; a
                    // database error leaves them unchanged, so the next launch asks again from the
                    // old version.
                    PreferencesManager.setFechasVersion(MainActivity.this, version);
                    PreferencesManager.setPrimeraVez("no", MainActivity.this);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void onGetNodosVersionError(String mensaje) {
                // Failures only hide the progress; the version is unchanged, so the same range is
                // requested next time.
                hideProgress();
            }

            @Override
            public void onGetNodosVersionErrorConexion() {
                hideProgress();
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(MainActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not a ZXing scan, and those go to
        // super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() != null) {
            try {
                // The QR text must be a stop number, with surrounding spaces ignored: " 123 "
                // opens stop 123, while "abc" raises NumberFormatException and shows the QR error.
                int codigo = Integer.parseInt(result.getContents().trim());
                // Only the code is set; the other constructor arguments are empty, zero, null or
                // false.
                Parada parada = new Parada(codigo, "", 0, 0, 0, new ArrayList<>(), null, false, false);
                transitionToFragment(FichaParadaFragment.newInstance(null, parada), "FichaParadaFragment", true, false);
            } catch (NumberFormatException e) {
                TUSSAMUtils.alert(R.string.error, R.string.qr_incorrecto, this);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Favourites and alerts are both tabs of the home screen, which volverHome rebuilds with
        // the back stack cleared.
        if (id == R.id.nav_favoritos) {
            volverHome(false);
        } else if (id == R.id.nav_alerts) {
            volverHome(true);
        } else if (id == R.id.nav_lineas) {
            transitionToFragment(new LineasFragment(), LineasFragment.TAG, true, false);
        } else if (id == R.id.nav_mapa_lineas) {
            transitionToFragment(MapaLineasFragment.newInstance(), MapaLineasFragment.TAG, true, false);
        } else if (id == R.id.nav_tarjetas) {
            transitionToFragment(new FavoritosTarjetaFragment(), FavoritosTarjetaFragment.TAG, true, false);
        } else if (id == R.id.nav_como_llegar) {
            transitionToFragment(new ComoLlegarFragment(), "ComoLlegarFragment", true, false);
        } else if (id == R.id.nav_compra_billetes) {
            irEnlace(getString(R.string.compra_billetes_url));
        } else if (id == R.id.nav_contacto) {
            transitionToFragment(new ContactoFragment(), "ContactoFragment", true, false);
        } else if (id == R.id.nav_ajustes) {
            transitionToFragment(new AjustesFragment(), "AjustesFragment", true, false);
        } else if (id == R.id.nav_acercade) {
            transitionToFragment(new AcercaDeFragment(), "AcercaDeFragment", true, false);
        } else if (id == R.id.nav_login) {
            // A signed-in user goes to the account screen, anyone else to the login screen.
            transitionToFragment(PreferencesManager.getCode(this).isEmpty() ? new LoginFragment() : HomeUserFragment.newInstance(), LoginFragment.TAG, true, false);
        }
        // The drawer closes for every item, and returning true marks the item as selected.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows fragment in flContent in place of the current screen; animada slides it in from the
     * right (and out again on going back).
     */
    public void transitionToFragment(Fragment fragment, String tag, boolean addToBackStack, boolean animada) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animada) {
            // The arguments are enter, exit, pop enter and pop exit: the new screen enters with
            // right_left and leaves with left_right when popped, and the screens behind it are not
            // animated.
            transaction.setCustomAnimations(R.anim.right_left, 0, 0, R.anim.left_right);
        }
        // replace removes whatever fragment flContent held; with addToBackStack the removal is
        // undone on back, and without it the old screen is gone.
        transaction.replace(R.id.flContent, fragment, tag);
        if (addToBackStack) {
            // The tag is also the name of the back stack entry.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Empties the back stack and shows the home screen, on its alarms tab if showAlarmas.
     */
    public void volverHome(boolean showAlarmas) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so home is shown with
        // nothing above it and is itself not added to the back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transitionToFragment(FavoritosTabFragment.newInstance(showAlarmas), "FavoritosTabFragment", false, false);
    }

    public void showProgress(String mensaje) {
        // Posted to the UI thread so network callbacks can call it from any thread.
        runOnUiThread(() -> {
            // One dialog is created lazily and reused; calling again while it is shown only
            // changes its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancellable, so only hideProgress removes it.
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(mensaje);
            // No dialog is shown on an activity that is finishing.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            // Does nothing when no dialog was ever created or it is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a page per notice or per card state over the current screen.
     */
    public void showAvisosPopUp(ArrayList<AvisoResponse> avisos, ArrayList<EstadoTarjeta> estados) {
        ArrayList<Fragment> paginas = new ArrayList<>();
        // Notices come first, then card states; either list may be null.
        if (avisos != null) {
            for (AvisoResponse aviso : avisos) paginas.add(AvisoFragment.newInstance(aviso, null));
        }
        if (estados != null) {
            for (EstadoTarjeta estado : estados) paginas.add(AvisoFragment.newInstance(null, estado));
        }
        // With no pages the overlay is left as it is and no adapter is set.
        if (paginas.isEmpty()) {
            return;
        }
        // A new adapter is built on every call, and only the page on screen is resumed. The
        // overlay is hidden again by the close button set up in onCreate.
        binding.pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return paginas.get(position);
            }

            @Override
            public int getCount() {
                return paginas.size();
            }
        });
        binding.tabLayout.setupWithViewPager(binding.pager);
        binding.avisosLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Notices of a stop, from the future notices while those are being compared.
     */
    public ArrayList<AvisoResponse> getAvisosForParada(int idParada) {
        ArrayList<AvisoResponse> resultado = new ArrayList<>();
        // Reads avisosFuturoParadas while compararAvisosFuturo is set; notices without stops are
        // skipped.
        for (AvisoResponse aviso : compararAvisosFuturo ? avisosFuturoParadas : avisos) {
            if (aviso.getParadas() == null) continue;
            for (AvisoParadaResponse parada : aviso.getParadas()) {
                if (parada.getParadaId() == idParada) {
                    resultado.add(aviso);
                    // The break adds a notice only once even if it names the stop several times:
                    // stops 10, 12, 10 and idParada 10 give one entry.
                    break;
                }
            }
        }
        return resultado;
    }

    /**
     * Notices of a line by its macro, from the future notices while those are being compared.
     */
    public ArrayList<AvisoResponse> getAvisosForLinea(int macro) {
        ArrayList<AvisoResponse> resultado = new ArrayList<>();
        // Works like getAvisosForParada but matches each notice's lines against macro, and reads
        // avisosFuturoLineas while compararAvisosFuturo is set.
        for (AvisoResponse aviso : compararAvisosFuturo ? avisosFuturoLineas : avisos) {
            if (aviso.getLineas() == null) continue;
            for (AvisoLineaResponse linea : aviso.getLineas()) {
                if (linea.getLineaId() == macro) {
                    resultado.add(aviso);
                    break;
                }
            }
        }
        return resultado;
    }

    public ArrayList<Linea> getLineasActuales() {
        return lineasActuales;
    }

    public void setLineasActuales(ArrayList<Linea> lineasActuales) {
        this.lineasActuales = lineasActuales;
    }

    /**
     * Loads today's lines, keeps them and hands them on; every callback runs on the UI thread.
     */
    public void actualizarLineasActuales(LineasREST.OnGetLineasCallback callback) {
        LineasREST.getLineas(this, this, new Date(), new LineasREST.OnGetLineasCallback() {
            @Override
            public void onGetLineas(ArrayList<Linea> lineas) {
                runOnUiThread(() -> {
                    // Stored before the caller's callback runs, so the callback can already read
                    // getLineasActuales; errors leave the previous lines in place.
                    setLineasActuales(lineas);
                    callback.onGetLineas(lineas);
                });
            }

            @Override
            public void onGetLineasError(String mensaje) {
                runOnUiThread(() -> callback.onGetLineasError(mensaje));
            }

            @Override
            public void onGetLineasErrorConexion() {
                runOnUiThread(callback::onGetLineasErrorConexion);
            }

            @Override
            public void onLoggedOut() {
                runOnUiThread(callback::onLoggedOut);
            }
        });
    }

    /**
     * Null until the dates request made in onCreate succeeds.
     */
    public JSONArray getFechasdisponibles() {
        return fechasdisponibles;
    }

    /**
     * Favourite stops: every row of the Parada table.
     */
    public ArrayList<Parada> getParadasFavoritas() {
        try {
            // The rows are copied into a new list; a database error yields an empty list rather
            // than an exception.
            return new ArrayList<>(TussamDatabaseHelper.getInstance(this).getParadasDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sends the changed stops, alerts and cards (and the subscriptions) to the server when a user
     * is signed in.
     */
    public void updateGeneralData(ArrayList<Parada> paradas, ArrayList<Alerta> alertas, ArrayList<Tarjeta> tarjetas) {
        // An empty sub means no single sign-on session. An e-mail user, with a user id above zero,
        // then has the whole stored state sent by guardarPreferencias, and the given lists are
        // unused; anyone else sends nothing.
        if (PreferencesManager.getSub(this).isEmpty()) {
            if (PreferencesManager.getUserData(this) > 0) guardarPreferencias();
            return;
        }
        // The outcome is ignored except for a logged-out session, which shows the logged-out
        // alert.
        GeneralREST.updateAllUserData(paradas, alertas, tarjetas, this, this, new GeneralREST.OnUpdateAllDataCallback() {
            @Override
            public void successUpdatingAllData() {
            }

            @Override
            public void errorUpdatingAllData() {
            }

            @Override
            public void especificError(String error) {
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(MainActivity.this);
            }
        });
    }

    /**
     * E-mail users: the whole current data goes to the control centre, in the shapes doLogin reads
     * back.
     */
    private void guardarPreferencias() {
        // suscripciones is assigned inside the try, and every path that reaches the request has
        // set it.
        JSONArray paradas = new JSONArray(), alertas = new JSONArray(), tarjetas = new JSONArray(), suscripciones;
        try {
            TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(this);
            for (Parada parada : helper.getParadasDao().queryForAll()) paradas.put(parada.ToJSON());
            for (Alerta alerta : helper.getAlertasDao().queryForAll()) alertas.put(alerta.ToJSON());
            for (Tarjeta tarjeta : helper.getTarjetasDao().queryForAll()) tarjetas.put(tarjeta.ToJSON());
            // Subscribed lines are stored as JSON array text; an empty string stands for no
            // subscriptions.
            String lineas = PreferencesManager.getNotificationLines(this);
            suscripciones = lineas.isEmpty() ? new JSONArray() : new JSONArray(lineas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Sends the user id, theme, language and the four arrays; the reply is ignored.
        UserREST.loadPreferences(this, PreferencesManager.getUserData(this), PreferencesManager.getTema(this),
                PreferencesManager.getIdioma(this), paradas, suscripciones, tarjetas, alertas, new UserREST.OnOrdenUserCallback_validarUsuario() {
                    @Override
                    public void onOrdenUserErrorConexion() {
                    }

                    @Override
                    public void onOrdenUserError(String message) {
                    }

                    @Override
                    public void onOrdenUserSuccess(String data) {
                    }
                });
    }

    /**
     * E-mail login on the control centre: stores the user, their theme, language and saved data.
     */
    public void logearse(String email, String password) {
        showProgress(getString(R.string.cargando));
        UserREST.doLogin(this, PreferencesManager.getUUID(this), email, password, new UserREST.OnOrdenUserCallback_loginUsuario() {
            @Override
            public void onOrdenUserErrorConexion() {
                mostrarError(null);
            }

            @Override
            public void onOrdenUserError(String message) {
                mostrarError(message);
            }

            @Override
            public void onOrdenUserSuccess(String email, int id, JSONArray suscripciones, ArrayList<Parada> paradas, ArrayList<Tarjeta> tarjetas, int tema, int idioma, ArrayList<Alerta> alertas) {
                // These are stored outside runOnUiThread, before the UI work. The theme and
                // language take effect when the activity is next created, since onCreate loads
                // them.
                PreferencesManager.setUserPreferences(MainActivity.this, email, id, suscripciones);
                PreferencesManager.setTema(tema, MainActivity.this);
                PreferencesManager.setIdioma(idioma, MainActivity.this);
                runOnUiThread(() -> {
                    hideProgress();
                    // The imported data is saved and the alert service restarted before the home
                    // screen is rebuilt.
                    guardarDatosUsuario(paradas, alertas, tarjetas);
                    volverHome(false);
                });
            }
        });
    }

    /**
     * Opens the sign-in page in the browser (OpenID Connect with PKCE); the code comes back to
     * apptussam://login.
     */
    public void openTussamLogin() {
        // PKCE: the random verifier is kept in preferences and only its SHA-256 challenge goes in
        // the URL; the token request must later present the same verifier.
        String verificador = TUSSAMUtils.getRandomString();
        PreferencesManager.saveRandomString(this, verificador);
        // The redirect URI uses the apptussam scheme that procesarIntent checks for a code.
        Uri uri = Uri.parse(Constants.servidor(AUTH_URL)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("redirect_uri", "apptussam://login")
                .appendQueryParameter("scope", "openid")
                .appendQueryParameter("code_challenge", TUSSAMUtils.encodeStringWithSha256(verificador))
                .appendQueryParameter("code_challenge_method", "S256")
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Start of a notice, as day and hour.
     */
    public String procesartiempo(long fechaInicio) {
        Date fecha = new Date(fechaInicio);
        // fechaInicio is in milliseconds since the epoch, as Date takes it.
        return TUSSAMUtils.dayFromDate(fecha) + " " + TUSSAMUtils.hourFromDate(fecha);
    }

    public void setPublicidadActual(ArrayList<TextSliderView> publicidadActual) {
        this.publicidadActual = publicidadActual;
    }

    /**
     * Reports that the user opened a notice.
     */
    public void pulsarAviso(int avisoId) {
        // The call is not followed up: success and errors are ignored, and only a logged-out
        // session shows an alert.
        AvisosRest.updatePulsacionAviso(this, this, avisoId, new AvisosRest.OnSendPulsacionCallBack() {
            @Override
            public void successUpdatingPulsacion() {
            }

            @Override
            public void errorUpdatingPulsacion() {
            }

            @Override
            public void especificError(String error) {
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(MainActivity.this);
            }
        });
    }

    public void irEnlace(String url) {
        // A null or empty URL opens nothing.
        if (url != null && !url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Hands the favourite stops to the watch: the data layer service sends them when it is
     * created.
     */
    public void sendInfoToService() {
        Intent intent = new Intent(this, DataLayerListenerService.class);
        // Stopping first makes the start create a new instance, so the current favourites are sent
        // again.
        stopService(intent);
        startService(intent);
    }
}
