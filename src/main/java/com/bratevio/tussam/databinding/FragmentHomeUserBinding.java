/*
 * Holds typed references to the views of the fragment_home_user layout, so callers reach them
 * without repeated lookups. Both inflate overloads create the layout and pass its root to bind.
 * bind resolves each required child by id and builds the holder through the private constructor.
 * bind can also be used on a view tree inflated elsewhere. Every reference is final and set once,
 * so one instance always describes one view tree.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentHomeUserBinding implements ViewBinding {
  /**
   * Root of the bound tree, reached through getRoot; bind casts it to LinearLayout before storing
   * it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView configNotificacionesBtn;

  @NonNull
  public final TextView emailUser;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView manageAccountBtn;

  @NonNull
  public final ImageView manageAccountImage;

  @NonNull
  public final TextView singoutBtn;

  /**
   * Private, so instances come only from bind, which passes a constructor argument only after its
   * lookup returned non-null.
   */
  private FragmentHomeUserBinding(@NonNull LinearLayout rootView,
      @NonNull TextView configNotificacionesBtn, @NonNull TextView emailUser,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull TextView manageAccountBtn, @NonNull ImageView manageAccountImage,
      @NonNull TextView singoutBtn) {
    this.rootView = rootView;
    this.configNotificacionesBtn = configNotificacionesBtn;
    this.emailUser = emailUser;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.manageAccountBtn = manageAccountBtn;
    this.manageAccountImage = manageAccountImage;
    this.singoutBtn = singoutBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root rather than the
    // parent; attaching happens by hand below, and bind therefore always receives the inflated
    // root.
    View root = inflater.inflate(R.layout.fragment_home_user, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeUserBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching; the first null result breaks out of this block
    // with id still naming that view, and the later lookups are skipped. Example: if email_user is
    // absent, config_notificaciones_btn is found first, and the break leaves id equal to
    // R.id.email_user.
    missingId: {
      id = R.id.config_notificaciones_btn;
      TextView configNotificacionesBtn = ViewBindings.findChildViewById(rootView, id);
      if (configNotificacionesBtn == null) {
        break missingId;
      }

      id = R.id.email_user;
      TextView emailUser = ViewBindings.findChildViewById(rootView, id);
      if (emailUser == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.manage_account_btn;
      TextView manageAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountBtn == null) {
        break missingId;
      }

      id = R.id.manage_account_image;
      ImageView manageAccountImage = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountImage == null) {
        break missingId;
      }

      id = R.id.singout_btn;
      TextView singoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (singoutBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a LinearLayout makes
      // this cast throw ClassCastException.
      return new FragmentHomeUserBinding((LinearLayout) rootView, configNotificacionesBtn,
          emailUser, imageView2, imageView3, manageAccountBtn, manageAccountImage, singoutBtn);
    }
    // Converts the failing id into its resource name, in package:type/entry form, so the message
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
