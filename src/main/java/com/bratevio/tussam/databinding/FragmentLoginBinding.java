/*
 * Exposes the fragment_login layout through typed fields: two Buttons and two EditTexts under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind checks each of the four
 * ids in turn and either builds a complete holder or throws, naming the first missing view.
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

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnIniciarSesion;

  @NonNull
  public final Button btnRegistrarme;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editPassword;

  /**
   * Private; bind constructs instances only after all four views are found.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnIniciarSesion,
      @NonNull Button btnRegistrarme, @NonNull EditText editEmail, @NonNull EditText editPassword) {
    this.rootView = rootView;
    this.btnIniciarSesion = btnIniciarSesion;
    this.btnRegistrarme = btnRegistrarme;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so bind receives the layout root
    // instead of the parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup exits this block with id naming that view. Example: with edit_email
    // missing, both buttons resolve, the third lookup breaks out, and edit_password is never
    // searched.
    missingId: {
      id = R.id.btn_iniciar_sesion;
      Button btnIniciarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnIniciarSesion == null) {
        break missingId;
      }

      id = R.id.btn_registrarme;
      Button btnRegistrarme = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarme == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_password;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the lookups
      // have already passed.
      return new FragmentLoginBinding((LinearLayout) rootView, btnIniciarSesion, btnRegistrarme,
          editEmail, editPassword);
    }
    // The failing id is turned into its resource name so the exception identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
