/*
 * Wraps the inflated fragment_ficha_alerta layout, a LinearLayout root, in one object. It holds a
 * button, seven TextViewDia views, three EditText fields, a nested LinearLayout, a SeekBar, a
 * MultiSpinner, a TextViewFormato and five plain TextViews. Either inflate overload passes the top
 * view to bind, which fetches all twenty children one by one, each into its declared type. bind
 * stops at the first missing id with a NullPointerException naming it. Callers read the public
 * final fields directly, and none of them is null on a returned binding.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.MultiSpinner;
import com.bratevio.tussam.utils.text.TextViewDia;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentFichaAlertaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAceptar;

  /**
   * The seven day fields must resolve to TextViewDia instances. bind assigns each lookup result to
   * that type, so a layout that puts a plain TextView under one of these ids fails with
   * ClassCastException.
   */
  @NonNull
  public final TextViewDia diaDomingo;

  @NonNull
  public final TextViewDia diaJueves;

  @NonNull
  public final TextViewDia diaLunes;

  @NonNull
  public final TextViewDia diaMartes;

  @NonNull
  public final TextViewDia diaMiercoles;

  @NonNull
  public final TextViewDia diaSabado;

  @NonNull
  public final TextViewDia diaViernes;

  @NonNull
  public final EditText editDesdeMinutos;

  @NonNull
  public final EditText editHastaMinutos;

  @NonNull
  public final EditText editTextTimepicker;

  @NonNull
  public final LinearLayout linearLayoutDias;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  @NonNull
  public final SeekBar seekBarMinutos;

  @NonNull
  public final MultiSpinner spinnerLine;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * The constructor is private, so an instance can only come from bind, after all twenty lookups
   * have succeeded; it stores the references with no further checks.
   */
  private FragmentFichaAlertaBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAceptar, @NonNull TextViewDia diaDomingo,
      @NonNull TextViewDia diaJueves, @NonNull TextViewDia diaLunes, @NonNull TextViewDia diaMartes,
      @NonNull TextViewDia diaMiercoles, @NonNull TextViewDia diaSabado,
      @NonNull TextViewDia diaViernes, @NonNull EditText editDesdeMinutos,
      @NonNull EditText editHastaMinutos, @NonNull EditText editTextTimepicker,
      @NonNull LinearLayout linearLayoutDias, @NonNull TextViewFormato nombreparada,
      @NonNull TextView numeroparada, @NonNull SeekBar seekBarMinutos,
      @NonNull MultiSpinner spinnerLine, @NonNull TextView textView, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.buttonAceptar = buttonAceptar;
    this.diaDomingo = diaDomingo;
    this.diaJueves = diaJueves;
    this.diaLunes = diaLunes;
    this.diaMartes = diaMartes;
    this.diaMiercoles = diaMiercoles;
    this.diaSabado = diaSabado;
    this.diaViernes = diaViernes;
    this.editDesdeMinutos = editDesdeMinutos;
    this.editHastaMinutos = editHastaMinutos;
    this.editTextTimepicker = editTextTimepicker;
    this.linearLayoutDias = linearLayoutDias;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
    this.seekBarMinutos = seekBarMinutos;
    this.spinnerLine = spinnerLine;
    this.textView = textView;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFichaAlertaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFichaAlertaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own LinearLayout rather than parent,
    // so bind receives the view it expects, while parent still supplies layout params. If
    // attachToParent is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ficha_alerta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFichaAlertaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order written, so when several ids are missing the exception names only
    // the first. For example, with both dia_lunes and spinner_line absent, the message names
    // dia_lunes, because the block is left before spinner_line is tried.
    missingId: {
      id = R.id.button_aceptar;
      Button buttonAceptar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAceptar == null) {
        break missingId;
      }

      // The day ids are tried in alphabetical order by name (domingo, jueves, lunes, martes,
      // miercoles, sabado, viernes), not in weekday order, and this order decides which missing
      // day is reported.
      id = R.id.dia_domingo;
      TextViewDia diaDomingo = ViewBindings.findChildViewById(rootView, id);
      if (diaDomingo == null) {
        break missingId;
      }

      id = R.id.dia_jueves;
      TextViewDia diaJueves = ViewBindings.findChildViewById(rootView, id);
      if (diaJueves == null) {
        break missingId;
      }

      id = R.id.dia_lunes;
      TextViewDia diaLunes = ViewBindings.findChildViewById(rootView, id);
      if (diaLunes == null) {
        break missingId;
      }

      id = R.id.dia_martes;
      TextViewDia diaMartes = ViewBindings.findChildViewById(rootView, id);
      if (diaMartes == null) {
        break missingId;
      }

      id = R.id.dia_miercoles;
      TextViewDia diaMiercoles = ViewBindings.findChildViewById(rootView, id);
      if (diaMiercoles == null) {
        break missingId;
      }

      id = R.id.dia_sabado;
      TextViewDia diaSabado = ViewBindings.findChildViewById(rootView, id);
      if (diaSabado == null) {
        break missingId;
      }

      id = R.id.dia_viernes;
      TextViewDia diaViernes = ViewBindings.findChildViewById(rootView, id);
      if (diaViernes == null) {
        break missingId;
      }

      id = R.id.edit_desde_minutos;
      EditText editDesdeMinutos = ViewBindings.findChildViewById(rootView, id);
      if (editDesdeMinutos == null) {
        break missingId;
      }

      id = R.id.edit_hasta_minutos;
      EditText editHastaMinutos = ViewBindings.findChildViewById(rootView, id);
      if (editHastaMinutos == null) {
        break missingId;
      }

      id = R.id.edit_text_timepicker;
      EditText editTextTimepicker = ViewBindings.findChildViewById(rootView, id);
      if (editTextTimepicker == null) {
        break missingId;
      }

      id = R.id.linear_layout_dias;
      LinearLayout linearLayoutDias = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDias == null) {
        break missingId;
      }

      // R.id constants are shared across the app's layouts, so this is the same nombreparada id
      // that fragment_ficha_parada resolves. Here it must resolve to a TextViewFormato.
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

      id = R.id.seekBar_minutos;
      SeekBar seekBarMinutos = ViewBindings.findChildViewById(rootView, id);
      if (seekBarMinutos == null) {
        break missingId;
      }

      id = R.id.spinner_line;
      // The result is assigned to MultiSpinner, so the view under spinner_line must be of that
      // type or a subtype, or this assignment throws ClassCastException.
      MultiSpinner spinnerLine = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLine == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      return new FragmentFichaAlertaBinding((LinearLayout) rootView, buttonAceptar, diaDomingo,
          diaJueves, diaLunes, diaMartes, diaMiercoles, diaSabado, diaViernes, editDesdeMinutos,
          editHastaMinutos, editTextTimepicker, linearLayoutDias, nombreparada, numeroparada,
          seekBarMinutos, spinnerLine, textView, textView7, textView8, textView9);
    }
    // This is reached only through a break. id still holds the constant set just before the failed
    // lookup, so getResourceName gives the name of the missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
