/*
 * Holds typed references to the title, description and image views of the aviso_layout card,
 * rooted at a CardView. Inflating goes through bind, which finds each child by id in the order
 * descripcionAviso, imagenAviso, tituloAviso and stops at the first one absent. bind can also wrap
 * a card inflated elsewhere.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class AvisoLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView descripcionAviso;

  @NonNull
  public final ImageView imagenAviso;

  @NonNull
  public final TextView tituloAviso;

  private AvisoLayoutBinding(@NonNull CardView rootView, @NonNull TextView descripcionAviso,
      @NonNull ImageView imagenAviso, @NonNull TextView tituloAviso) {
    this.rootView = rootView;
    this.descripcionAviso = descripcionAviso;
    this.imagenAviso = imagenAviso;
    this.tituloAviso = tituloAviso;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AvisoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvisoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent and
    // returns the card itself. The card is then added only when attachToParent is true, so parent
    // must not be null in that case.
    View root = inflater.inflate(R.layout.aviso_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvisoLayoutBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.descripcionAviso;
      TextView descripcionAviso = ViewBindings.findChildViewById(rootView, id);
      if (descripcionAviso == null) {
        break missingId;
      }

      id = R.id.imagenAviso;
      ImageView imagenAviso = ViewBindings.findChildViewById(rootView, id);
      if (imagenAviso == null) {
        break missingId;
      }

      id = R.id.tituloAviso;
      TextView tituloAviso = ViewBindings.findChildViewById(rootView, id);
      if (tituloAviso == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast fails if the root is not a
      // CardView.
      return new AvisoLayoutBinding((CardView) rootView, descripcionAviso, imagenAviso, tituloAviso);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
