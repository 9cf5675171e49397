/*
 * Contact screen with three buttons: one opens the dialler on the phone number from the string
 * resources, and the other two open an email app on one of two addresses from the resources, both
 * with the same subject.
 */
package com.bratevio.tussam.contacto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevio.tussam.R;
import com.bratevio.tussam.databinding.FragmentContactoBinding;
import com.bratevio.tussam.utils.AccesibleFragment;

/**
 * Contacto: llamada de teléfono y correo a atención personal o a reclamaciones.
 */
public class ContactoFragment extends AccesibleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        FragmentContactoBinding binding = FragmentContactoBinding.inflate(inflater, container, false);
        // ACTION_DIAL only fills in the number, so the user still has to place the call.
        binding.buttonTlf.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.txt_phone)))));
        binding.buttonPersonal.setOnClickListener(v -> escribir(getString(R.string.email_contact)));
        binding.buttonReclamaciones.setOnClickListener(v -> escribir(getString(R.string.email_reclamaciones)));
        return binding.getRoot();
    }

    private void escribir(String direccion) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + direccion))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject)));
    }
}
