/*
 * Wraps the custom_row_estimacion layout in an object with one typed field per view: two
 * AppCompatImageViews, a TextViewFormato, a TextView and a LinearLayout, all under a LinearLayout
 * root. Inflating always goes through bind. bind looks up the five children by id in field order
 * and throws a NullPointerException with the resource name of the first one it cannot find. No
 * public field refers to the root, so getRoot is the only way to reach it.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class CustomRowEstimacionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnAvisoDiscapacidad;

  @NonNull
  public final AppCompatImageView btnSeguimientoViaje;

  @NonNull
  public final TextViewFormato estimaciondestino;

  @NonNull
  public final TextView estimaciontiempo;

  /**
   * Typed as LinearLayout here; the layout's icono view must be of that class, or bind fails with
   * ClassCastException at its lookup.
   */
  @NonNull
  public final LinearLayout icono;

  /**
   * Private and unchecked; only bind calls it, after every argument has been found.
   */
  private CustomRowEstimacionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnAvisoDiscapacidad,
      @NonNull AppCompatImageView btnSeguimientoViaje,
      @NonNull TextViewFormato estimaciondestino, @NonNull TextView estimaciontiempo,
      @NonNull LinearLayout icono) {
    this.rootView = rootView;
    this.btnAvisoDiscapacidad = btnAvisoDiscapacidad;
    this.btnSeguimientoViaje = btnSeguimientoViaje;
    this.estimaciondestino = estimaciondestino;
    this.estimaciontiempo = estimaciontiempo;
    this.icono = icono;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowEstimacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent for addView; the inflater never attaches, so the
   * returned root is always the row.
   */
  @NonNull
  public static CustomRowEstimacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_row_estimacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowEstimacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_aviso_discapacidad;
      // The generic lookup result is cast here; a view of another class with this id throws
      // ClassCastException instead of being reported as missing.
      AppCompatImageView btnAvisoDiscapacidad = ViewBindings.findChildViewById(rootView, id);
      if (btnAvisoDiscapacidad == null) {
        break missingId;
      }

      id = R.id.btn_seguimiento_viaje;
      AppCompatImageView btnSeguimientoViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnSeguimientoViaje == null) {
        break missingId;
      }

      id = R.id.estimaciondestino;
      TextViewFormato estimaciondestino = ViewBindings.findChildViewById(rootView, id);
      if (estimaciondestino == null) {
        break missingId;
      }

      id = R.id.estimaciontiempo;
      TextView estimaciontiempo = ViewBindings.findChildViewById(rootView, id);
      if (estimaciontiempo == null) {
        break missingId;
      }

      id = R.id.icono;
      LinearLayout icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      // The root cast happens only here, after all five lookups, so a missing child is reported
      // before a wrong root type is detected.
      return new CustomRowEstimacionBinding((LinearLayout) rootView, btnAvisoDiscapacidad,
          btnSeguimientoViaje, estimaciondestino, estimaciontiempo, icono);
    }
    // For example, if only icono is absent, id holds R.id.icono and the message ends in :id/icono.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
