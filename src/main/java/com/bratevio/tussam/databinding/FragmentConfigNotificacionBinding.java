/*
 * Gives the fragment_config_notificacion layout a typed holder for its LinearLayout root, a Button
 * and a ListView. inflate creates the tree and calls bind, which finds both children beneath the
 * root and builds the object, or throws a NullPointerException naming whichever id was missing
 * first.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_config_notificacion.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentConfigNotificacionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonSave;

    @NonNull
    public final ListView list;

    private FragmentConfigNotificacionBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonSave,
            @NonNull ListView list) {
        this.rootView = rootView;
        this.buttonSave = buttonSave;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConfigNotificacionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and the root has no layout parameters
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConfigNotificacionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout-attribute resolution here; attaching happens through
        // addView, which fails with NullPointerException if attachToParent is true and parent is
        // null.
        View root = inflater.inflate(R.layout.fragment_config_notificacion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConfigNotificacionBinding bind(@NonNull View rootView) {
        int id;
        // button_save is checked before list; if both are absent, id is left on button_save and
        // list is never looked up.
        missingId: {
            id = R.id.button_save;
            @Nullable Button buttonSave = ViewBindings.findChildViewById(rootView, id);
            if (buttonSave == null) {
                break missingId;
            }

            // list is looked up by the same id as in the favoritos list binding, but only among
            // the views below this rootView.
            id = R.id.list;
            @Nullable ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new FragmentConfigNotificacionBinding((LinearLayout) rootView, buttonSave, list);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
