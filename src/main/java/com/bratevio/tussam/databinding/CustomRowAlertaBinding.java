/*
 * Holds typed references to the views of the custom_row_alerta layout, so callers do not repeat id
 * lookups. Both inflate overloads read the layout and pass its root to bind. bind resolves
 * seventeen child views by id and reuses the root itself as rowAlerta. If any child is missing, it
 * throws a NullPointerException naming the first absent id. A successful bind yields an object
 * whose public fields are final and non-null. bind can also be called directly on a row inflated
 * elsewhere, provided its root is a LinearLayout.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewDiaListado;
import com.bratevio.tussam.utils.text.TextViewFormato;

/**
 * Instances come only from bind, because the constructor is private; getRoot satisfies ViewBinding
 * so generic code can reach the row.
 */
public final class CustomRowAlertaBinding implements ViewBinding {
  /**
   * Root of the row, reachable only through getRoot; it is the same object as rowAlerta.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of seven day views, each found under its own dia_ id; bind rejects the row if any one of
   * the seven is absent.
   */
  @NonNull
  public final TextViewDiaListado diaDomingo;

  @NonNull
  public final TextViewDiaListado diaJueves;

  @NonNull
  public final TextViewDiaListado diaLunes;

  @NonNull
  public final TextViewDiaListado diaMartes;

  @NonNull
  public final TextViewDiaListado diaMiercoles;

  @NonNull
  public final TextViewDiaListado diaSabado;

  @NonNull
  public final TextViewDiaListado diaViernes;

  @NonNull
  public final LinearLayout lineaContainer;

  @NonNull
  public final LinearLayout linearLayoutDias;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  /**
   * Not looked up by id: bind casts the root into this field, so rowAlerta and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout rowAlerta;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final ToggleButton toggleButton1;

  @NonNull
  public final ImageView trash;

  @NonNull
  public final TextView txtDesdeDate;

  @NonNull
  public final TextView txtEntreMinutos;

  private CustomRowAlertaBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewDiaListado diaDomingo, @NonNull TextViewDiaListado diaJueves,
      @NonNull TextViewDiaListado diaLunes, @NonNull TextViewDiaListado diaMartes,
      @NonNull TextViewDiaListado diaMiercoles, @NonNull TextViewDiaListado diaSabado,
      @NonNull TextViewDiaListado diaViernes, @NonNull LinearLayout lineaContainer,
      @NonNull LinearLayout linearLayoutDias, @NonNull TextViewFormato nombreparada,
      @NonNull TextView numeroparada, @NonNull LinearLayout rowAlerta, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull ToggleButton toggleButton1, @NonNull ImageView trash,
      @NonNull TextView txtDesdeDate, @NonNull TextView txtEntreMinutos) {
    this.rootView = rootView;
    this.diaDomingo = diaDomingo;
    this.diaJueves = diaJueves;
    this.diaLunes = diaLunes;
    this.diaMartes = diaMartes;
    this.diaMiercoles = diaMiercoles;
    this.diaSabado = diaSabado;
    this.diaViernes = diaViernes;
    this.lineaContainer = lineaContainer;
    this.linearLayoutDias = linearLayoutDias;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
    this.rowAlerta = rowAlerta;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.toggleButton1 = toggleButton1;
    this.trash = trash;
    this.txtDesdeDate = txtDesdeDate;
    this.txtEntreMinutos = txtEntreMinutos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type narrows ViewBinding's View to LinearLayout, so callers can use LinearLayout
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static CustomRowAlertaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into params for any container;
    // use the three-argument form when the row goes into a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowAlertaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned root is the row itself and not
    // the parent; the parent is still passed so that layout params match that container type.
    View root = inflater.inflate(R.layout.custom_row_alerta, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a row with a missing view is already in the parent
    // when bind throws.
    return bind(root);
  }

  @NonNull
  public static CustomRowAlertaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Views are checked in field declaration order. For example, with both dia_lunes and trash
    // absent, the loop stops at dia_lunes and only that id is reported.
    missingId: {
      id = R.id.dia_domingo;
      // findChildViewById searches the root's descendants, and the assignment casts the result. A
      // view with this id but another class throws ClassCastException here instead of the
      // missing-view error.
      TextViewDiaListado diaDomingo = ViewBindings.findChildViewById(rootView, id);
      if (diaDomingo == null) {
        break missingId;
      }

      id = R.id.dia_jueves;
      TextViewDiaListado diaJueves = ViewBindings.findChildViewById(rootView, id);
      if (diaJueves == null) {
        break missingId;
      }

      id = R.id.dia_lunes;
      TextViewDiaListado diaLunes = ViewBindings.findChildViewById(rootView, id);
      if (diaLunes == null) {
        break missingId;
      }

      id = R.id.dia_martes;
      TextViewDiaListado diaMartes = ViewBindings.findChildViewById(rootView, id);
      if (diaMartes == null) {
        break missingId;
      }

      id = R.id.dia_miercoles;
      TextViewDiaListado diaMiercoles = ViewBindings.findChildViewById(rootView, id);
      if (diaMiercoles == null) {
        break missingId;
      }

      id = R.id.dia_sabado;
      TextViewDiaListado diaSabado = ViewBindings.findChildViewById(rootView, id);
      if (diaSabado == null) {
        break missingId;
      }

      id = R.id.dia_viernes;
      TextViewDiaListado diaViernes = ViewBindings.findChildViewById(rootView, id);
      if (diaViernes == null) {
        break missingId;
      }

      id = R.id.lineaContainer;
      LinearLayout lineaContainer = ViewBindings.findChildViewById(rootView, id);
      if (lineaContainer == null) {
        break missingId;
      }

      id = R.id.linear_layout_dias;
      LinearLayout linearLayoutDias = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDias == null) {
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

      // This cast runs only after the first eleven lookups succeed, so a root that is not a
      // LinearLayout is reached, and fails with ClassCastException, only when those views exist.
      LinearLayout rowAlerta = (LinearLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.toggleButton1;
      ToggleButton toggleButton1 = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton1 == null) {
        break missingId;
      }

      id = R.id.trash;
      ImageView trash = ViewBindings.findChildViewById(rootView, id);
      if (trash == null) {
        break missingId;
      }

      id = R.id.txt_desde_date;
      TextView txtDesdeDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDesdeDate == null) {
        break missingId;
      }

      id = R.id.txt_entre_minutos;
      TextView txtEntreMinutos = ViewBindings.findChildViewById(rootView, id);
      if (txtEntreMinutos == null) {
        break missingId;
      }

      // The rootView and rowAlerta arguments are the same object.
      return new CustomRowAlertaBinding((LinearLayout) rootView, diaDomingo, diaJueves, diaLunes,
          diaMartes, diaMiercoles, diaSabado, diaViernes, lineaContainer, linearLayoutDias,
          nombreparada, numeroparada, rowAlerta, textView3, textView4, toggleButton1, trash,
          txtDesdeDate, txtEntreMinutos);
    }
    // getResourceName turns the numeric id into the package:type/entry form; a missing trash view
    // gives a message ending in :id/trash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
