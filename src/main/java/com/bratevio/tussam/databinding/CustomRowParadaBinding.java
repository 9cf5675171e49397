/*
 * Binds the custom_row_parada layout, a LinearLayout root with three ImageViews, a LinearLayout, a
 * TextView and a TextViewFormato, into one object of typed fields. The inflate overloads pass the
 * inflated root to bind. bind finds the seven children by id in declaration order. If one is
 * missing, it throws a NullPointerException naming the first absent id; otherwise it returns a
 * holder whose fields are final and non-null.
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
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class CustomRowParadaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each ImageView field is only as specific as the lookup's cast; a view of another class under
   * its id throws ClassCastException in bind.
   */
  @NonNull
  public final ImageView alertaImage;

  @NonNull
  public final ImageView btnBorrarParadaFavorita;

  @NonNull
  public final ImageView btnEditarNombre;

  /**
   * A container looked up by id; it must be a LinearLayout in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout correspondenciasLayout;

  @NonNull
  public final TextView distanciaparada;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  /**
   * Private, so only bind, which checks each view first, can build an instance.
   */
  private CustomRowParadaBinding(@NonNull LinearLayout rootView, @NonNull ImageView alertaImage,
      @NonNull ImageView btnBorrarParadaFavorita, @NonNull ImageView btnEditarNombre,
      @NonNull LinearLayout correspondenciasLayout, @NonNull TextView distanciaparada,
      @NonNull TextViewFormato nombreparada, @NonNull TextView numeroparada) {
    this.rootView = rootView;
    this.alertaImage = alertaImage;
    this.btnBorrarParadaFavorita = btnBorrarParadaFavorita;
    this.btnEditarNombre = btnEditarNombre;
    this.correspondenciasLayout = correspondenciasLayout;
    this.distanciaparada = distanciaparada;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowParadaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowParadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the row is added with addView, so
    // parent must be non-null.
    View root = inflater.inflate(R.layout.custom_row_parada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a faulty row is already in the parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static CustomRowParadaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in field declaration order; with alertaImage and numeroparada both
      // missing, only alertaImage is reported.
      id = R.id.alertaImage;
      ImageView alertaImage = ViewBindings.findChildViewById(rootView, id);
      if (alertaImage == null) {
        break missingId;
      }

      id = R.id.btn_borrar_parada_favorita;
      ImageView btnBorrarParadaFavorita = ViewBindings.findChildViewById(rootView, id);
      if (btnBorrarParadaFavorita == null) {
        break missingId;
      }

      id = R.id.btn_editar_nombre;
      ImageView btnEditarNombre = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarNombre == null) {
        break missingId;
      }

      id = R.id.correspondenciasLayout;
      LinearLayout correspondenciasLayout = ViewBindings.findChildViewById(rootView, id);
      if (correspondenciasLayout == null) {
        break missingId;
      }

      id = R.id.distanciaparada;
      TextView distanciaparada = ViewBindings.findChildViewById(rootView, id);
      if (distanciaparada == null) {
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

      // The root is cast only here, after all seven lookups, so missing children are reported
      // before a wrong root type.
      return new CustomRowParadaBinding((LinearLayout) rootView, alertaImage,
          btnBorrarParadaFavorita, btnEditarNombre, correspondenciasLayout, distanciaparada,
          nombreparada, numeroparada);
    }
    // For example, a row without distanciaparada leaves id at R.id.distanciaparada, and the
    // message ends in :id/distanciaparada.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
