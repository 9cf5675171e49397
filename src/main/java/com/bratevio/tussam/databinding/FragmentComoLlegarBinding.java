/*
 * Binds the LinearLayout root of fragment_como_llegar to a Button, two AutoCompleteTextViews and a
 * nested LinearLayout found beneath it. The one-argument inflate delegates to the three-argument
 * form, which inflates, optionally attaches and then calls bind; bind is also usable on a tree
 * inflated elsewhere. Views are resolved in a fixed order, and a missing one ends construction
 * with a NullPointerException naming it.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_como_llegar.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentComoLlegarBinding implements ViewBinding {
    /**
     * The same view handed to bind, cast to LinearLayout, and the value getRoot returns.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonBuscar;

    @NonNull
    public final AutoCompleteTextView cuadrodestinoAuto;

    @NonNull
    public final AutoCompleteTextView cuadroorigenAuto;

    @NonNull
    public final LinearLayout layoutInvertirTrayecto;

    /**
     * Private; bind is the only caller, after confirming every view exists.
     */
    private FragmentComoLlegarBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonBuscar,
            @NonNull AutoCompleteTextView cuadrodestinoAuto,
            @NonNull AutoCompleteTextView cuadroorigenAuto,
            @NonNull LinearLayout layoutInvertirTrayecto) {
        this.rootView = rootView;
        this.buttonBuscar = buttonBuscar;
        this.cuadrodestinoAuto = cuadrodestinoAuto;
        this.cuadroorigenAuto = cuadroorigenAuto;
        this.layoutInvertirTrayecto = layoutInvertirTrayecto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentComoLlegarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no container-based layout parameters and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentComoLlegarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout's root rather than parent;
        // if attachToParent is true the root is then added explicitly, which requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.fragment_como_llegar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentComoLlegarBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order fixes which id is reported when several are absent; e.g. if both
        // cuadrodestino_auto and layout_invertir_trayecto are missing, id stops at
        // cuadrodestino_auto and only that name appears in the exception.
        missingId: {
            id = R.id.button_buscar;
            @Nullable Button buttonBuscar = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuscar == null) {
                break missingId;
            }

            id = R.id.cuadrodestino_auto;
            @Nullable AutoCompleteTextView cuadrodestinoAuto = ViewBindings.findChildViewById(rootView, id);
            if (cuadrodestinoAuto == null) {
                break missingId;
            }

            id = R.id.cuadroorigen_auto;
            @Nullable AutoCompleteTextView cuadroorigenAuto = ViewBindings.findChildViewById(rootView, id);
            if (cuadroorigenAuto == null) {
                break missingId;
            }

            id = R.id.layout_invertir_trayecto;
            @Nullable LinearLayout layoutInvertirTrayecto = ViewBindings.findChildViewById(rootView, id);
            if (layoutInvertirTrayecto == null) {
                break missingId;
            }

            return new FragmentComoLlegarBinding((LinearLayout) rootView, buttonBuscar,
                    cuadrodestinoAuto, cuadroorigenAuto, layoutInvertirTrayecto);
        }
        // Builds the message from the resource name of id, the first child that was not found.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
