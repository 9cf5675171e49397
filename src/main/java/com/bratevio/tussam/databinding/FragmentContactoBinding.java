/*
 * Ties the LinearLayout root of fragment_contacto to three Buttons located beneath it. Either
 * inflate overload produces the view tree and passes it to bind, which looks the buttons up in the
 * order personal, reclamaciones, tlf and builds the instance only if all three exist; otherwise it
 * throws NullPointerException with the resource name of the first one missing.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_contacto.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentContactoBinding implements ViewBinding {
    /**
     * Returned by getRoot; comes from casting the view given to bind, so that view must be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonPersonal;

    @NonNull
    public final Button buttonReclamaciones;

    @NonNull
    public final Button buttonTlf;

    private FragmentContactoBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonPersonal,
            @NonNull Button buttonReclamaciones,
            @NonNull Button buttonTlf) {
        this.rootView = rootView;
        this.buttonPersonal = buttonPersonal;
        this.buttonReclamaciones = buttonReclamaciones;
        this.buttonTlf = buttonTlf;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactoBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached and without container-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContactoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is refused in the inflater so that root stays the layout's own top view; the
        // explicit addView then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_contacto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactoBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id on the failing lookup; e.g. if button_reclamaciones is absent, the
        // message names it and button_tlf is not searched for.
        missingId: {
            id = R.id.button_personal;
            @Nullable Button buttonPersonal = ViewBindings.findChildViewById(rootView, id);
            if (buttonPersonal == null) {
                break missingId;
            }

            id = R.id.button_reclamaciones;
            @Nullable Button buttonReclamaciones = ViewBindings.findChildViewById(rootView, id);
            if (buttonReclamaciones == null) {
                break missingId;
            }

            id = R.id.button_tlf;
            @Nullable Button buttonTlf = ViewBindings.findChildViewById(rootView, id);
            if (buttonTlf == null) {
                break missingId;
            }

            // The cast happens only after all three buttons were found, so a root of the wrong
            // type surfaces here as ClassCastException rather than as a missing view.
            return new FragmentContactoBinding((LinearLayout) rootView, buttonPersonal,
                    buttonReclamaciones, buttonTlf);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
