/*
 * Binds fragment_registro to typed fields. The layout is a LinearLayout holding a button, a
 * checkbox, four text inputs, three sub-layouts and a text view. inflate builds the tree and
 * passes its root to bind, which looks up all ten children in a fixed order and hands them to the
 * private constructor. Every field is final and points into the tree that getRoot returns. If any
 * id is absent, bind throws and no binding is made.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentRegistroBinding implements ViewBinding {
  /**
   * Holds the whole tree; every public field is a view found below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckBox checkboxTerminos;

  /**
   * The four EditText fields are typed by the assignments in bind. A view of another class under
   * one of these ids fails with ClassCastException rather than being stored.
   */
  @NonNull
  public final EditText editConfirmCode;

  @NonNull
  public final EditText editConfirmPass;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editPass;

  @NonNull
  public final LinearLayout layoutConfirmacion;

  @NonNull
  public final LinearLayout layoutRegistro;

  @NonNull
  public final LinearLayout layoutTerminos;

  @NonNull
  public final TextView textTerminos;

  private FragmentRegistroBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull CheckBox checkboxTerminos, @NonNull EditText editConfirmCode,
      @NonNull EditText editConfirmPass, @NonNull EditText editEmail, @NonNull EditText editPass,
      @NonNull LinearLayout layoutConfirmacion, @NonNull LinearLayout layoutRegistro,
      @NonNull LinearLayout layoutTerminos, @NonNull TextView textTerminos) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.checkboxTerminos = checkboxTerminos;
    this.editConfirmCode = editConfirmCode;
    this.editConfirmPass = editConfirmPass;
    this.editEmail = editEmail;
    this.editPass = editPass;
    this.layoutConfirmacion = layoutConfirmacion;
    this.layoutRegistro = layoutRegistro;
    this.layoutTerminos = layoutTerminos;
    this.textTerminos = textTerminos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. When attachToParent is true, parent must be
    // non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_registro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistroBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still naming that view. For example, if only
    // layout_terminos is missing, the first eight lookups succeed, the ninth breaks, text_terminos
    // is never searched, and the message names layout_terminos.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.checkbox_terminos;
      CheckBox checkboxTerminos = ViewBindings.findChildViewById(rootView, id);
      if (checkboxTerminos == null) {
        break missingId;
      }

      id = R.id.edit_confirm_code;
      EditText editConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmCode == null) {
        break missingId;
      }

      id = R.id.edit_confirm_pass;
      EditText editConfirmPass = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmPass == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_pass;
      EditText editPass = ViewBindings.findChildViewById(rootView, id);
      if (editPass == null) {
        break missingId;
      }

      id = R.id.layout_confirmacion;
      LinearLayout layoutConfirmacion = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmacion == null) {
        break missingId;
      }

      id = R.id.layout_registro;
      LinearLayout layoutRegistro = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistro == null) {
        break missingId;
      }

      id = R.id.layout_terminos;
      LinearLayout layoutTerminos = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerminos == null) {
        break missingId;
      }

      id = R.id.text_terminos;
      TextView textTerminos = ViewBindings.findChildViewById(rootView, id);
      if (textTerminos == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The root cast here needs a LinearLayout root.
      return new FragmentRegistroBinding((LinearLayout) rootView, btnOk, checkboxTerminos,
          editConfirmCode, editConfirmPass, editEmail, editPass, layoutConfirmacion, layoutRegistro,
          layoutTerminos, textTerminos);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
