/*
 * Lets the user pick the app's language and theme from two spinners and apply them, and on API 26
 * and later opens the system notification settings for the app. Applying stores both choices, asks
 * the activity to send them to the server, then recreates the activity so the new language and
 * theme are loaded.
 */
package com.bratevio.tussam.ajustes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.databinding.FragmentAjustesBinding;
import com.bratevio.tussam.utils.AccesibleFragment;
import com.bratevio.tussam.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ajustes: idioma y tema de la app, y acceso a los ajustes de sus notificaciones.
 */
public class AjustesFragment extends AccesibleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAjustesBinding binding = FragmentAjustesBinding.inflate(inflater, container, false);

        // Spinner positions 0 to 2 are languages 1 to 3 (ES, EN, FR); positions 0 to 3 are themes 1 to 4.
        binding.spinnerChangeLanguage.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.languages, android.R.layout.simple_spinner_item));
        // indexOf returns -1 when the stored value is not in the list, and Math.max turns that
        // into position 0, so the spinner never gets a negative selection.
        binding.spinnerChangeLanguage.setSelection(Math.max(0, Arrays.asList("ES", "EN", "FR").indexOf(PreferencesManager.getIdioma(requireContext()))));
        binding.spinnerChangeTheme.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.themes_list, android.R.layout.simple_spinner_item));
        binding.spinnerChangeTheme.setSelection(PreferencesManager.getTema(requireContext()) - 1);

        binding.buttonAceptar.setOnClickListener(v -> {
            // Positions are stored back with one added, matching the 1-based values above:
            // position 1 becomes language 2.
            PreferencesManager.setIdioma(binding.spinnerChangeLanguage.getSelectedItemPosition() + 1, requireContext());
            PreferencesManager.setTema(binding.spinnerChangeTheme.getSelectedItemPosition() + 1, requireContext());
            // A logged-in user's theme and language go to the server too.
            ((MainActivity) requireActivity()).updateGeneralData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            // The activity loads the language and theme again when it is created.
            requireActivity().recreate();
        });

        // The app's notification settings screen exists from API 26.
        binding.llAjustesNotificaciones.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.VISIBLE : View.GONE);
        // The package extra tells the settings screen which app's notification settings to open.
        binding.buttonAccesoNotificaciones.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName())));

        return binding.getRoot();
    }
}
