/*
 * Wraps the fragment_lineas_horario layout in a holder with one final field per required view plus
 * the root. inflate builds the tree and delegates to bind, which looks up six children in a fixed
 * order. bind either returns a fully populated holder or throws, naming the first view it could
 * not find. Callers never get a partly filled instance.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.text.TextViewFormato;

public final class FragmentLineasHorarioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contenedorCorrespondencias;

  @NonNull
  public final LinearLayout layoutCabecera;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextViewFormato nombreparada;

  @NonNull
  public final TextView numeroparada;

  @NonNull
  public final TextView textView2;

  /**
   * Only bind calls this, after checking each view, so the fields are guaranteed non-null.
   */
  private FragmentLineasHorarioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contenedorCorrespondencias, @NonNull LinearLayout layoutCabecera,
      @NonNull ListView list, @NonNull TextViewFormato nombreparada,
      @NonNull TextView numeroparada, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.contenedorCorrespondencias = contenedorCorrespondencias;
    this.layoutCabecera = layoutCabecera;
    this.list = list;
    this.nombreparada = nombreparada;
    this.numeroparada = numeroparada;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineasHorarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attachment, which leaves the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineasHorarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root receives matching layout params; attachment is deferred to
    // the check below, so the return value stays the root and not the parent.
    View root = inflater.inflate(R.layout.fragment_lineas_horario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineasHorarioBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, so the error names the earliest missing id. The generic
    // result of findChildViewById is cast to each declared type on assignment. A view of another
    // class under the same id, such as a plain TextView where TextViewFormato is declared, throws
    // ClassCastException rather than taking the missing-id path.
    missingId: {
      id = R.id.contenedorCorrespondencias;
      LinearLayout contenedorCorrespondencias = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCorrespondencias == null) {
        break missingId;
      }

      id = R.id.layout_cabecera;
      LinearLayout layoutCabecera = ViewBindings.findChildViewById(rootView, id);
      if (layoutCabecera == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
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

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Every local here was checked non-null above, which is what lets the fields carry @NonNull.
      return new FragmentLineasHorarioBinding((LinearLayout) rootView, contenedorCorrespondencias,
          layoutCabecera, list, nombreparada, numeroparada, textView2);
    }
    // id still holds the value set just before the failed lookup, so the reported name matches the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
