/*
 * Shows the account screen: the stored email or a default title, a link to notification settings,
 * an external account-management page, and sign-out. Sign-out asks for confirmation first. When a
 * sub is stored, it first removes the device registration through TUSSAMUtils. It then logs out
 * through TokenStatus on a background thread, clears the user preferences and relaunches the
 * activity.
 */
package com.bratevio.tussam.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.bratevio.tussam.ws.TokenStatus;

public class HomeUserFragment extends AccesibleFragment {
    public static final String TAG = "HomeUserFragment";
    /**
     * Set in onCreateView. Every listener below reads it.
     */
    private MainActivity activity;

    public static HomeUserFragment newInstance() {
        return new HomeUserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // With the menu cleared, this screen shows no toolbar actions.
        menu.clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_user, container, false);
        TalkBackUtils.removeInfo(view);
        activity = (MainActivity) getActivity();


        TextView configNotificacionesButton = view.findViewById(R.id.config_notificaciones_btn);
        TextView signOutButton = view.findViewById(R.id.singout_btn);
        TextView emailText= view.findViewById(R.id.email_user);
        TextView manageAccountButton = view.findViewById(R.id.manage_account_btn);
        ImageView manageAccountImage = view.findViewById(R.id.manage_account_image);

        // Account management appears only when a code is stored, the same rule the lines menu uses
        // for its account action.
        if(PreferencesManager.getCode(activity.getBaseContext()).isEmpty()){
            manageAccountButton.setVisibility(View.GONE);
            manageAccountImage.setVisibility(View.GONE);
        }else{
            manageAccountButton.setVisibility(View.VISIBLE);
            manageAccountImage.setVisibility(View.VISIBLE);
        }



        // An empty stored email falls back to the generic title.
        if(PreferencesManager.getUserEmail(activity).equals(""))
            emailText.setText(activity.getResources().getString(R.string.title_homeuser));
        else
            emailText.setText(PreferencesManager.getUserEmail(activity));

        configNotificacionesButton.setOnClickListener(v -> {
            // Swaps NotificationConfigFragment into flContent without adding the transaction to
            // the back stack, so pressing back does not undo it.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flContent, new NotificationConfigFragment())
                    .commit();

        });

        signOutButton.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.singout_confirm)
                    .setPositiveButton(R.string.tb_btn_ok, (dialog, id) -> {
                        activity.showProgress(getString(R.string.cargando));
                        // Logout runs on its own thread and reads the stored tokens. The block
                        // posted after it clears them, so it waits for it to finish.
                        Runnable cerrarSesion = () -> new Thread(() -> {
                            TokenStatus.logout(activity);
                            activity.runOnUiThread(() -> {
                                activity.hideProgress();
                                // Preferences are cleared only after logout has returned. The
                                // activity is then finished and started again with its own intent,
                                // so every screen is rebuilt without the user's stored data.
                                PreferencesManager.clearUserPreferences(activity);
                                activity.volverHome(false);
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            });
                        }).start();
                        // Checked before the user preferences are cleared. The session ends only
                        // once the push token's removal, which needs it, has been answered.
                        if (PreferencesManager.getSub(activity).equals(""))
                            cerrarSesion.run();
                        else
                            TUSSAMUtils.eliminarDispositivoPorWS(activity, activity, cerrarSesion);


                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    });

            // Show the confirmation dialog
            builder.show();

        });

        // Opens the account page address held in resources in whatever app handles ACTION_VIEW for
        // it.
        manageAccountButton.setOnClickListener(v -> {
            String url = getString(R.string.manage_account_url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        return view;
    }
}
