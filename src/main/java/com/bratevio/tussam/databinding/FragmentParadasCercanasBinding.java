/*
 * Binds fragment_paradas_cercanas, a LinearLayout root with one required ListView, to typed
 * fields. inflate builds the view and calls bind, which finds the list and builds the binding.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentParadasCercanasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView paradasCercanasListview;

  private FragmentParadasCercanasBinding(@NonNull LinearLayout rootView,
      @NonNull ListView paradasCercanasListview) {
    this.rootView = rootView;
    this.paradasCercanasListview = paradasCercanasListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParadasCercanasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParadasCercanasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Passing true for attachToParent requires a non-null
    // parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_paradas_cercanas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParadasCercanasBinding bind(@NonNull View rootView) {
    // With a single required view, no labelled block is needed: the lookup either succeeds or
    // throws straight away with the id's resource name.
    int id = R.id.paradas_cercanas_listview;
    ListView paradasCercanasListview = ViewBindings.findChildViewById(rootView, id);
    if (paradasCercanasListview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the list is found, so a root of another type throws
    // ClassCastException here.
    return new FragmentParadasCercanasBinding((LinearLayout) rootView, paradasCercanasListview);
  }
}
