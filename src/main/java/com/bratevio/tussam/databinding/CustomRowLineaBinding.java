/*
 * Binds the custom_row_linea layout: a LinearLayout root holding an ImageView, a TextView, a
 * LinearLayout and a TextViewFormato. Either inflate overload hands the root to bind. bind
 * resolves the four children by id in field order and stops at the first absent one, throwing a
 * NullPointerException with its resource name. The root is kept privately and returned by getRoot.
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

public final class CustomRowLineaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alertaLineaImage;

  @NonNull
  public final TextView detallelinea;

  /**
   * Typed as LinearLayout here, so the view with the icono id in this layout must be a
   * LinearLayout or the lookup's cast fails.
   */
  @NonNull
  public final LinearLayout icono;

  @NonNull
  public final TextViewFormato nombrelinea;

  private CustomRowLineaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView alertaLineaImage, @NonNull TextView detallelinea,
      @NonNull LinearLayout icono, @NonNull TextViewFormato nombrelinea) {
    this.rootView = rootView;
    this.alertaLineaImage = alertaLineaImage;
    this.detallelinea = detallelinea;
    this.icono = icono;
    this.nombrelinea = nombrelinea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowLineaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowLineaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the row is added with addView only when attachToParent is
    // true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_row_linea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowLineaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so if alertaLineaImage and any later view are both missing, only
      // alertaLineaImage is named.
      id = R.id.alertaLineaImage;
      ImageView alertaLineaImage = ViewBindings.findChildViewById(rootView, id);
      if (alertaLineaImage == null) {
        break missingId;
      }

      id = R.id.detallelinea;
      TextView detallelinea = ViewBindings.findChildViewById(rootView, id);
      if (detallelinea == null) {
        break missingId;
      }

      id = R.id.icono;
      LinearLayout icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      id = R.id.nombrelinea;
      TextViewFormato nombrelinea = ViewBindings.findChildViewById(rootView, id);
      if (nombrelinea == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a non-LinearLayout root then throws
      // ClassCastException.
      return new CustomRowLineaBinding((LinearLayout) rootView, alertaLineaImage, detallelinea,
          icono, nombrelinea);
    }
    // For example, a layout lacking nombrelinea reaches here with id set to R.id.nombrelinea, and
    // the message ends in :id/nombrelinea.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
