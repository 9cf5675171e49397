/*
 * Builds a journey search between two places and hands it to the Google Maps app. The origin and
 * destination fields offer street names from a resource list, a dialog of suggested places behind
 * each field's end icon, and a swap control; the origin starts as the current-location text. The
 * search button validates both texts and turns each side that is not the current location into
 * coordinates or an address through coordenadas. When one side is the current location, it waits
 * for a Localizar fix before calling lanzarBusqueda. The options menu shows the account item only
 * for a user with a stored code, and it hides search and nearby stops.
 */
package com.bratevio.tussam.comollegar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.Localizar;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;

public class ComoLlegarFragment extends AccesibleFragment {
    /**
     * Last origin read by the search button. The location callback overwrites it with "lat,lng"
     * after the button handler has returned, which is why it is a field and not a local.
     */
    private String origen;
    /**
     * Destination counterpart of origen, filled the same way.
     */
    private String destino;
    private AutoCompleteTextView autocomplete_origen;
    private AutoCompleteTextView autocomplete_destino;

    /**
     * Host activity taken in onCreate. It is used for the menu, for alerts from the location
     * callback and for hiding the keyboard.
     */
    private MainActivity activity;

    public ComoLlegarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast requires the fragment to be hosted by MainActivity; any other host makes it
        // throw ClassCastException at creation.
        activity = (MainActivity) requireActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_como_llegar, container, false);
        TalkBackUtils.removeInfo(view);
        Resources resources = requireContext().getResources();
        // Place names for both suggestion dialogs. coordenadas knows fixed positions for names
        // that match exactly after trimming.
        String[] sugerencias = resources.getStringArray(R.array.sugerencias);

        // A single adapter serves both fields, so both offer the same street list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.getContext(), R.array.calles,
                android.R.layout.simple_list_item_1);

        // Street name suggestions for the origin and destination fields
        autocomplete_origen = view.findViewById(R.id.cuadroorigen_auto);
        // Turns off the keyboard's own suggestions so that only the street list is offered.
        autocomplete_origen.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        autocomplete_origen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        autocomplete_origen.setAdapter(adapter);

        autocomplete_destino = view.findViewById(R.id.cuadrodestino_auto);
        autocomplete_destino.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        autocomplete_destino.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        autocomplete_destino.setAdapter(adapter);

        //Para que en el primer cuadro me aparezca "Mi ubicación"
        autocomplete_origen.setText(R.string.miubicacion);

        LinearLayout layout_invert = view.findViewById(R.id.layout_invertir_trayecto);
        layout_invert.setOnClickListener(v -> invertWay());

        // Clicking in Search button. Depending on the origin or destination being user position,
        // it commissions a request for de user geolocation. Then, append origin and destination coordinates to Google Maps
        // navigation url to start navigation.
        Button button_buscar = view.findViewById(R.id.button_buscar);
        button_buscar.setOnClickListener(v -> {
            origen = autocomplete_origen.getText().toString();
            destino = autocomplete_destino.getText().toString();

            // Checks run in this order: empty, identical, current location, then plain text.
            // Identical texts are rejected first, so the current-location text in both fields
            // never reaches the location branch. The comparison is on raw text, so "PLAZA NUEVA"
            // and "PLAZA NUEVA " count as different and both go on to be resolved.
            if (origen.equals("") || destino.equals("")) {
                TUSSAMUtils.alert(R.string.aviso, R.string.direcciones, getActivity());
            } else if (origen.equals(destino)) {

                TUSSAMUtils.alert(R.string.atencion, R.string.direccionesIguales, getActivity());
            } else if (origen.equals(resources.getString(R.string.miubicacion)) || destino.equals(resources.getString(R.string.miubicacion))) {
                // The side that is not the current location is resolved here; the other comes
                // from the location fix.
                if (origen.equals(resources.getString(R.string.miubicacion))) {
                    // The typed side is resolved before the location request starts, so the
                    // callback only has to fill in the other field and launch.
                    destino = coordenadas(destino);

                    new Localizar(getActivity(), new Localizar.OnLocationSuccess() {
                        @Override
                        public void onLocationSuccess(Location location) {
                            // Builds "lat,lng" with Double.toString; for example, 37.39 and -5.99
                            // give "37.39,-5.99".
                            origen = Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
                            lanzarBusqueda(origen, destino);
                        }

                        @Override
                        public void onLocationError(int errorStringId) {
                            // The error id from Localizar is not used, so the same location error
                            // message is always shown.
                            TUSSAMUtils.alert(R.string.error, R.string.error_ubicacion, activity);
                        }
                    });

                } else if (destino.equals(resources.getString(R.string.miubicacion))) {
                    origen = coordenadas(origen);

                    new Localizar(getActivity(), new Localizar.OnLocationSuccess() {
                        @Override
                        public void onLocationSuccess(Location location) {
                            destino = Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
                            lanzarBusqueda(origen, destino);
                        }

                        @Override
                        public void onLocationError(int errorStringId) {
                            TUSSAMUtils.alert(R.string.error, R.string.error_ubicacion, activity);
                        }
                    });
                }
            } else {
                // Neither side is the current location, so no fix is needed and Maps is opened at
                // once.
                origen = coordenadas(origen);
                destino = coordenadas(destino);
                lanzarBusqueda(origen, destino);
            }
        });

        // Tapping the end icon of the origin field opens a dialog with suggested places
        // Si el campo contiene Mi ubicación, se vacía al tocarlo
        autocomplete_origen.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                // The tap counts as being on the end icon when its x position lies within one
                // drawable width of the field's right edge. The field must have a right-hand
                // compound drawable set for this test to work.
                if (event.getRawX() >= (autocomplete_origen.getRight() - autocomplete_origen.getCompoundDrawables()[2].getBounds().width())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle(resources.getString(R.string.seleorigen));
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setCancelable(true);
                    // Choosing an entry replaces the whole field text and closes the keyboard.
                    builder.setItems(sugerencias, (dialog, which) -> {
                        // Entry 0 is set exactly as listed. The other entries get a trailing
                        // space, which invertWay takes as already marked and coordenadas removes
                        // with trim.
                        if (which == 0) {
                            String sugerencia = sugerencias[which];
                            autocomplete_origen.setText(sugerencia);
                            hideKeyboard(activity);
                        } else {
                            String sugerencia = sugerencias[which] + " ";
                            autocomplete_origen.setText(sugerencia);
                            hideKeyboard(activity);
                        }
                    });

                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    // Consuming the event keeps the field from handling the tap that opened the
                    // dialog.
                    return true;
                } else if (autocomplete_origen.getText().toString().equals(getResources().getString(R.string.miubicacion))) {
                    // Clearing the current-location text on tap lets the user type an address
                    // straight away.
                    autocomplete_origen.setText("");
                }
            }
            // Other taps return false so the field still gets its normal focus and cursor
            // handling.
            return false;
        });

        // Tapping the end icon of the destination field opens a dialog with suggested places
        // Si el campo contiene Mi ubicación, se vacía al tocarlo
        autocomplete_destino.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                // Same end-icon test as the origin field, with the same need for a right-hand
                // drawable.
                if (event.getRawX() >= (autocomplete_destino.getRight() - autocomplete_destino.getCompoundDrawables()[2].getBounds().width())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle(resources.getString(R.string.seledestino));
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setCancelable(true);
                    builder.setItems(sugerencias, (dialog, which) -> {

                        // Same entry rule as the origin dialog: only entry 0 is set without a
                        // trailing space.
                        if (which == 0) {
                            String sugerencia = sugerencias[which];
                            autocomplete_destino.setText(sugerencia);
                            hideKeyboard(activity);
                        } else {
                            String sugerencia = sugerencias[which] + " ";
                            autocomplete_destino.setText(sugerencia);
                            hideKeyboard(activity);
                        }
                    });

                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                } else if (autocomplete_destino.getText().toString().equals(getResources().getString(R.string.miubicacion))) {
                    autocomplete_destino.setText("");
                }
            }
            return false;
        });
        return view;
    }

    // Hides the keyboard after a suggestion is picked
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    /**
     * Both values go into the query string, encoded. They are coordinates, a known address or the
     * typed text with the city added.
     */
    private void lanzarBusqueda(String origen, String destino) {
        // Uri.encode escapes commas, spaces and accented letters. A value such as "Calle Feria ,
        // Sevilla, Sevilla", or a coordinate with a leading space, therefore stays inside its own
        // parameter. The remaining parameters are the same for every search.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(origen) + "&daddr=" + Uri.encode(destino) + "&dirflg=r&view=text&t=m&lci=transit&z=14"));
        // The intent names the Maps app's activity directly. startActivity therefore throws
        // ActivityNotFoundException when that app or activity is not present.
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        requireActivity().startActivity(intent);
    }

    /**
     * Swaps the two fields so that each non-empty value other than the current-location text ends
     * with exactly one trailing space. For example, origin "Mi ubicación" and destination "PLAZA
     * NUEVA" become "PLAZA NUEVA " and "Mi ubicación". Swapping again gives back "Mi ubicación"
     * and "PLAZA NUEVA " without adding a second space.
     */
    private void invertWay() {
        Resources resources = getResources();
        // Both texts are read before either field is written, because the first setText below
        // replaces the origin field's content.
        String origen = autocomplete_origen.getText().toString();
        String destino = autocomplete_destino.getText().toString();

        String nueva;

        // The empty check comes first so that the substring call below never runs on an empty
        // string.
        if (destino.equals("")) {
            autocomplete_origen.setText(autocomplete_destino.getText().toString());
        }
        // Mi ubicación and texts already ending in a space are copied as they are
        else if (destino.equals(resources.getString(R.string.miubicacion)) || destino.substring(destino.length() - 1).equals(" ")) {
            autocomplete_origen.setText(autocomplete_destino.getText().toString());

        } else {
            nueva = autocomplete_destino.getText().toString() + " ";
            autocomplete_origen.setText(nueva);
        }


        // The destination is filled from the saved origin text and not from the origin field,
        // which already holds the new value.
        if (origen.equals("")) {
            autocomplete_destino.setText(origen);

        } else if (!origen.equals(resources.getString(R.string.miubicacion)) && !origen.substring(origen.length() - 1).equals(" ")) {
            nueva = origen + " ";
            autocomplete_destino.setText(nueva);
        } else
            autocomplete_destino.setText(origen);

    }

    /**
     * Maps a suggested place name to a fixed position, or in one case to a street address. Any
     * other text is passed on as a place in Sevilla.
     */
    private String coordenadas(String direccion) {
        // Trimming only affects the lookup, so trailing spaces added by the suggestions or by
        // invertWay still match.
        String lugar = direccion.trim();
        // Matches are exact and case-sensitive, so "plaza nueva" or a misspelling falls through to
        // the last branch.
        if (lugar.equals("AEROPUERTO")) {
            return "37.4234,-5.900272222";
        } else if (lugar.equals("APEADERO SAN BERNARDO")) {
            return "37.37783333,-5.979483333";
        } else if (lugar.equals("APEADERO VIRGEN DEL ROC\u00cdO")) {
            return "37.36249722,-5.976066667";
        } else if (lugar.equals("ARCHIVO DE INDIAS")) {
            return "37.38460278,-5.993366667";
        } else if (lugar.equals("CENTRO COMERCIAL LOS ARCOS")) {
            return "37.38763333, -5.960477778";
        } else if (lugar.equals("CENTRO COMERCIAL NERVI\u00d3N PLAZA")) {
            return " 37.38399444, -5.972711111";
        } else if (lugar.equals("ESTACI\u00d3N AUTOBUSES PLAZA ARMAS")) {
            return " 37.39091944, -6.003316667";
        } else if (lugar.equals("ESTACI\u00d3N AUTOBUSES PRADO")) {
            return " 37.38159722, -5.986372222";
        } else if (lugar.equals("ESTACI\u00d3N SANTA JUSTA")) {
            return " 37.39160833, -5.975775";
        } else if (lugar.equals("ESTADIO BENITO VILLAMAR\u00cdN")) {
            return " 37.356225, -5.982675";
        } else if (lugar.equals("ESTADIO OL\u00cdMPICO")) {
            return " 37.41838889, -6.005747222";
        } else if (lugar.equals("ESTADIO S\u00c1NCHEZ PIZJU\u00c1N")) {
            return " 37.38403889, -5.971575";
        } else if (lugar.equals("HOSPITAL VIRGEN DEL ROC\u00cdO")) {
            return " 37.36168056, -5.980816667";
        } else if (lugar.equals("HOSPITAL VIRGEN MACARENA")) {
            return " 37.40615, -5.986675";
        } else if (lugar.equals("MONASTERIO DE LA CARTUJA")) {
            return " 37.39848889, -6.008902778";
        } else if (lugar.equals("PALACIO DE EXPOSICIONES Y CONGRESOS")) {
            return " 37.40478333, -5.932569444";
        } else if (lugar.equals("PARLAMENTO ANDALUC\u00cdA")) {
            return "37.40431389, -5.988505556";
        } else if (lugar.equals("PARQUE M\u00aa LUISA")) {
            return " 37.37816667, -5.989244444";
        } else if (lugar.equals("PARQUE TEM\u00c1TICO ISLA M\u00c1GICA")) {
            return " 37.40554722, -5.999283333";
        } else if (lugar.equals("PLAZA DEL DUQUE")) {
            return "37.39291944, -5.995891667";
        } else if (lugar.equals("PLAZA ENCARNACI\u00d3N")) {
            return " 37.39258056, -5.991783333";
        } else if (lugar.equals("PLAZA MAGDALENA")) {
            return " 37.390975, -5.996972222";
        } else if (lugar.equals("PLAZA NUEVA")) {
            return " 37.388625, -5.995463889";
        } else if (lugar.equals("POLIDEPORTIVO SAN PABLO")) {
            return " 37.39603333, -5.964463889";
        } else if (lugar.equals("PRADO SAN SEBASTI\u00c1N")) {
            return " 37.38088889, -5.986997222";
        } else if (lugar.equals("TEATRO LOPE DE VEGA")) {
            return " 37.37833056, -5.990805556";
        } else if (lugar.equals("TEATRO MAESTRANZA")) {
            return "Paseo de Crist\u00f3bal Col\u00f3n, 22, 41001 Sevilla";
        } else if (lugar.equals("TORRE DEL ORO")) {
            return " 37.38245, -5.996172222";
        } else if (lugar.equals("UNIVERSIDAD DE SEVILLA")) {
            return " 37.38135833, -5.990522222";
        } else if (lugar.equals("UNIVERSIDAD PABLO OLAVIDE")) {
            return " 37.35408333, -5.937736111";
        } else {
            // Appends to the untrimmed text, so a trailing space stays and becomes part of the
            // encoded query. For example, "Calle Feria" gives "Calle Feria, Sevilla, Sevilla".
            return direccion + ", Sevilla, Sevilla";
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only those from R.menu.main
        // remain.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        MenuItem account = menu.findItem(R.id.action_account);
        // The account item is shown only when the stored code is non-empty.
        boolean userIsLogged = !PreferencesManager.getCode(activity.getBaseContext()).isEmpty();
        account.setVisible(userIsLogged);
        account.setOnMenuItemClickListener(menuItem -> {
            account.getIcon().getMinimumWidth();
            account.getIcon().getMinimumHeight();
            HomeUserFragment homeUserFragment = HomeUserFragment.newInstance();
            // Hands a new HomeUserFragment to the host activity's transitionToFragment.
            activity.transitionToFragment(homeUserFragment, "LineaSinopticoFragment", true, false);
            return true;
        });

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search and nearby-stops entries are hidden while this page is shown.
        searchItem.setVisible(false);

        MenuItem paradasCercanas = menu.findItem(R.id.action_paradas_cercanas);
        paradasCercanas.setVisible(false);
    }
}
