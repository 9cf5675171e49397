/*
 * Wraps the inflated fragment_ficha_parada layout, a LinearLayout root. Its children include an
 * ImageButton, four LinearLayout sections, a ListView, a SwipeRefreshLayout, a TextViewFormato and
 * two TextViews. The inflate overloads build the tree and hand its top view to bind. bind resolves
 * the ten children in the written order and either returns a binding with every field set or
 * throws NullPointerException naming the first missing id.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentFichaParadaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton alertButton;

  @NonNull
  public final LinearLayout contenedorCorrespondencias;

  @NonNull
  public final LinearLayout layoutAPie;

  @NonNull
  public final LinearLayout layoutCabecera;

  @NonNull
  public final LinearLayout layoutStreetView;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  /**
   * This view is looked up as a child by id rather than taken as the root, so the
   * SwipeRefreshLayout sits below the root LinearLayout in this layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tabText;

  private FragmentFichaParadaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton alertButton, @NonNull LinearLayout contenedorCorrespondencias,
      @NonNull LinearLayout layoutAPie, @NonNull LinearLayout layoutCabecera,
      @NonNull LinearLayout layoutStreetView, @NonNull ListView list,
      @NonNull TextViewFormato nombreparada, @NonNull TextView numeroparada,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.alertButton = alertButton;
    this.contenedorCorrespondencias = contenedorCorrespondencias;
    this.layoutAPie = layoutAPie;
    this.layoutCabecera = layoutCabecera;
    this.layoutStreetView = layoutStreetView;
    this.list = list;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
    this.swipeContainer = swipeContainer;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFichaParadaBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent, so the root gets no layout params from a container
    // and is not attached anywhere; the caller has to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFichaParadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root, which bind
    // casts to LinearLayout. Attaching, when requested, happens through addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_ficha_parada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFichaParadaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id first, then looks up the view and tests it for null, so a null result
    // breaks out with id still naming that view. For example, with layout_street_view absent,
    // alertButton through layout_cabecera are found, the block is left at layout_street_view, and
    // the exception names it.
    missingId: {
      id = R.id.alertButton;
      ImageButton alertButton = ViewBindings.findChildViewById(rootView, id);
      if (alertButton == null) {
        break missingId;
      }

      id = R.id.contenedorCorrespondencias;
      LinearLayout contenedorCorrespondencias = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCorrespondencias == null) {
        break missingId;
      }

      id = R.id.layout_a_pie;
      LinearLayout layoutAPie = ViewBindings.findChildViewById(rootView, id);
      if (layoutAPie == null) {
        break missingId;
      }

      id = R.id.layout_cabecera;
      LinearLayout layoutCabecera = ViewBindings.findChildViewById(rootView, id);
      if (layoutCabecera == null) {
        break missingId;
      }

      id = R.id.layout_street_view;
      LinearLayout layoutStreetView = ViewBindings.findChildViewById(rootView, id);
      if (layoutStreetView == null) {
        break missingId;
      }

      // The generic lookup result is assigned to ListView, so the view with id list must be a
      // ListView or a subclass, or the assignment throws ClassCastException.
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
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

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // This is reached only when all ten lookups returned non-null views; the cast requires the
      // root to be a LinearLayout.
      return new FragmentFichaParadaBinding((LinearLayout) rootView, alertButton,
          contenedorCorrespondencias, layoutAPie, layoutCabecera, layoutStreetView, list,
          nombreparada, numeroparada, swipeContainer, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
