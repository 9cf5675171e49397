/*
 * Binds the custom_widget_layout tree, a LinearLayout root with fifteen required descendants:
 * images, text views, two RelativeLayout containers and two LinearLayout containers. inflate
 * builds the tree and passes its root to bind. bind resolves every id in a fixed order. It returns
 * one holder only when all fifteen are present; otherwise it throws for the first gap. The holder
 * exposes each view as a final field, so code that fills the layout reaches the views without
 * further lookups.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actualizar;

  @NonNull
  public final RelativeLayout cercanasButton;

  @NonNull
  public final TextView destino;

  @NonNull
  public final TextView estimacion;

  @NonNull
  public final LinearLayout estimacionesLayout;

  @NonNull
  public final RelativeLayout favoritasButton;

  @NonNull
  public final ImageView flechaDer;

  @NonNull
  public final ImageView flechaIzq;

  @NonNull
  public final TextView icono;

  /**
   * Holds the view bound from R.id.layout; the field name and the id differ, so searching by id
   * name will not lead here.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final ImageView logotussam;

  @NonNull
  public final TextView nombreParada;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView txtChange;

  @NonNull
  public final TextView ubicacion;

  private CustomWidgetLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView actualizar,
      @NonNull RelativeLayout cercanasButton, @NonNull TextView destino,
      @NonNull TextView estimacion, @NonNull LinearLayout estimacionesLayout,
      @NonNull RelativeLayout favoritasButton, @NonNull ImageView flechaDer,
      @NonNull ImageView flechaIzq, @NonNull TextView icono, @NonNull LinearLayout layout_2,
      @NonNull ImageView logotussam, @NonNull TextView nombreParada, @NonNull TextView textView5,
      @NonNull TextView txtChange, @NonNull TextView ubicacion) {
    this.rootView = rootView;
    this.actualizar = actualizar;
    this.cercanasButton = cercanasButton;
    this.destino = destino;
    this.estimacion = estimacion;
    this.estimacionesLayout = estimacionesLayout;
    this.favoritasButton = favoritasButton;
    this.flechaDer = flechaDer;
    this.flechaIzq = flechaIzq;
    this.icono = icono;
    this.layout_2 = layout_2;
    this.logotussam = logotussam;
    this.nombreParada = nombreParada;
    this.textView5 = textView5;
    this.txtChange = txtChange;
    this.ubicacion = ubicacion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the root's layout params and returns
    // the widget's own root. attachToParent set to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.custom_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWidgetLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Fifteen lookups run top to bottom, and the first null leaves the block with id still set to
    // that entry. For example, if actualizar, cercanasButton and destino are found but estimacion
    // is not, the message names estimacion, and the remaining eleven ids are never searched.
    missingId: {
      id = R.id.actualizar;
      ImageView actualizar = ViewBindings.findChildViewById(rootView, id);
      if (actualizar == null) {
        break missingId;
      }

      id = R.id.cercanasButton;
      // Each lookup's generic result is cast at assignment. A view with the right id but a
      // different class, such as a non-RelativeLayout cercanasButton, throws ClassCastException
      // here rather than taking the missing-view path.
      RelativeLayout cercanasButton = ViewBindings.findChildViewById(rootView, id);
      if (cercanasButton == null) {
        break missingId;
      }

      id = R.id.destino;
      TextView destino = ViewBindings.findChildViewById(rootView, id);
      if (destino == null) {
        break missingId;
      }

      id = R.id.estimacion;
      TextView estimacion = ViewBindings.findChildViewById(rootView, id);
      if (estimacion == null) {
        break missingId;
      }

      id = R.id.estimaciones_layout;
      LinearLayout estimacionesLayout = ViewBindings.findChildViewById(rootView, id);
      if (estimacionesLayout == null) {
        break missingId;
      }

      id = R.id.favoritasButton;
      RelativeLayout favoritasButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritasButton == null) {
        break missingId;
      }

      id = R.id.flecha_der;
      ImageView flechaDer = ViewBindings.findChildViewById(rootView, id);
      if (flechaDer == null) {
        break missingId;
      }

      id = R.id.flecha_izq;
      ImageView flechaIzq = ViewBindings.findChildViewById(rootView, id);
      if (flechaIzq == null) {
        break missingId;
      }

      id = R.id.icono;
      TextView icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      // The id is layout, while the constructor stores this view in the field layout_2.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.logotussam;
      ImageView logotussam = ViewBindings.findChildViewById(rootView, id);
      if (logotussam == null) {
        break missingId;
      }

      id = R.id.nombre_parada;
      TextView nombreParada = ViewBindings.findChildViewById(rootView, id);
      if (nombreParada == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.txtChange;
      TextView txtChange = ViewBindings.findChildViewById(rootView, id);
      if (txtChange == null) {
        break missingId;
      }

      id = R.id.ubicacion;
      TextView ubicacion = ViewBindings.findChildViewById(rootView, id);
      if (ubicacion == null) {
        break missingId;
      }

      // Arguments are positional and several share a type (nine TextViews are passed among them),
      // so the order must match the constructor exactly. A swap would still compile but would bind
      // views to the wrong fields.
      return new CustomWidgetLayoutBinding((LinearLayout) rootView, actualizar, cercanasButton,
          destino, estimacion, estimacionesLayout, favoritasButton, flechaDer, flechaIzq, icono,
          layout, logotussam, nombreParada, textView5, txtChange, ubicacion);
    }
    // Reached only through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
