/*
 * Binds fragment_parada_destino, whose ConstraintLayout root holds a LinearLayout, a ListView and
 * a TextView, to typed fields. inflate builds the tree and delegates to bind, which finds the
 * three children in order and hands them to the private constructor. A missing child ends in a
 * NullPointerException naming its id.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentParadaDestinoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ListView paradasList;

  @NonNull
  public final TextView tvParadaDestino;

  private FragmentParadaDestinoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull ListView paradasList,
      @NonNull TextView tvParadaDestino) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.paradasList = paradasList;
    this.tvParadaDestino = tvParadaDestino;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParadaDestinoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParadaDestinoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so attaching is optional. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_parada_destino, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParadaDestinoBinding bind(@NonNull View rootView) {
    int id;
    // Order only matters for which id is reported. If both paradasList and tvParadaDestino are
    // missing, the message names paradasList because the block breaks at the first null.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.paradasList;
      ListView paradasList = ViewBindings.findChildViewById(rootView, id);
      if (paradasList == null) {
        break missingId;
      }

      id = R.id.tvParadaDestino;
      TextView tvParadaDestino = ViewBindings.findChildViewById(rootView, id);
      if (tvParadaDestino == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException here.
      return new FragmentParadaDestinoBinding((ConstraintLayout) rootView, linearLayout,
          paradasList, tvParadaDestino);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
