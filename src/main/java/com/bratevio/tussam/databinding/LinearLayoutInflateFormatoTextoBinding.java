/*
 * Binds linear_layout_inflate_formato_texto, a LinearLayout holding an inner LinearLayout and a
 * TextView, to typed fields. inflate builds the tree and hands its root to bind, which finds both
 * children by id and passes them to the private constructor. A missing child ends in a
 * NullPointerException carrying the id's resource name.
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

public final class LinearLayoutInflateFormatoTextoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from the root: it is found by id below the root, so it is a nested LinearLayout, not
   * rootView itself.
   */
  @NonNull
  public final LinearLayout iconosLinearlayout;

  @NonNull
  public final TextView textFormat;

  private LinearLayoutInflateFormatoTextoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iconosLinearlayout, @NonNull TextView textFormat) {
    this.rootView = rootView;
    this.iconosLinearlayout = iconosLinearlayout;
    this.textFormat = textFormat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutInflateFormatoTextoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root receives no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearLayoutInflateFormatoTextoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.linear_layout_inflate_formato_texto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearLayoutInflateFormatoTextoBinding bind(@NonNull View rootView) {
    int id;
    // iconos_linearlayout is checked first, so when both children are absent the message names it
    // and text_format is never searched.
    missingId: {
      id = R.id.iconos_linearlayout;
      LinearLayout iconosLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (iconosLinearlayout == null) {
        break missingId;
      }

      id = R.id.text_format;
      TextView textFormat = ViewBindings.findChildViewById(rootView, id);
      if (textFormat == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type fails here
      // with ClassCastException.
      return new LinearLayoutInflateFormatoTextoBinding((LinearLayout) rootView,
          iconosLinearlayout, textFormat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
