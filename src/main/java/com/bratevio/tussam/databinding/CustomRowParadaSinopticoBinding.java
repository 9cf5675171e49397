/*
 * Binds the custom_row_parada_sinoptico layout, whose root is a SwipeLayout from the daimajia
 * swipe library, into one object of typed fields. The inflate overloads pass the inflated root to
 * bind. bind finds eight child views by id in declaration order and reuses the root as swipeId. It
 * throws a NullPointerException naming the first absent id. getRoot and swipeId return the same
 * SwipeLayout, so callers can reach swipe behaviour through either.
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

import com.daimajia.swipe.SwipeLayout;
import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class CustomRowParadaSinopticoBinding implements ViewBinding {
  /**
   * Root of the row; it is the same object as swipeId.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView alertImage;

  @NonNull
  public final LinearLayout correspondenciasLayout;

  @NonNull
  public final LinearLayout fichaParada;

  @NonNull
  public final TextView horapasoparada;

  /**
   * Typed as ImageView here; the view with the icono id in this layout must be an ImageView or the
   * lookup's cast fails.
   */
  @NonNull
  public final ImageView icono;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  /**
   * Not looked up by id: bind casts the root into this field, so it aliases rootView.
   */
  @NonNull
  public final SwipeLayout swipeId;

  /**
   * Private and unchecked; bind supplies only views it has already found.
   */
  private CustomRowParadaSinopticoBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView alertImage, @NonNull LinearLayout correspondenciasLayout,
      @NonNull LinearLayout fichaParada, @NonNull TextView horapasoparada,
      @NonNull ImageView icono, @NonNull ImageView imageView5,
      @NonNull TextViewFormato nombreparada, @NonNull TextView numeroparada,
      @NonNull SwipeLayout swipeId) {
    this.rootView = rootView;
    this.alertImage = alertImage;
    this.correspondenciasLayout = correspondenciasLayout;
    this.fichaParada = fichaParada;
    this.horapasoparada = horapasoparada;
    this.icono = icono;
    this.imageView5 = imageView5;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
    this.swipeId = swipeId;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowParadaSinopticoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowParadaSinopticoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView is called on parent only when attachToParent is true,
    // and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_row_parada_sinoptico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowParadaSinopticoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first; when several ids are missing, the earliest in this order is the one named
      // in the exception.
      id = R.id.alertImage;
      ImageView alertImage = ViewBindings.findChildViewById(rootView, id);
      if (alertImage == null) {
        break missingId;
      }

      id = R.id.correspondenciasLayout;
      LinearLayout correspondenciasLayout = ViewBindings.findChildViewById(rootView, id);
      if (correspondenciasLayout == null) {
        break missingId;
      }

      id = R.id.ficha_parada;
      LinearLayout fichaParada = ViewBindings.findChildViewById(rootView, id);
      if (fichaParada == null) {
        break missingId;
      }

      id = R.id.horapasoparada;
      TextView horapasoparada = ViewBindings.findChildViewById(rootView, id);
      if (horapasoparada == null) {
        break missingId;
      }

      // A view of another class under this id throws ClassCastException here, not the missing-view
      // error.
      id = R.id.icono;
      ImageView icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.nombreparada;
      TextViewFormato nombreparada = ViewBindings.findChildViewById(rootView, id);
      if (nombreparada == null) {
        break missingId;
      }

      id = R.id.numeroparada;
      TextView numeroparada = ViewBindings.findChildViewById(rootView, id);
      if (numeroparada == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed; a root that is not a SwipeLayout
      // then throws ClassCastException.
      SwipeLayout swipeId = (SwipeLayout) rootView;

      // The rootView and swipeId arguments are the same object.
      return new CustomRowParadaSinopticoBinding((SwipeLayout) rootView, alertImage,
          correspondenciasLayout, fichaParada, horapasoparada, icono, imageView5, nombreparada,
          numeroparada, swipeId);
    }
    // For example, if only horapasoparada is absent, id holds R.id.horapasoparada and the message
    // ends in :id/horapasoparada.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
