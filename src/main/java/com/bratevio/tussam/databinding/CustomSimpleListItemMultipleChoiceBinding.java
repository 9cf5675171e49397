/*
 * Wraps the custom_simple_list_item_multiple_choice layout, whose root view is also its only bound
 * view. bind casts the root to CheckedTextView and stores the same object both as the root and as
 * text1, so the two fields always refer to one view.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratevio.tussam.R;

public final class CustomSimpleListItemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private CustomSimpleListItemMultipleChoiceBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSimpleListItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSimpleListItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches only through addView, so bind receives the inflated item rather than the parent.
    View root = inflater.inflate(R.layout.custom_simple_list_item_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSimpleListItemMultipleChoiceBinding bind(@NonNull View rootView) {
    // No child lookup is needed, so the only checks are this null test and the cast below. The
    // cast throws ClassCastException when the root is not a CheckedTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView text1 = (CheckedTextView) rootView;

    return new CustomSimpleListItemMultipleChoiceBinding((CheckedTextView) rootView, text1);
  }
}
