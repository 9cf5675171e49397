/*
 * Binds the fragment_lineas_mapa layout, exposing nine child views and its LinearLayout root as
 * final fields. The two inflate overloads produce the tree, and bind walks the required ids one
 * after another. bind stops at the first id with no matching view and reports it by resource name.
 * Because construction only happens after every lookup succeeds, holders never contain null
 * references. The same view tree can be bound more than once, and each call yields a separate
 * holder pointing at the same views.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentLineasMapaBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object bind received, after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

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

  @NonNull
  public final LinearLayout mapcontainer;

  @NonNull
  public final TextViewFormato nombrelinea;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvHora;

  /**
   * Nine children plus the root, in the same order bind resolves them; bind is the only caller.
   */
  private FragmentLineasMapaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cabeceralinea, @NonNull LinearLayout contenedorSecciones,
      @NonNull LinearLayout icono, @NonNull LinearLayout layoutFecha,
      @NonNull LinearLayout layoutHora, @NonNull LinearLayout mapcontainer,
      @NonNull TextViewFormato nombrelinea, @NonNull TextView tvFecha, @NonNull TextView tvHora) {
    this.rootView = rootView;
    this.cabeceralinea = cabeceralinea;
    this.contenedorSecciones = contenedorSecciones;
    this.icono = icono;
    this.layoutFecha = layoutFecha;
    this.layoutHora = layoutHora;
    this.mapcontainer = mapcontainer;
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
  public static FragmentLineasMapaBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineasMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false here, the inflater returns the layout root, which bind needs;
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_lineas_mapa, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineasMapaBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks decides which id is reported. Example: if both mapcontainer and tv_hora
    // are missing, the sixth lookup breaks out first, so the exception names mapcontainer and
    // tv_hora is never searched. Fixing one missing view can therefore expose the next on a later
    // run.
    missingId: {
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

      id = R.id.mapcontainer;
      LinearLayout mapcontainer = ViewBindings.findChildViewById(rootView, id);
      if (mapcontainer == null) {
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

      // Only reachable after all nine checks; if rootView is not a LinearLayout, this cast throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentLineasMapaBinding((LinearLayout) rootView, cabeceralinea,
          contenedorSecciones, icono, layoutFecha, layoutHora, mapcontainer, nombrelinea, tvFecha,
          tvHora);
    }
    // getResourceName turns the integer id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
