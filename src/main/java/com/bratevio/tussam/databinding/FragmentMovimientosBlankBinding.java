/*
 * Binds the fragment_movimientos_blank layout to typed fields. inflate builds the view tree, and
 * bind fetches five child views by id; the private constructor then stores them with the root. The
 * root is a ConstraintLayout and is also exposed as frameLayout, so both fields refer to the same
 * object. bind throws on the first missing id rather than returning a partial binding.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentMovimientosBlankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child lookup: bind assigns the root view itself here, so frameLayout and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final ImageView imgTarjeta;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ListView movimientosList;

  @NonNull
  public final TextView txtNombre;

  @NonNull
  public final TextView txtNumero;

  private FragmentMovimientosBlankBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout, @NonNull ImageView imgTarjeta,
      @NonNull LinearLayout linearLayout, @NonNull ListView movimientosList,
      @NonNull TextView txtNombre, @NonNull TextView txtNumero) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imgTarjeta = imgTarjeta;
    this.linearLayout = linearLayout;
    this.movimientosList = movimientosList;
    this.txtNombre = txtNombre;
    this.txtNumero = txtNumero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovimientosBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovimientosBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. When attachToParent is true the parent must be non-null
    // for addView below.
    View root = inflater.inflate(R.layout.fragment_movimientos_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovimientosBlankBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view being sought. For example, a
    // layout lacking movimientosList stops there, reports that id's name, and skips both text
    // views.
    missingId: {
      // Casting first means a root of any other type fails with ClassCastException before any id
      // is checked.
      ConstraintLayout frameLayout = (ConstraintLayout) rootView;

      id = R.id.img_tarjeta;
      ImageView imgTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (imgTarjeta == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.movimientosList;
      ListView movimientosList = ViewBindings.findChildViewById(rootView, id);
      if (movimientosList == null) {
        break missingId;
      }

      id = R.id.txt_nombre;
      TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      id = R.id.txt_numero;
      TextView txtNumero = ViewBindings.findChildViewById(rootView, id);
      if (txtNumero == null) {
        break missingId;
      }

      return new FragmentMovimientosBlankBinding((ConstraintLayout) rootView, frameLayout,
          imgTarjeta, linearLayout, movimientosList, txtNombre, txtNumero);
    }
    // Reached only through a break. getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
