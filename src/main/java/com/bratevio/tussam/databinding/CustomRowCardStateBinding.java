/*
 * Binds the custom_row_card_state layout, a LinearLayout root with two TextViews, campo and valor,
 * into one object. The inflate overloads pass the inflated root to bind. bind finds both text
 * views by id and reuses the root as rowlayoutCardstate. If a view is absent, it throws a
 * NullPointerException naming the first missing id.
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

public final class CustomRowCardStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView campo;

  /**
   * Same object as the root, taken by a cast and not by an id lookup.
   */
  @NonNull
  public final LinearLayout rowlayoutCardstate;

  @NonNull
  public final TextView valor;

  private CustomRowCardStateBinding(@NonNull LinearLayout rootView, @NonNull TextView campo,
      @NonNull LinearLayout rowlayoutCardstate, @NonNull TextView valor) {
    this.rootView = rootView;
    this.campo = campo;
    this.rowlayoutCardstate = rowlayoutCardstate;
    this.valor = valor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowCardStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowCardStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to size layout params; the row is added below when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_row_card_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowCardStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.campo;
      TextView campo = ViewBindings.findChildViewById(rootView, id);
      if (campo == null) {
        break missingId;
      }

      // Runs only after campo is found, so a missing campo is reported before a wrong root type
      // would throw ClassCastException.
      LinearLayout rowlayoutCardstate = (LinearLayout) rootView;

      id = R.id.valor;
      TextView valor = ViewBindings.findChildViewById(rootView, id);
      if (valor == null) {
        break missingId;
      }

      return new CustomRowCardStateBinding((LinearLayout) rootView, campo, rowlayoutCardstate,
          valor);
    }
    // For example, a row with campo but no valor arrives here with id still set to R.id.valor, so
    // the message ends in :id/valor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
