/*
 * Holds typed references to the views of the custom_dialog_renombrar_parada layout: a LinearLayout
 * root holding the aceptar view, the nombre_parada text field and the titulo_dialog label. The
 * inflate overloads create the tree and pass it to bind, which looks up each child by id, stops at
 * the first one missing and builds the holder. bind can also wrap a tree inflated elsewhere.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomDialogRenombrarParadaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aceptar;

  /**
   * Set by bind to the root view itself, so it and getRoot always return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final EditText nombreParada;

  @NonNull
  public final TextView tituloDialog;

  private CustomDialogRenombrarParadaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aceptar, @NonNull LinearLayout layoutRoot,
      @NonNull EditText nombreParada, @NonNull TextView tituloDialog) {
    this.rootView = rootView;
    this.aceptar = aceptar;
    this.layoutRoot = layoutRoot;
    this.nombreParada = nombreParada;
    this.tituloDialog = tituloDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogRenombrarParadaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogRenombrarParadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is only added to it when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_dialog_renombrar_parada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogRenombrarParadaBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.aceptar;
      LinearLayout aceptar = ViewBindings.findChildViewById(rootView, id);
      if (aceptar == null) {
        break missingId;
      }

      // This view is the root itself, so it needs no lookup and cannot be missing. A root of
      // another type fails the cast.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.nombre_parada;
      EditText nombreParada = ViewBindings.findChildViewById(rootView, id);
      if (nombreParada == null) {
        break missingId;
      }

      id = R.id.titulo_dialog;
      TextView tituloDialog = ViewBindings.findChildViewById(rootView, id);
      if (tituloDialog == null) {
        break missingId;
      }

      return new CustomDialogRenombrarParadaBinding((LinearLayout) rootView, aceptar, layoutRoot,
          nombreParada, tituloDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
