/*
 * Binds the fragment_lineas_sinoptico layout to typed final fields, one per required view plus the
 * root. inflate builds the tree and hands its root to bind, which resolves ten children by id in a
 * fixed order and throws on the first one missing. One field, linearLayoutParadas, is not looked
 * up at all: it refers to the root view itself. As a result, getRoot() and that field return the
 * same object, and changes made through one are visible through the other. A successfully built
 * holder never contains null references.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentLineasSinopticoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alertaLinea;

  @NonNull
  public final LinearLayout cabeceralinea;

  @NonNull
  public final LinearLayout contenedorSecciones;

  @NonNull
  public final LinearLayout icono;

  @NonNull
  public final LinearLayout layoutFecha;

  @NonNull
  public final LinearLayout layoutHora;

  /**
   * Always the same object as rootView, so it is set even though no child lookup backs it.
   */
  @NonNull
  public final LinearLayout linearLayoutParadas;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextViewFormato nombrelinea;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvHora;

  /**
   * Arguments follow the order bind resolves them, with linearLayoutParadas placed among them
   * though it equals rootView.
   */
  private FragmentLineasSinopticoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView alertaLinea, @NonNull LinearLayout cabeceralinea,
      @NonNull LinearLayout contenedorSecciones, @NonNull LinearLayout icono,
      @NonNull LinearLayout layoutFecha, @NonNull LinearLayout layoutHora,
      @NonNull LinearLayout linearLayoutParadas, @NonNull ListView list,
      @NonNull TextViewFormato nombrelinea, @NonNull TextView tvFecha, @NonNull TextView tvHora) {
    this.rootView = rootView;
    this.alertaLinea = alertaLinea;
    this.cabeceralinea = cabeceralinea;
    this.contenedorSecciones = contenedorSecciones;
    this.icono = icono;
    this.layoutFecha = layoutFecha;
    this.layoutHora = layoutHora;
    this.linearLayoutParadas = linearLayoutParadas;
    this.list = list;
    this.nombrelinea = nombrelinea;
    this.tvFecha = tvFecha;
    this.tvHora = tvHora;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineasSinopticoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the returned root still has to be placed in a container by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineasSinopticoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false here; the parent argument only
    // shapes layout params.
    View root = inflater.inflate(R.layout.fragment_lineas_sinoptico, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineasSinopticoBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out with id still set to the failing lookup, so the error names that view.
    // Example: if icono is absent, alertaLinea, cabeceralinea and contenedorSecciones resolve,
    // then the break leaves id equal to R.id.icono.
    missingId: {
      id = R.id.alertaLinea;
      ImageView alertaLinea = ViewBindings.findChildViewById(rootView, id);
      if (alertaLinea == null) {
        break missingId;
      }

      id = R.id.cabeceralinea;
      LinearLayout cabeceralinea = ViewBindings.findChildViewById(rootView, id);
      if (cabeceralinea == null) {
        break missingId;
      }

      id = R.id.contenedorSecciones;
      LinearLayout contenedorSecciones = ViewBindings.findChildViewById(rootView, id);
      if (contenedorSecciones == null) {
        break missingId;
      }

      id = R.id.icono;
      LinearLayout icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      id = R.id.layout_fecha;
      LinearLayout layoutFecha = ViewBindings.findChildViewById(rootView, id);
      if (layoutFecha == null) {
        break missingId;
      }

      id = R.id.layout_hora;
      LinearLayout layoutHora = ViewBindings.findChildViewById(rootView, id);
      if (layoutHora == null) {
        break missingId;
      }

      // The root layout itself is the stops container
      LinearLayout linearLayoutParadas = (LinearLayout) rootView;

      // The root assignment above cannot take the missing-id path, but a root that is not a
      // LinearLayout throws ClassCastException there, before list is searched.
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.nombrelinea;
      TextViewFormato nombrelinea = ViewBindings.findChildViewById(rootView, id);
      if (nombrelinea == null) {
        break missingId;
      }

      id = R.id.tv_fecha;
      TextView tvFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvFecha == null) {
        break missingId;
      }

      id = R.id.tv_hora;
      TextView tvHora = ViewBindings.findChildViewById(rootView, id);
      if (tvHora == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the root and once as linearLayoutParadas.
      return new FragmentLineasSinopticoBinding((LinearLayout) rootView, alertaLinea, cabeceralinea,
          contenedorSecciones, icono, layoutFecha, layoutHora, linearLayoutParadas, list,
          nombrelinea, tvFecha, tvHora);
    }
    // Builds the readable resource name for the id that broke out, used only in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
