/*
 * Gives typed access to the views of one custom_row_tarjeta row, which has a LinearLayout root.
 * inflate creates the row and delegates to bind. bind resolves three images and two text views in
 * a fixed order. It either returns a holder with all five references or throws, naming the first
 * id it could not find. Each holder belongs to exactly one inflated row, so a list that reuses
 * rows can keep the holder with its row.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomRowTarjetaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alert;

  @NonNull
  public final ImageView imgTarjeta;

  @NonNull
  public final TextView nombretarjeta;

  @NonNull
  public final TextView numerotarjeta;

  @NonNull
  public final ImageView trash;

  private CustomRowTarjetaBinding(@NonNull LinearLayout rootView, @NonNull ImageView alert,
      @NonNull ImageView imgTarjeta, @NonNull TextView nombretarjeta,
      @NonNull TextView numerotarjeta, @NonNull ImageView trash) {
    this.rootView = rootView;
    this.alert = alert;
    this.imgTarjeta = imgTarjeta;
    this.nombretarjeta = nombretarjeta;
    this.numerotarjeta = numerotarjeta;
    this.trash = trash;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowTarjetaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowTarjetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params, while
    // still returning the row root itself for bind. A null parent combined with attachToParent set
    // to true fails at addView.
    View root = inflater.inflate(R.layout.custom_row_tarjeta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowTarjetaBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id unchanged.
    // If alert and img_tarjeta are found but nombretarjeta is missing, the message names
    // nombretarjeta, and later ids are never searched.
    missingId: {
      id = R.id.alert;
      ImageView alert = ViewBindings.findChildViewById(rootView, id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.img_tarjeta;
      ImageView imgTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (imgTarjeta == null) {
        break missingId;
      }

      id = R.id.nombretarjeta;
      TextView nombretarjeta = ViewBindings.findChildViewById(rootView, id);
      if (nombretarjeta == null) {
        break missingId;
      }

      id = R.id.numerotarjeta;
      TextView numerotarjeta = ViewBindings.findChildViewById(rootView, id);
      if (numerotarjeta == null) {
        break missingId;
      }

      id = R.id.trash;
      ImageView trash = ViewBindings.findChildViewById(rootView, id);
      if (trash == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type fails here
      // with ClassCastException, not with the missing-view message.
      return new CustomRowTarjetaBinding((LinearLayout) rootView, alert, imgTarjeta, nombretarjeta,
          numerotarjeta, trash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
