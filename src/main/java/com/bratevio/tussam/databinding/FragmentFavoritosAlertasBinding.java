/*
 * Wraps the inflated fragment_favoritos_alertas tree: a LinearLayout root plus a ListView, a
 * TextView and a nested LinearLayout under it. inflate builds the tree and delegates to bind,
 * which resolves listview, tuto2 and tutoLayout2 in that order and constructs the holder only when
 * all three were found. A missing child ends bind with a NullPointerException naming the first
 * absent id.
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

/**
 * ViewBinding class for {@code fragment_favoritos_alertas.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentFavoritosAlertasBinding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot; bind obtains it by casting its argument to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView listview;

    @NonNull
    public final TextView tuto2;

    @NonNull
    public final LinearLayout tutoLayout2;

    private FragmentFavoritosAlertasBinding(
            @NonNull LinearLayout rootView,
            @NonNull ListView listview,
            @NonNull TextView tuto2,
            @NonNull LinearLayout tutoLayout2) {
        this.rootView = rootView;
        this.listview = listview;
        this.tuto2 = tuto2;
        this.tutoLayout2 = tutoLayout2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFavoritosAlertasBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to resolve the root's layout attributes against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFavoritosAlertasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is asked not to attach so it hands back the root itself; attaching, if
        // requested, is done by addView and then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_favoritos_alertas, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFavoritosAlertasBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup so the exception can name the exact view; e.g. a layout
        // with listview and tuto2 but no tutoLayout2 passes two checks and then reports
        // tutoLayout2.
        missingId: {
            id = R.id.listview;
            @Nullable ListView listview = ViewBindings.findChildViewById(rootView, id);
            if (listview == null) {
                break missingId;
            }

            id = R.id.tuto2;
            @Nullable TextView tuto2 = ViewBindings.findChildViewById(rootView, id);
            if (tuto2 == null) {
                break missingId;
            }

            id = R.id.tutoLayout2;
            @Nullable LinearLayout tutoLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (tutoLayout2 == null) {
                break missingId;
            }

            return new FragmentFavoritosAlertasBinding((LinearLayout) rootView, listview, tuto2,
                    tutoLayout2);
        }
        // Runs only after a break, with id set to the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
