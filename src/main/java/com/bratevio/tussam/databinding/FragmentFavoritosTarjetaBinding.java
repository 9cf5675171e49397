/*
 * Wraps the inflated fragment_favoritos_tarjeta layout, whose root is a LinearLayout holding a
 * button, a list view and a text view. The inflate overloads hand the inflated top view to bind.
 * bind resolves the three children in order and throws NullPointerException naming the first id it
 * cannot find.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentFavoritosTarjetaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNueva;

  @NonNull
  public final ListView tarjetaslistview;

  @NonNull
  public final TextView txtEmpty;

  private FragmentFavoritosTarjetaBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNueva, @NonNull ListView tarjetaslistview, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.buttonNueva = buttonNueva;
    this.tarjetaslistview = tarjetaslistview;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritosTarjetaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritosTarjetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater only uses parent for layout params. The addView below
    // attaches the view when asked, and needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_favoritos_tarjeta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritosTarjetaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving the labeled block early skips construction and falls through to the exception; only
    // reaching the return at its end yields a binding.
    missingId: {
      id = R.id.button_nueva;
      Button buttonNueva = ViewBindings.findChildViewById(rootView, id);
      if (buttonNueva == null) {
        break missingId;
      }

      id = R.id.tarjetaslistview;
      ListView tarjetaslistview = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaslistview == null) {
        break missingId;
      }

      id = R.id.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a layout with another root type fails with
      // ClassCastException.
      return new FragmentFavoritosTarjetaBinding((LinearLayout) rootView, buttonNueva,
          tarjetaslistview, txtEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
