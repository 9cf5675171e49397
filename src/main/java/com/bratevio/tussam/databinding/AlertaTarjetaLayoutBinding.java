/*
 * Holds typed references to the four child views of the alerta_tarjeta_layout card, whose root is
 * a CardView. The inflate overloads create the view tree and hand it to bind, which finds each
 * child by id under the root and fails on the first one missing. bind also works on a tree
 * inflated elsewhere. The references are final and set only through the private constructor.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class AlertaTarjetaLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the view it receives, so that view must be a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView alertImagen;

  @NonNull
  public final TextView descripcionAlerta;

  @NonNull
  public final TextView descripcionAlerta2;

  @NonNull
  public final TextView tituloAlerta;

  private AlertaTarjetaLayoutBinding(@NonNull CardView rootView, @NonNull ImageView alertImagen,
      @NonNull TextView descripcionAlerta, @NonNull TextView descripcionAlerta2,
      @NonNull TextView tituloAlerta) {
    this.rootView = rootView;
    this.alertImagen = alertImagen;
    this.descripcionAlerta = descripcionAlerta;
    this.descripcionAlerta2 = descripcionAlerta2;
    this.tituloAlerta = tituloAlerta;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Leaves the card unattached and without a parent, so no parent layout params are applied to it.
   */
  @NonNull
  public static AlertaTarjetaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertaTarjetaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. With attachToParent true, parent must be non-null
    // and receives the root through addView.
    View root = inflater.inflate(R.layout.alerta_tarjeta_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertaTarjetaLayoutBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.alertImagen;
      ImageView alertImagen = ViewBindings.findChildViewById(rootView, id);
      if (alertImagen == null) {
        break missingId;
      }

      id = R.id.descripcionAlerta;
      TextView descripcionAlerta = ViewBindings.findChildViewById(rootView, id);
      if (descripcionAlerta == null) {
        break missingId;
      }

      id = R.id.descripcionAlerta2;
      TextView descripcionAlerta2 = ViewBindings.findChildViewById(rootView, id);
      if (descripcionAlerta2 == null) {
        break missingId;
      }

      id = R.id.tituloAlerta;
      TextView tituloAlerta = ViewBindings.findChildViewById(rootView, id);
      if (tituloAlerta == null) {
        break missingId;
      }

      return new AlertaTarjetaLayoutBinding((CardView) rootView, alertImagen, descripcionAlerta,
          descripcionAlerta2, tituloAlerta);
    }
    // Reached only after a break. id still holds the lookup that failed, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
