/*
 * Gives typed access to the fragment_lineas_list layout: two LinearLayouts, a ListView and two
 * TextViews under a LinearLayout root. inflate builds the tree and always delegates to bind. bind
 * resolves five ids in turn and throws on the first miss. A returned instance therefore holds all
 * five views.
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

public final class FragmentLineasListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFecha;

  @NonNull
  public final LinearLayout layoutHora;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvHora;

  /**
   * Private; bind is the only path that creates an instance, and it validates each argument first.
   */
  private FragmentLineasListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFecha, @NonNull LinearLayout layoutHora, @NonNull ListView list,
      @NonNull TextView tvFecha, @NonNull TextView tvHora) {
    this.rootView = rootView;
    this.layoutFecha = layoutFecha;
    this.layoutHora = layoutHora;
    this.list = list;
    this.tvFecha = tvFecha;
    this.tvHora = tvHora;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineasListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineasListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so bind is handed the layout root even when a
    // parent is supplied.
    View root = inflater.inflate(R.layout.fragment_lineas_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineasListBinding bind(@NonNull View rootView) {
    int id;
    // The search is confined to this rootView, so a view sharing an id such as R.id.list in
    // another layout does not interfere. Example: if tv_fecha is missing, three lookups succeed,
    // the fourth breaks out, and the exception names tv_fecha while tv_hora is never searched.
    missingId: {
      id = R.id.layout_fecha;
      LinearLayout layoutFecha = ViewBindings.findChildViewById(rootView, id);
      if (layoutFecha == null) {
        break missingId;
      }

      id = R.id.layout_hora;
      LinearLayout layoutHora = ViewBindings.findChildViewById(rootView, id);
      if (layoutHora == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_fecha;
      TextView tvFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvFecha == null) {
        break missingId;
      }

      id = R.id.tv_hora;
      TextView tvHora = ViewBindings.findChildViewById(rootView, id);
      if (tvHora == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the child views were already
      // type-checked on assignment.
      return new FragmentLineasListBinding((LinearLayout) rootView, layoutFecha, layoutHora, list,
          tvFecha, tvHora);
    }
    // The message joins the fixed prefix with the resource name of whichever id broke out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
