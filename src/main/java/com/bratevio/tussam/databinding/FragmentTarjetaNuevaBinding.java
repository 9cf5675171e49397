/*
 * Binds fragment_tarjeta_nueva, a LinearLayout with a button and one text input, to typed fields.
 * inflate builds the tree, and bind finds both children by id before the private constructor
 * stores them.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentTarjetaNuevaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAceptar;

  @NonNull
  public final EditText editTarjeta;

  private FragmentTarjetaNuevaBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAceptar, @NonNull EditText editTarjeta) {
    this.rootView = rootView;
    this.buttonAceptar = buttonAceptar;
    this.editTarjeta = editTarjeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTarjetaNuevaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTarjetaNuevaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params. A true attachToParent requires
    // a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tarjeta_nueva, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTarjetaNuevaBinding bind(@NonNull View rootView) {
    int id;
    // If both views are missing, the error names button_aceptar, since it is looked up first and
    // the block exits on that null.
    missingId: {
      id = R.id.button_aceptar;
      Button buttonAceptar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAceptar == null) {
        break missingId;
      }

      id = R.id.edit_tarjeta;
      EditText editTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (editTarjeta == null) {
        break missingId;
      }

      // The root cast runs after both lookups, so a non-LinearLayout root throws
      // ClassCastException here rather than a missing-view error.
      return new FragmentTarjetaNuevaBinding((LinearLayout) rootView, buttonAceptar, editTarjeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
