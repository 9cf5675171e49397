/*
 * Holds typed references to the three password fields of the custom_dialog_change_password layout,
 * rooted at a LinearLayout. The inflate overloads create the tree and pass it to bind. bind finds
 * each EditText by id in the order new_pass_edit, new_pass_repeat_edit, old_pass_edit and throws
 * on the first missing one. bind can also wrap a tree inflated elsewhere.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class CustomDialogChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newPassEdit;

  @NonNull
  public final EditText newPassRepeatEdit;

  @NonNull
  public final EditText oldPassEdit;

  private CustomDialogChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newPassEdit, @NonNull EditText newPassRepeatEdit,
      @NonNull EditText oldPassEdit) {
    this.rootView = rootView;
    this.newPassEdit = newPassEdit;
    this.newPassRepeatEdit = newPassRepeatEdit;
    this.oldPassEdit = oldPassEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces an unattached tree with no parent layout params.
   */
  @NonNull
  public static CustomDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent. Adding to it is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_dialog_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogChangePasswordBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.new_pass_edit;
      EditText newPassEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPassEdit == null) {
        break missingId;
      }

      id = R.id.new_pass_repeat_edit;
      EditText newPassRepeatEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPassRepeatEdit == null) {
        break missingId;
      }

      id = R.id.old_pass_edit;
      EditText oldPassEdit = ViewBindings.findChildViewById(rootView, id);
      if (oldPassEdit == null) {
        break missingId;
      }

      // All three fields were found. The root must be a LinearLayout for this cast.
      return new CustomDialogChangePasswordBinding((LinearLayout) rootView, newPassEdit,
          newPassRepeatEdit, oldPassEdit);
    }
    // Converts the failing id to its resource name so the message says which field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
