/*
 * Runs a two-step sign-up on one screen: the first form checks the email, password, repeated
 * password and terms box locally and then asks UserREST to register the email; on success it hides
 * that form and shows the code form. The same OK button then sends the email, password, code and
 * the saved theme and language to UserREST for validation; on success it stores the returned user
 * data and logs in through MainActivity. The validando flag is the state shared between these
 * steps and picks which branch the button runs. Each server callback hides the progress dialog and
 * touches views only inside runOnUiThread.
 */
package com.bratevio.tussam.login;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.centrocontrol.UserREST;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Pantalla en la que el usuario se puede registrar en la aplicación introduciendo su correo electrónico
public class RegistroFragment extends Fragment {

    public RegistroFragment() {
        // Required empty public constructor
    }

    public static final String TAG = "RegistroFragment";

    private MainActivity activity;

    // Atributos relacionados con distintos aspectos de la pantalla
    private EditText edit_email, edit_pass, edit_confirm_pass, edit_confirm_code;
    private LinearLayout layout_registro, layout_confirm;
    /**
     * Starts false and is set to true only in mostrarValidar. Nothing here sets it back, so once
     * the code form is shown the button stays in validation mode for this fragment instance.
     */
    private boolean validando;
    private CheckBox checkbox_terminos;

    public static RegistroFragment newInstance() {
        return new RegistroFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the menu.clear() below would
        // not hide the activity's menu items on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    // Método para inflar la vista del fragmento
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_registro, container, false);

        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity)getActivity();

        checkbox_terminos = layout.findViewById(R.id.checkbox_terminos);
        TextView text_terminos = layout.findViewById(R.id.text_terminos);
        String termsText = getString(R.string.terminos) + " ";
        String firstWord = getString(R.string.terminos2);
        Spannable spannableContent =new SpannableString(termsText + firstWord);
        // The bold span starts at termsText.length() and ends at the end of the whole text, so
        // only the second string is bold and the added space is not. For example, a 6-character
        // first string plus the space gives a span over characters 7 to the end.
        spannableContent.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), termsText.length(), spannableContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_terminos.setText(spannableContent);
        text_terminos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TUSSAMUtils.alert(R.string.titulo_terminos, R.string.terminos3, getActivity());
            }
        });




        edit_email = layout.findViewById(R.id.edit_email);
        edit_pass = layout.findViewById(R.id.edit_pass);
        edit_confirm_pass = layout.findViewById(R.id.edit_confirm_pass);
        edit_confirm_code = layout.findViewById(R.id.edit_confirm_code);
        layout_registro = layout.findViewById(R.id.layout_registro);
        layout_confirm = layout.findViewById(R.id.layout_confirmacion);

        Button btn_ok = layout.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In validation mode only the code is checked for being empty. Email and password
                // are read again from their fields, which are hidden but still hold the text typed
                // in the first step.
                if (validando) {
                    String email = edit_email.getText().toString();
                    String code = edit_confirm_code.getText().toString();
                    if (code.isEmpty()) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.algun_blanco, getActivity());
                    } else {
                        validarUsuario(email, code, edit_pass.getText().toString());
                    }
                }else{
                    String pass = edit_pass.getText().toString();
                    String email = edit_email.getText().toString();
                    String confirm_pass = edit_confirm_pass.getText().toString();
                    // Checks run in this order and only the first one that fails shows an alert:
                    // blank fields, email format, matching passwords, accepted terms. Registration
                    // is requested only when all of them pass.
                    if (email.isEmpty() || pass.isEmpty() || confirm_pass.isEmpty()) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.algun_blanco, getActivity());
                    } else if (!isValidEmailAddress(email)) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.email_incorrecto, getActivity());
                    } else if (!pass.equals(confirm_pass)) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.pass_diferente, getActivity());
                    } else if (!checkbox_terminos.isChecked()) {
                        TUSSAMUtils.alert(R.string.atencion, R.string.aceptar_terminos, getActivity());
                    } else {
                        registrarUsuario(email);
                    }
                }
            }
        });



        return layout;
    }

    /**
     * Called only from the registration success callback, so the code form appears only after the
     * server accepts the email.
     */
    private void mostrarValidar() {
        layout_registro.setVisibility(View.GONE);
        layout_confirm.setVisibility(View.VISIBLE);
        validando = true;
    }

    private void registrarUsuario(final String email){
        // The progress dialog is shown before the request, and each of the three callbacks hides
        // it, so it does not stay on screen after success, an error or a connection failure.
        activity.showProgress(getString(R.string.cargando));
        UserREST.registrarUsuario(getActivity(), email, new UserREST.OnOrdenUserCallback() {
            @Override
            public void onOrdenUserSuccess() {
                // Callbacks may arrive off the main thread, so the dialog and the layouts are
                // changed only inside runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        mostrarValidar();
                    }
                });
            }

            @Override
            public void onOrdenUserError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        // The error text comes from the callback and is shown as given, unlike the
                        // connection case, which uses a fixed string resource.
                        TUSSAMUtils.alert(getString(R.string.atencion), error, activity);
                    }
                });
            }

            @Override
            public void onOrdenUserErrorConexion() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity);
                    }
                });
            }
        });
    }

    private void validarUsuario(final String email, String code, final String password){
        // Theme and language are read from the stored preferences so the new account is created
        // with the user's current settings.
        int tema = PreferencesManager.getTema(activity);
        String idioma = PreferencesManager.getIdioma(activity);

        activity.showProgress(getString(R.string.cargando));
        UserREST.validarUsuario(getActivity(), email, password, tema, idioma, code, new UserREST.OnOrdenUserCallback_validarUsuario() {
            @Override
            public void onOrdenUserSuccess(final String datauser) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        // User data is saved before logearse runs, so it is already stored when
                        // the login starts.
                        PreferencesManager.saveUser(activity, datauser);
                        activity.logearse(email, password);
                    }
                });
            }

            @Override
            public void onOrdenUserError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        TUSSAMUtils.alert(getString(R.string.atencion), error, activity);
                    }
                });
            }

            @Override
            public void onOrdenUserErrorConexion() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgress();
                        TUSSAMUtils.alert(R.string.atencion, R.string.imposibleConectar, activity);
                    }
                });
            }
        });
    }


    // Método para comprobar si un correo electrónico es válido.
    // Email cadena del correo electrónico a comprobar
    // Devuelve:
    //   True si el correo electrónico es válido
    //   False en caso contrario
    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return m.matches();
    }

}
