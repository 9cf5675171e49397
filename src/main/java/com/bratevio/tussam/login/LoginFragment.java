package com.bratevio.tussam.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.PreferencesManager;

// Fragment para la vista de pantalla de inicio de sesión
public class LoginFragment extends Fragment {

    public LoginFragment() {
        // Required empty public constructor
    }

    public static final String TAG = "LoginFragment";

    private MainActivity activity;
    private EditText edit_email, edit_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // Método para crear el menú de opciones
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu hides the activity's options while this screen is shown. This only
        // takes effect because onCreate calls setHasOptionsMenu(true).
        menu.clear();
    }

    // Este método se llama para recrear la vista del fragmento.
    // Savedinstancestate instancia de estado guardada previamente.
    // Devuelve:
    // La vista inflada del fragmento de inicio de sesión.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        edit_email = view.findViewById(R.id.edit_email);
        edit_password = view.findViewById(R.id.edit_password);

        activity = (MainActivity)getActivity();

        Button btn_iniciar = view.findViewById(R.id.btn_iniciar_sesion);
        btn_iniciar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is pressed and passed on without any checks,
                // so empty text can reach logearse.
                activity.logearse(edit_email.getText().toString(), edit_password.getText().toString());
            }
        });

        Button btn_registro = view.findViewById(R.id.btn_registrarme);
        btn_registro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistroFragment fragment = RegistroFragment.newInstance();
                activity.transitionToFragment(fragment, RegistroFragment.TAG, true, false);
            }
        });
        // This runs before the view is returned. If a user is already saved, this fragment is
        // replaced straight away, even though its view is still handed back.
        checkSPLogin();
        return view;
    }


    private void checkSPLogin() {
        // Si ya hay un usuario guardado, se muestra su pantalla de inicio
        if (PreferencesManager.getUserData(activity)>0) {

            HomeUserFragment fragment = new HomeUserFragment();
            // The transaction is not added to the back stack, so Back does not return to this
            // login screen.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.flContent,fragment).commit();

        }
    }


}
