/*
 * Builds and holds typed references to the views of the custom_row_publicidad layout, whose root
 * is a RelativeLayout. Both inflate overloads create the view tree and pass its root to bind. bind
 * looks up the two images, the two text views and the description container by id, then wraps them
 * with the root in one holder whose fields never change. A caller can also call bind directly on a
 * root that is already inflated and skip inflation.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomRowPublicidadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bigImage;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ImageView smallImage;

  @NonNull
  public final TextView titulo;

  private CustomRowPublicidadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bigImage,
      @NonNull TextView description, @NonNull LinearLayout descriptionLayout,
      @NonNull ImageView smallImage, @NonNull TextView titulo) {
    this.rootView = rootView;
    this.bigImage = bigImage;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.smallImage = smallImage;
    this.titulo = titulo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowPublicidadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowPublicidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // through inflate itself would return the parent instead of the new root, and bind would then
    // search the wrong tree. When attachToParent is true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.custom_row_publicidad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowPublicidadBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups run in a fixed order and the first null one leaves the block. For example, if
    // big_image is found but description is not, id still holds R.id.description, and the
    // exception below names that entry.
    missingId: {
      id = R.id.big_image;
      ImageView bigImage = ViewBindings.findChildViewById(rootView, id);
      if (bigImage == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.small_image;
      ImageView smallImage = ViewBindings.findChildViewById(rootView, id);
      if (smallImage == null) {
        break missingId;
      }

      id = R.id.titulo;
      TextView titulo = ViewBindings.findChildViewById(rootView, id);
      if (titulo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new CustomRowPublicidadBinding((RelativeLayout) rootView, bigImage, description,
          descriptionLayout, smallImage, titulo);
    }
    // getResourceName turns the numeric id into its full package:id/name form, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
