/*
 * Wraps the inflated fragment_ficha_tarjeta layout, a LinearLayout root holding two ImageViews, a
 * ListView, two Buttons and three TextViews. Either inflate overload passes the inflated top view
 * to bind, which looks up the eight children in order. bind returns a binding only when all of
 * them are present; otherwise it throws NullPointerException naming the first id not found.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

public final class FragmentFichaTarjetaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is typed ImageView, not Button, so the element under btn_edit_card must be an
   * ImageView or a subclass for bind to succeed.
   */
  @NonNull
  public final ImageView btnEditCard;

  @NonNull
  public final ImageView imgTarjeta;

  @NonNull
  public final ListView lvSCState;

  @NonNull
  public final Button movimientosButton;

  @NonNull
  public final Button recargarButton;

  @NonNull
  public final TextView txtMoneyPending;

  @NonNull
  public final TextView txtNombre;

  @NonNull
  public final TextView txtNumero;

  private FragmentFichaTarjetaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEditCard, @NonNull ImageView imgTarjeta, @NonNull ListView lvSCState,
      @NonNull Button movimientosButton, @NonNull Button recargarButton,
      @NonNull TextView txtMoneyPending, @NonNull TextView txtNombre,
      @NonNull TextView txtNumero) {
    this.rootView = rootView;
    this.btnEditCard = btnEditCard;
    this.imgTarjeta = imgTarjeta;
    this.lvSCState = lvSCState;
    this.movimientosButton = movimientosButton;
    this.recargarButton = recargarButton;
    this.txtMoneyPending = txtMoneyPending;
    this.txtNombre = txtNombre;
    this.txtNumero = txtNumero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFichaTarjetaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root carries no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFichaTarjetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the returned view is this layout's root LinearLayout
    // and not parent. attachToParent then controls a separate addView, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_ficha_tarjeta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFichaTarjetaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_edit_card;
      ImageView btnEditCard = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCard == null) {
        break missingId;
      }

      id = R.id.img_tarjeta;
      ImageView imgTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (imgTarjeta == null) {
        break missingId;
      }

      // The lookups run in the written order, so if both lvSC_State and txt_numero are missing,
      // the exception names lvSC_State, which is tried first.
      id = R.id.lvSC_State;
      ListView lvSCState = ViewBindings.findChildViewById(rootView, id);
      if (lvSCState == null) {
        break missingId;
      }

      id = R.id.movimientosButton;
      Button movimientosButton = ViewBindings.findChildViewById(rootView, id);
      if (movimientosButton == null) {
        break missingId;
      }

      id = R.id.recargarButton;
      Button recargarButton = ViewBindings.findChildViewById(rootView, id);
      if (recargarButton == null) {
        break missingId;
      }

      id = R.id.txt_money_pending;
      TextView txtMoneyPending = ViewBindings.findChildViewById(rootView, id);
      if (txtMoneyPending == null) {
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

      // The cast needs the root to be a LinearLayout; another root type throws ClassCastException.
      return new FragmentFichaTarjetaBinding((LinearLayout) rootView, btnEditCard, imgTarjeta,
          lvSCState, movimientosButton, recargarButton, txtMoneyPending, txtNombre, txtNumero);
    }
    // id holds the constant set right before the failed lookup; getResourceName turns it into a
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
