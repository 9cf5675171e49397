/*
 * Runs the home screen: a two-tab area that switches between a favourite-stops child fragment and
 * an alarms child fragment, a slider of notices above it, an options menu (account, nearby stops,
 * stop search, QR scan) and a driver-notice button. onCreateView builds the child fragments, draws
 * the tabs, starts the notices request and, when a static flag in Constants is set, checks every
 * stored card once and clears the flag. Search is a third child fragment placed over the content
 * with a back-stack entry, so closing it pops that entry. Network results are posted to the UI
 * thread with runOnUiThread before they touch views. Navigation, the shared notices list and the
 * popups all belong to the host MainActivity.
 */
package com.bratevio.tussam.favoritos;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderLayout;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.adapters.ParadaAdapter;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.estimaciones.FichaParadaFragment;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.paradas_cercanas.ParadasCercanasFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.AvisoConductorUtils;
import com.bratevio.tussam.utils.Constants;
import com.bratevio.tussam.utils.Localizar;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.text.TextSliderView;
import com.bratevio.tussam.utils.text.TextViewFormato;
import com.bratevio.tussam.ws.centrocontrol.AvisosRest;
import com.bratevio.tussam.ws.infotus.TarjetaREST;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Objects;

public class FavoritosTabFragment extends AccesibleFragment {
    /**
     * updateTabs only compares this with 0, so any non-zero value shows the alarms tab.
     */
    private int selectedTab; //0 favoritos, 1 alarmas
    private View rootView;
    private MainActivity activity;

    /**
     * Read from the arguments in onCreate; it only picks which tab onCreateView shows first.
     */
    private boolean showAlarmas = false;

    private BusquedaParadaFragment fragmentBusqueda;
    private FavoritosParadasFragment fragmentFavoritos;
    private FavoritosAlertasFragment fragmentAlarmas;
    private SliderLayout sliderShow;
    private ArrayList<TextSliderView> arraySlider = new ArrayList<>();
    ProgressBar loadingBarSlider;
    private AccessibilityManager accessibilityManager;
    ProgressBar avisosLoading;
    FloatingActionButton btnAvisoConductor;
    private static Location lastLocation;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * The flag goes into the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static FavoritosTabFragment newInstance(boolean showAlarmas) {
        FavoritosTabFragment fragment = new FavoritosTabFragment();
        Bundle b = new Bundle();
        b.putBoolean("showAlarmas", showAlarmas);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            showAlarmas = getArguments().getBoolean("showAlarmas", false);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        // The cast throws ClassCastException if the host is not MainActivity. Every navigation
        // path and the shared notices state depend on that activity.
        activity = (MainActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favoritos_tab_host, container,
                false);

        loadingBarSlider = rootView.findViewById(R.id.loading_bar);
        sliderShow = rootView.findViewById(R.id.slider);
        // New child instances are created on each onCreateView. The isAdded checks in the display
        // methods therefore refer to these instances, not to any left over from an earlier view.
        fragmentFavoritos = new FavoritosParadasFragment();
        fragmentAlarmas = new FavoritosAlertasFragment();
        fragmentBusqueda = new BusquedaParadaFragment();

        // This uses the same id as loadingBarSlider, so both fields reference one view.
        avisosLoading = rootView.findViewById(R.id.loading_bar);

        btnAvisoConductor = rootView.findViewById(R.id.btn_aviso_discapacidad);
        checkBtnAviso();
        btnAvisoConductor.setOnClickListener(view->{
            AvisoConductorFragment avisoConductorFragment = AvisoConductorFragment.newInstance();
            activity.transitionToFragment(avisoConductorFragment, "AvisoConductorFragment", true, false);
        });

        // Picking a stop in search first pops the search entry, then opens the stop detail screen.
        // Deleting does nothing here.
        fragmentBusqueda.setCallbackSelectParada(new ParadaAdapter.OnParadaSelected() {
            @Override
            public void onParadaSelected(Parada parada) {
                hideBusqueda();
                FichaParadaFragment fragment = FichaParadaFragment.newInstance(null, parada);

                activity.transitionToFragment(fragment, "FichaParadaFragment", true, false);
            }

            @Override
            public void onParadaDelete(Parada parada) {

            }
        });

        // showAlarmas true gives tab 1, false gives tab 0. updateTabs then adds the matching child
        // fragment.
        selectedTab = showAlarmas ? 1 : 0;
        updateTabs();
        getAvisos();
        // The flag is cleared after the check, so the card check runs once per flag set, not on
        // every view recreation.
        if(Constants.showAlertasTarjetas){
            checkEstadoTarjetas();
            Constants.showAlertasTarjetas = false;
        }

        return rootView;
    }

    private void checkBtnAviso(){
        // The button appears only when both the user role check and the button setting return
        // true. Otherwise it is GONE and takes no space.
        if(AvisoConductorUtils.rolDiscapacidad(requireContext()) && AvisoConductorUtils.botonAvisoActivo(requireContext())){
            btnAvisoConductor.setVisibility(View.VISIBLE);
        }else{
            btnAvisoConductor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Auto-cycling stops while the fragment is not visible. initializeSlider restarts it after
        // the next notices load.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are refreshed on every resume. The child fragments exist by then because
        // onCreateView runs before onResume.
        fragmentFavoritos.updateUI();
        fragmentAlarmas.updateAlarmas();
        // The activity's future-notice lists and the comparison flag are reset each time this
        // screen comes back.
        activity.avisosFuturoLineas.clear();
        activity.avisosFuturoParadas.clear();
        activity.compararAvisosFuturo=false;
    }

    /**
     * Recarga la lista de paradas favoritas.
     */
    public void recargarParadasFavoritas(){
        // If this runs before onCreateView, fragmentFavoritos is still null. The
        // NullPointerException is caught and only printed.
        try {
            fragmentFavoritos.updateUI();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menuReference, MenuInflater inflater) {
        super.onCreateOptionsMenu(menuReference, inflater);

        // The menu is cleared before inflating, so items inflated earlier by the activity or by a
        // previous call are not duplicated.
        menuReference.clear();
        inflater.inflate(R.menu.main, menuReference);

        // The search fragment gets the menu reference so it can work with the same items.
        fragmentBusqueda.menuReference = menuReference;

        /* ACTION CUENTA */

        final MenuItem item = menuReference.findItem(R.id.action_account);
        item.setVisible(false);
        // The account item shows only when the stored code is non-empty. For example, an empty
        // string keeps it hidden.
        item.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        item.setOnMenuItemClickListener(clickedItem -> {
            item.getIcon().getMinimumWidth();
            item.getIcon().getMinimumHeight();

            HomeUserFragment fragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(fragment, "LineaSinopticoFragment", true, false);

            return true;
        });


        /* ACTION PARADAS CERCANAS */

        MenuItem itemCercanas = menuReference.findItem(R.id.action_paradas_cercanas);
        itemCercanas.setOnMenuItemClickListener(cercanasItem ->  {
            // Localizar reports either a location or an error code. Only the error path switches
            // to the UI thread before showing the alert.
            new Localizar(getActivity(),new Localizar.OnLocationSuccess() {
                @Override
                public void onLocationSuccess(Location lCoords) {
                    ParadasCercanasFragment fragment = ParadasCercanasFragment.newInstance(null, lCoords);
                    activity.transitionToFragment(fragment, "Paradas_cercanasFragment", true, false);
                }

                @Override
                public void onLocationError(int code) {
                    requireActivity().runOnUiThread(()->{
                        TUSSAMUtils.alert(getString(R.string.error),getString(R.string.error_ubicacion),requireContext());
                    });
                }
            });

            // Returning false lets the item click continue to the normal options-item handling.
            return false;
        });

        // ---------- SEARCH ----------
        MenuItem itemBusqueda = menuReference.findItem(R.id.action_search);
        // The action bar's themed context makes the SearchView match the toolbar. requireNonNull
        // throws if the activity has no support action bar.
        final SearchView searchView = new SearchView(Objects.requireNonNull(activity.getSupportActionBar()).getThemedContext());
        searchView.setQueryHint(getResources().getString(R.string.codigo_nombre_parada));
        // When the field loses focus the search fragment is popped, so the overlay never stays
        // without an active field.
        searchView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideBusqueda();
            }
        });
        // Collapsible action view: collapsing it fires onMenuItemActionCollapse below.
        MenuItemCompat.setShowAsAction(itemBusqueda, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(itemBusqueda, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard();

                return false;
            }

            public boolean onQueryTextChange(String newText) {
                // filter the search list as the query changes
                Log.d("onQueryTextChange", "onQueryTextChange " + newText);
                // The adapter may not exist yet, for example before the search fragment has built
                // its list, so typed text is ignored until it does.
                if (fragmentBusqueda != null && fragmentBusqueda.getAdapter() != null) {
                    fragmentBusqueda.getAdapter().getFilter().filter(newText);
                }
                return false;
            }
        });
        // A tap adds or shows the search fragment, expands the field and forces the soft keyboard
        // to be visible.
        itemBusqueda.setOnMenuItemClickListener(clickedItem -> {
            displayBusqueda();
            searchView.onActionViewExpanded();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return false;
        });
        // A collapse pops the search fragment. Returning true from both methods allows the expand
        // and the collapse to go ahead.
        MenuItemCompat.setOnActionExpandListener(itemBusqueda, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                hideBusqueda();
                return true;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // ---------- QR ----------
        MenuItem itemLectorQr = menuReference.findItem(R.id.action_lector_qr);
        itemLectorQr.setOnMenuItemClickListener(clickedItem -> {
            // The integrator is built with the activity, so the scan result comes back through the
            // activity's onActivityResult, not through this fragment.
            final IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.initiateScan();
            return false;
        });

    }

    /**
     * Both tabs are rebuilt from scratch on every call, with the selected or unselected layout. A
     * tab click only changes selectedTab and calls this again, which also swaps the visible child.
     */
    private void updateTabs(){
        // create tab menu
        LinearLayout tabsContainer = rootView.findViewById(R.id.contenedorTabs);
        tabsContainer.removeAllViews();
        LinearLayout tabFavoritos = createTab(getActivity(), selectedTab == 0, R.drawable.ic_fav_activado, R.string.favoritos);
        tabFavoritos.setOnClickListener(v -> {
            selectedTab = 0;
            updateTabs();
        });
        tabsContainer.addView(tabFavoritos);

        LinearLayout tabAlarmas = createTab(getActivity(), selectedTab != 0, R.drawable.ic_alarm, R.string.alarmas);
        tabAlarmas.setOnClickListener(v -> {
            selectedTab = 1;
            updateTabs();
        });
        tabsContainer.addView(tabAlarmas);

        if (selectedTab == 0) {
            displayFavoritos();
        } else {
            displayAlarmas();
        }
    }

    private void hideBusqueda() {
        // The pop runs only while search is added. It undoes the entry pushed by displayBusqueda:
        // a first add is reversed to a removal, a show to a hide.
        if (fragmentBusqueda != null && fragmentBusqueda.isAdded()) {
            getChildFragmentManager().popBackStack();
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, there is no keyboard to hide
        if (view == null) {
            return;
        }

        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Search goes into R.id.container, while the tabs use R.id.tabcontent. Every call pushes a
     * back-stack entry so that hideBusqueda or the back key can reverse it.
     */
    private void displayBusqueda() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (fragmentBusqueda.isAdded()) {
            transaction.show(fragmentBusqueda);
        } else {
            transaction.add(R.id.container, fragmentBusqueda, "BusquedaParadaFragment");
        }

        transaction.addToBackStack("BusquedaParadaFragment");
        transaction.commit();

    }

    /**
     * No back-stack entry is added, so the back key does not undo tab switches. The alarms
     * fragment is hidden only once it has been added, because hide needs an added fragment.
     */
    private void displayFavoritos() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (fragmentFavoritos.isAdded()) {
            transaction.show(fragmentFavoritos);
        } else {
            transaction.add(R.id.tabcontent, fragmentFavoritos, "FavoritosListFragment");
        }

        if (fragmentAlarmas.isAdded()) {
            transaction.hide(fragmentAlarmas);
        }

        transaction.commit();
    }

    /**
     * Mirror of displayFavoritos with the roles of the two children swapped.
     */
    private void displayAlarmas() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragmentAlarmas.isAdded()) {
            transaction.show(fragmentAlarmas);
        } else {
            transaction.add(R.id.tabcontent, fragmentAlarmas, "FavoritosAlertasFragment");
        }

        if (fragmentFavoritos.isAdded()) {
            transaction.hide(fragmentFavoritos);
        }

        transaction.commit();
    }

    /**
     * Each tab is half the screen width in pixels, for example 1080 / 2 = 540 px, with a 1 px
     * right margin acting as a divider. The context must be a MainActivity or the casts throw.
     */
    private LinearLayout createTab(Context context, boolean selected, int imageResource, int textResource) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int tabWidth = screenWidth / 2;

        int layout = selected ? R.layout.custom_tab_item_selected : R.layout.custom_tab_item;
        // The view is inflated with no parent, so the layout params are set by hand below instead
        // of coming from a container.
        LinearLayout linearLayout = (LinearLayout) (((MainActivity) context).getLayoutInflater()).inflate(layout, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 1, 0);
        linearLayout.setLayoutParams(layoutParams);

        ImageView imageView = linearLayout.findViewById(R.id.tab_icon);
        imageView.setImageResource(imageResource);

        TextViewFormato textView = linearLayout.findViewById(R.id.tab_text);
        textView.setTextFormato(getResources().getString(textResource));

        return linearLayout;
    }

    /**
     * Every stored card is queried in turn, and matching states are collected into one shared
     * list. A one-element array serves as the counter because the anonymous callbacks can only
     * capture effectively final locals. The popup is tried when the counter reaches the card
     * count.
     */
    private void checkEstadoTarjetas(){
        TussamDatabaseHelper helper = TussamDatabaseHelper.getInstance(getActivity());
        try {
            ArrayList<EstadoTarjeta> estados = new ArrayList<>();
            ArrayList<Tarjeta> tarjetas = (ArrayList<Tarjeta>) helper.getTarjetasDao().queryForAll();
            // With no stored cards the method returns and makes no network calls.
            if(tarjetas.size() == 0){
                return;
            }
            int[] contador = {0};
            for(int i=0; i<tarjetas.size(); i++){
                Tarjeta tAux = tarjetas.get(i);

                TarjetaREST.getEstadoTarjeta(requireContext(), requireActivity(), tAux.getChipNumber(), new TarjetaREST.OnEstadoTarjetaCallback() {
                    @Override
                    public void successGettingTarjeta(EstadoTarjeta estado) {
                        // A state is kept when the result code is 9 or the alert code is non-zero.
                        // splitAlertas adds the resulting entries into estados.
                        if (estado.getCodigoResultado() == 9 || estado.getCodigoAlerta() != 0) {
                            TUSSAMUtils.splitAlertas(estado, estados);
                        }

                        // Success, error and info-error all count toward completion. With 3 cards
                        // where one fails, the counter still reaches 3 and the alerts from the
                        // other two are shown.
                        contador[0]++;

                        if(contador[0] == tarjetas.size()){
                            showTarjetasPopUp(estados);
                        }
                    }

                    @Override
                    public void errorGettingEstadoTarjeta() {
                        contador[0]++;

                        if(contador[0] == tarjetas.size()){
                            showTarjetasPopUp(estados);
                        }
                    }

                    @Override
                    public void onGetInfoError(String message) {
                        contador[0]++;

                        if(contador[0] == tarjetas.size()){
                            showTarjetasPopUp(estados);
                        }
                    }

                    @Override
                    public void onLoggedOut() {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showTarjetasPopUp(ArrayList<EstadoTarjeta> estados){
        // Nothing is shown when no card produced an alert. Otherwise the popup is posted to the UI
        // thread.
        if (estados.size() > 0) {
            activity.runOnUiThread(()->{
                activity.showAvisosPopUp(null, estados);
            });
        }
    }

    private void getAvisos(){
        // A fresh list is installed before the request, so notices from an earlier load are
        // dropped, not merged.
        activity.avisos = new ArrayList<>();
        AvisosRest.getAvisos(requireContext(), activity, new AvisosRest.OnGetAvisosCallback() {
            @Override
            public void successGettingAvisos(ArrayList<AvisoResponse> avisoResponses) {
                // The notices are stored on the activity first, because initializeSlider reads
                // them from there.
                activity.avisos.addAll(avisoResponses);

                activity.runOnUiThread(()->{
                    initializeSlider();
                });
            }

            @Override
            public void errorGettingAvisos() {
                activity.runOnUiThread(()->{
                    // On either error path the loading bar is hidden and the slider is shown
                    // holding only the "no notices" placeholder.
                    avisosLoading.setVisibility(View.GONE);
                    sliderShow.setVisibility(View.VISIBLE);
                    loadingBarSlider.setVisibility(View.GONE);
                    cargarSinAvisos();
                });
            }

            @Override
            public void especificError(String error) {
                activity.runOnUiThread(()->{
                    sliderShow.setVisibility(View.VISIBLE);
                    avisosLoading.setVisibility(View.GONE);
                    loadingBarSlider.setVisibility(View.GONE);
                    cargarSinAvisos();
                });
            }

            @Override
            public void onLoggedOut() {
                TUSSAMUtils.alertLoggedOut(activity);
            }
        });
    }

    private void initializeSlider() {
        // The slider is stopped and emptied before rebuilding, so repeated loads do not stack old
        // slides.
        arraySlider = new ArrayList<>();
        sliderShow.stopAutoCycle();
        sliderShow.removeAllSliders();
        sliderShow.setVisibility(View.VISIBLE);
        // Each slide stays for 6000 ms, the same as the delay before auto-cycling starts below.
        sliderShow.setDuration(6000);
        avisosLoading.setVisibility(View.GONE);

        //Crear los sliders.
        for (int i = 0; i < activity.avisos.size(); i++) {
            final AvisoResponse aviso = activity.avisos.get(i);

            // Only notices whose home flag is non-zero get a slide. An image type of 1 uses the
            // small image, and any other value uses the big one.
            if (aviso.getMostrarEnLaHome() != 0) {
                final TextSliderView textSliderView = new TextSliderView(getContext());
                textSliderView.description(aviso.getDescripcion());
                textSliderView.setTitulo(aviso.getTitulo());
                textSliderView.setDate(activity.procesartiempo(aviso.getFechaInicio()));
                if (aviso.getTipoImagen() == 1) {
                    textSliderView.setSmallImage(aviso.getImagen());
                } else {
                    textSliderView.setBigImage(aviso.getImagen());
                }


                textSliderView.setOnSliderClickListener(slider -> {
                    // A click first records the notice by id, then opens its URL through the
                    // activity.
                    activity.pulsarAviso(aviso.getAvisoId());
                    activity.irEnlace(aviso.getUrl());
                });

                sliderShow.addSlider(textSliderView);
                arraySlider.add(textSliderView);
            }
        }

        //Comprobamos si no hay avisos.
        if (arraySlider.size() == 0) {
            // If every notice was filtered out, arraySlider is replaced by a one-item list holding
            // the placeholder.
            cargarSinAvisos();
        }

        // Posted so the position is reset after the slider has handled the new slides. Any
        // exception from that reset is swallowed.
        sliderShow.post(() -> {
            try {
                sliderShow.setCurrentPosition(0);
            } catch (Exception e){
            }

        }); // Set first
        // The activity receives whichever list is current. After cargarSinAvisos that is the
        // single placeholder, whose size of 1 also skips auto-cycling.
        activity.setPublicidadActual(arraySlider);

        // Cycling starts only with two or more slides, and only after a 6000 ms delay. For
        // example, one notice stays static.
        if (arraySlider.size()>1) {
            new Handler().postDelayed(() -> sliderShow.startAutoCycle(), 6000);
        }
    }

    /**
     * arraySlider becomes a list holding only the placeholder, which is added to the slider with
     * cycling stopped. Any failure is swallowed and leaves the slider as it was.
     */
    private void cargarSinAvisos(){
        try {
            TextSliderView sinAvisos = sinAvisos();
            arraySlider = new ArrayList<>();
            arraySlider.add(sinAvisos);

            if (sliderShow != null) {
                sliderShow.addSlider(sinAvisos);
                sliderShow.stopAutoCycle();
            }
        }catch (Exception e){
        }
    }

    /**
     * Builds the placeholder slide from the noTuits string and the login background. It returns
     * null if building fails, for example when getString throws because the fragment is no longer
     * attached.
     */
    private  TextSliderView sinAvisos(){
        try {
            TextSliderView slider = new TextSliderView(getContext());
            slider.description(getString(R.string.noTuits)).image(R.drawable.bck_login);
            return slider;
        } catch (Exception e) {
            return null;
        }
    }
}
