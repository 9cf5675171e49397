/*
 * Binds the custom_tab_item_selected layout, which uses the same tab_icon and tab_text ids and
 * view types as the unselected tab binding, but comes from its own layout resource. inflate
 * creates that layout and hands the root to bind. bind finds both children before returning a
 * holder and throws on the first one missing. bind checks only ids and view types, not which
 * layout produced the root. Either tab binding's bind therefore accepts a root from the other
 * layout, as long as its root is a LinearLayout with both ids.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class CustomTabItemSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextViewFormato tabText;

  private CustomTabItemSelectedBinding(@NonNull LinearLayout rootView, @NonNull ImageView tabIcon,
      @NonNull TextViewFormato tabText) {
    this.rootView = rootView;
    this.tabIcon = tabIcon;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the selected-state layout specifically. Code that needs the unselected look must
    // use the other binding's inflate.
    View root = inflater.inflate(R.layout.custom_tab_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabItemSelectedBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // tab_icon is looked up first, so it is the id reported when both children are missing.
    missingId: {
      id = R.id.tab_icon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tab_text;
      // A tab_text view that is not a TextViewFormato fails at this assignment with
      // ClassCastException, not with the missing-view message.
      TextViewFormato tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      return new CustomTabItemSelectedBinding((LinearLayout) rootView, tabIcon, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
