/*
 * Wraps the inflated fragment_favoritos_tab_host layout, whose root is a FrameLayout, in one
 * object with typed references to its floating action button, tab container, progress bar, slider
 * and tab content frame. Either inflate overload builds the view tree and passes its top view to
 * bind. bind looks up each child by id and throws if any is absent, so a returned binding always
 * has every field set. The container field and getRoot both give the same root FrameLayout.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.SliderLayout;
import com.bratevio.tussam.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentFavoritosTabHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton btnAvisoDiscapacidad;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contenedorTabs;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final SliderLayout slider;

  @NonNull
  public final FrameLayout tabcontent;

  private FragmentFavoritosTabHostBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton btnAvisoDiscapacidad, @NonNull FrameLayout container,
      @NonNull LinearLayout contenedorTabs, @NonNull ProgressBar loadingBar,
      @NonNull SliderLayout slider, @NonNull FrameLayout tabcontent) {
    this.rootView = rootView;
    this.btnAvisoDiscapacidad = btnAvisoDiscapacidad;
    this.container = container;
    this.contenedorTabs = contenedorTabs;
    this.loadingBar = loadingBar;
    this.slider = slider;
    this.tabcontent = tabcontent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritosTabHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritosTabHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own top view, which is what bind needs. Attaching is then
    // done by hand below. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_favoritos_tab_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritosTabHostBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a break, it still holds the id that was
      // not found. For example, if loading_bar is absent, the block is left at that step and the
      // exception names that resource.
      id = R.id.btn_aviso_discapacidad;
      FloatingActionButton btnAvisoDiscapacidad = ViewBindings.findChildViewById(rootView, id);
      if (btnAvisoDiscapacidad == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a FrameLayout; any other root type throws
      // ClassCastException here.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.contenedorTabs;
      LinearLayout contenedorTabs = ViewBindings.findChildViewById(rootView, id);
      if (contenedorTabs == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.slider;
      SliderLayout slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      return new FragmentFavoritosTabHostBinding((FrameLayout) rootView, btnAvisoDiscapacidad,
          container, contenedorTabs, loadingBar, slider, tabcontent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
