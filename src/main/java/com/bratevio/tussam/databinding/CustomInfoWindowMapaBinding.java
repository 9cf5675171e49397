/*
 * Holds typed references to the views of the custom_info_window_mapa layout: a LinearLayout root
 * with the contenedorCorrespondencias container, the nombreparada view of type TextViewFormato and
 * the numeroparada text. The inflate overloads create the tree and pass it to bind. bind finds
 * each child by id in that order and throws a NullPointerException naming the first one absent.
 * bind also accepts a tree inflated elsewhere.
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

public final class CustomInfoWindowMapaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contenedorCorrespondencias;

  /**
   * The view found under this id is assigned as a TextViewFormato, so it must be that type or a
   * subclass.
   */
  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  private CustomInfoWindowMapaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contenedorCorrespondencias, @NonNull TextViewFormato nombreparada,
      @NonNull TextView numeroparada) {
    this.rootView = rootView;
    this.contenedorCorrespondencias = contenedorCorrespondencias;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInfoWindowMapaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInfoWindowMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The root is added to it below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_info_window_mapa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInfoWindowMapaBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.contenedorCorrespondencias;
      LinearLayout contenedorCorrespondencias = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCorrespondencias == null) {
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

      // Reached only when all three lookups succeeded. The root must be a LinearLayout for the
      // cast.
      return new CustomInfoWindowMapaBinding((LinearLayout) rootView, contenedorCorrespondencias,
          nombreparada, numeroparada);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
