/*
 * Holds a typed reference to the Toolbar inside the custom_app_bar_main layout, whose root is a
 * CoordinatorLayout. The inflate overloads create the tree and pass it to bind, which finds the
 * toolbar by id and throws a NullPointerException naming that id when it is absent.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomAppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private CustomAppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The root is attached by addView when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAppBarMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root of the bound tree to be a CoordinatorLayout.
      return new CustomAppBarMainBinding((CoordinatorLayout) rootView, toolbar);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
