/*
 * Shows an about screen with the installed version name, the device id kept in preferences and a
 * shortened Firebase messaging token, plus an OK button that leaves for a new MainActivity.
 * onCreate stores the hosting MainActivity and turns on the options menu. onCreateOptionsMenu then
 * uses that stored activity to swap in R.menu.main, hide search and nearby stops, and route the
 * account item to HomeUserFragment.
 */
package com.bratevio.tussam.acerca_de;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.login.HomeUserFragment;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;
import com.bratevio.tussam.utils.TalkBackUtils;

public class AcercaDeFragment extends AccesibleFragment {
    private MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if another activity hosts this fragment. The field is
        // filled here because onCreateOptionsMenu reads it later.
        activity = (MainActivity) requireActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or an earlier fragment, so inflating
        // R.menu.main leaves no duplicate entries.
        menu.clear();

        inflater.inflate(R.menu.main, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_account);
        // The account item shows only when a stored code is non-empty. With no code saved, it
        // stays hidden.
        menuItem.setVisible(!PreferencesManager.getCode(activity.getBaseContext()).isEmpty());
        menuItem.setOnMenuItemClickListener(item -> {
            menuItem.getIcon().getMinimumWidth();
            menuItem.getIcon().getMinimumHeight();
            HomeUserFragment homeUserFragment = HomeUserFragment.newInstance();
            activity.transitionToFragment(homeUserFragment, "LineaSinopticoFragment", true, false);
            return true;
        });

        MenuItem searchView = menu.findItem(R.id.action_search);
        searchView.setVisible(false);

        MenuItem cercanas = menu.findItem(R.id.action_paradas_cercanas);
        cercanas.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View viewGroup = inflater.inflate(R.layout.fragment_acerca_de, container, false);

        //  Remover toda la informacion interactuable para ciegos
        TalkBackUtils.removeInfo(viewGroup);

        TextView textViewVersion = viewGroup.findViewById(R.id.txt_version);
        String version = "";
        // The lookup uses this app's own package name with no flags. If it throws
        // NameNotFoundException, txt_version keeps whatever text the layout gives it.
        try {
            PackageManager pm = requireActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            version = pi.versionName;
            textViewVersion.setText(getResources().getString(R.string.txt_version) + " "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView textViewDeviceId = viewGroup.findViewById(R.id.txt_device_id);
        // Reads the device identifier from preferences and shows it in full after its label.
        String device_id = PreferencesManager.getUUID(getActivity());
        textViewDeviceId.setText(getResources().getString(R.string.id_dispositivo) + " "+device_id);

        TextView textViewTokenFirebase = viewGroup.findViewById(R.id.txt_token_firebase);
        String token = PreferencesManager.getFCMToken(getActivity());
        // Keeps the first and last 10 characters around "...". A 150-character token shows as 23
        // characters. A token of 20 characters or fewer (or none yet) is shown whole.
        if (token.length() > 20)
            token = token.substring(0,10)+"..."+token.substring(token.length()-10,token.length());
        textViewTokenFirebase.setText(getResources().getString(R.string.token) + " "+token);

        final Button button_ok = viewGroup.findViewById(R.id.btn_ok);
        button_ok.setOnClickListener(v -> {
            // The intent is built before finish() closes the current activity. CLEAR_TOP then
            // removes any MainActivity instances above the target in the task while the new one
            // starts.
            Intent i = new Intent(getActivity(), MainActivity.class);
            requireActivity().finish();
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        });



        return viewGroup;
    }

}
