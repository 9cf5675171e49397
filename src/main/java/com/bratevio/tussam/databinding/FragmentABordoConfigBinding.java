/*
 * Binds the fragment_a_bordo_config form: a LinearLayout root holding an accept Button, an
 * EditText and two Spinners. inflate creates the form and delegates to bind. bind resolves the
 * four inputs in order and wraps them once all are found. A fragment typically keeps the returned
 * holder while its view exists and reads the inputs through these fields.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentABordoConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAceptar;

  @NonNull
  public final EditText editIdBus;

  @NonNull
  public final Spinner spinnerDirection;

  @NonNull
  public final Spinner spinnerLine;

  private FragmentABordoConfigBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAceptar,
      @NonNull EditText editIdBus, @NonNull Spinner spinnerDirection, @NonNull Spinner spinnerLine) {
    this.rootView = rootView;
    this.buttonAceptar = buttonAceptar;
    this.editIdBus = editIdBus;
    this.spinnerDirection = spinnerDirection;
    this.spinnerLine = spinnerLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentABordoConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentABordoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is the form itself, with layout params taken
    // from the parent. A non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_a_bordo_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentABordoConfigBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The lookup order is button_aceptar, edit_id_bus, spinner_direction, then spinner_line. When
    // several are missing, only the earliest in that order is reported.
    missingId: {
      id = R.id.button_aceptar;
      Button buttonAceptar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAceptar == null) {
        break missingId;
      }

      id = R.id.edit_id_bus;
      EditText editIdBus = ViewBindings.findChildViewById(rootView, id);
      if (editIdBus == null) {
        break missingId;
      }

      id = R.id.spinner_direction;
      // Both spinners share a type, so only their distinct ids keep them apart. Reusing one id for
      // both would bind the same Spinner into both fields.
      Spinner spinnerDirection = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDirection == null) {
        break missingId;
      }

      id = R.id.spinner_line;
      Spinner spinnerLine = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLine == null) {
        break missingId;
      }

      // spinnerDirection comes before spinnerLine in the argument list, matching the constructor.
      // Swapping two arguments of the same type would still compile but would exchange the fields.
      return new FragmentABordoConfigBinding((LinearLayout) rootView, buttonAceptar, editIdBus,
          spinnerDirection, spinnerLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:id/name form of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
