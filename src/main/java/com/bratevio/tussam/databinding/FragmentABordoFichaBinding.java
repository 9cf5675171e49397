/*
 * Binds the fragment_a_bordo_ficha layout: a LinearLayout root with a duration TextView, a header
 * LinearLayout, a ListView and an ImageView. inflate creates the tree and passes its root to bind.
 * bind checks each of the four ids in a fixed order. It either returns a complete holder or
 * throws, naming the first id it could not find. The holder's fields are final and refer only to
 * views inside this one tree.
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

public final class FragmentABordoFichaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView duracion;

  @NonNull
  public final LinearLayout layoutCabeceraarriba;

  @NonNull
  public final ListView list;

  @NonNull
  public final ImageView previousStops;

  private FragmentABordoFichaBinding(@NonNull LinearLayout rootView, @NonNull TextView duracion,
      @NonNull LinearLayout layoutCabeceraarriba, @NonNull ListView list,
      @NonNull ImageView previousStops) {
    this.rootView = rootView;
    this.duracion = duracion;
    this.layoutCabeceraarriba = layoutCabeceraarriba;
    this.list = list;
    this.previousStops = previousStops;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentABordoFichaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentABordoFichaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets the fragment root rather than the parent. The parent
    // is used only for layout params and, when attachToParent is true, for addView, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_a_bordo_ficha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentABordoFichaBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Stops at the first missing view. If duracion exists but layout_cabeceraarriba does not, the
    // exception names layout_cabeceraarriba, and list and previousStops are never searched.
    missingId: {
      id = R.id.duracion;
      TextView duracion = ViewBindings.findChildViewById(rootView, id);
      if (duracion == null) {
        break missingId;
      }

      id = R.id.layout_cabeceraarriba;
      LinearLayout layoutCabeceraarriba = ViewBindings.findChildViewById(rootView, id);
      if (layoutCabeceraarriba == null) {
        break missingId;
      }

      // R.id.list is this app's own resource id, so a ListView declared with the platform's list
      // id would not match and would be reported as missing.
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.previousStops;
      ImageView previousStops = ViewBindings.findChildViewById(rootView, id);
      if (previousStops == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new FragmentABordoFichaBinding((LinearLayout) rootView, duracion,
          layoutCabeceraarriba, list, previousStops);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
