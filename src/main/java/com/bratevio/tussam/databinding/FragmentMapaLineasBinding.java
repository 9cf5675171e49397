/*
 * Binds the fragment_mapa_lineas layout to typed fields. inflate turns the layout resource into a
 * view tree and hands its root to bind. bind looks up ten child views by id and passes them, with
 * the root cast to RelativeLayout, to the private constructor. The object holds only final
 * references, so each field is set once and points into the same tree that getRoot returns. A
 * layout missing any of the ten ids makes bind throw instead of returning a partly filled binding.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentMapaLineasBinding implements ViewBinding {
  /**
   * Top of the tree. bind fills it by casting the view it was given, so the layout's root must be
   * a RelativeLayout or bind throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout cabeceralinea;

  @NonNull
  public final LinearLayout contenedorlineas;

  @NonNull
  public final LinearLayout icono;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final LinearLayout layoutVistahibrida;

  @NonNull
  public final LinearLayout layoutVistamapa;

  @NonNull
  public final LinearLayout layoutVistasatelite;

  @NonNull
  public final LinearLayout mapcontainer;

  /**
   * Declared as TextViewFormato, so the typed assignment in bind casts the found view. A plain
   * TextView under this id would fail there with ClassCastException.
   */
  @NonNull
  public final TextViewFormato nombrelinea;

  @NonNull
  public final LinearLayout rightMenu;

  private FragmentMapaLineasBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout cabeceralinea, @NonNull LinearLayout contenedorlineas,
      @NonNull LinearLayout icono, @NonNull ImageView imgInfo,
      @NonNull LinearLayout layoutVistahibrida, @NonNull LinearLayout layoutVistamapa,
      @NonNull LinearLayout layoutVistasatelite, @NonNull LinearLayout mapcontainer,
      @NonNull TextViewFormato nombrelinea, @NonNull LinearLayout rightMenu) {
    this.rootView = rootView;
    this.cabeceralinea = cabeceralinea;
    this.contenedorlineas = contenedorlineas;
    this.icono = icono;
    this.imgInfo = imgInfo;
    this.layoutVistahibrida = layoutVistahibrida;
    this.layoutVistamapa = layoutVistamapa;
    this.layoutVistasatelite = layoutVistasatelite;
    this.mapcontainer = mapcontainer;
    this.nombrelinea = nombrelinea;
    this.rightMenu = rightMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapaLineasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapaLineasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the parent only supplies layout params, and
    // attaching is done by hand next. A true attachToParent needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_mapa_lineas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapaLineasBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it still names the first missing view, which the
    // error message below reports.
    int id;
    // Lookups run in a fixed order, and the first null exits the block. For example, with
    // cabeceralinea and contenedorlineas present but icono absent, the break leaves id at
    // R.id.icono and the seven later views are never searched.
    missingId: {
      id = R.id.cabeceralinea;
      // findChildViewById searches below the root rather than the root itself. It returns null
      // instead of throwing when nothing matches.
      LinearLayout cabeceralinea = ViewBindings.findChildViewById(rootView, id);
      if (cabeceralinea == null) {
        break missingId;
      }

      id = R.id.contenedorlineas;
      LinearLayout contenedorlineas = ViewBindings.findChildViewById(rootView, id);
      if (contenedorlineas == null) {
        break missingId;
      }

      id = R.id.icono;
      LinearLayout icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.layout_vistahibrida;
      LinearLayout layoutVistahibrida = ViewBindings.findChildViewById(rootView, id);
      if (layoutVistahibrida == null) {
        break missingId;
      }

      id = R.id.layout_vistamapa;
      LinearLayout layoutVistamapa = ViewBindings.findChildViewById(rootView, id);
      if (layoutVistamapa == null) {
        break missingId;
      }

      id = R.id.layout_vistasatelite;
      LinearLayout layoutVistasatelite = ViewBindings.findChildViewById(rootView, id);
      if (layoutVistasatelite == null) {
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

      id = R.id.right_menu;
      LinearLayout rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The RelativeLayout cast of the root
      // happens here, after the id checks.
      return new FragmentMapaLineasBinding((RelativeLayout) rootView, cabeceralinea,
          contenedorlineas, icono, imgInfo, layoutVistahibrida, layoutVistamapa,
          layoutVistasatelite, mapcontainer, nombrelinea, rightMenu);
    }
    // Turns the numeric id into its resource name, so the message shows a readable name instead of
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
