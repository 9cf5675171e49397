/*
 * Gives typed access to the fragment_favoritos_list layout, whose LinearLayout root must contain a
 * ListView, a TextView and a nested LinearLayout. Calls flow from inflate into bind, which finds
 * the three children in order, list then tuto1 then tutoLayout1, and either builds the immutable
 * holder or throws a NullPointerException naming the first one absent.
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
 * ViewBinding class for {@code fragment_favoritos_list.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentFavoritosListBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final TextView tuto1;

    @NonNull
    public final LinearLayout tutoLayout1;

    private FragmentFavoritosListBinding(
            @NonNull LinearLayout rootView,
            @NonNull ListView list,
            @NonNull TextView tuto1,
            @NonNull LinearLayout tutoLayout1) {
        this.rootView = rootView;
        this.list = list;
        this.tuto1 = tuto1;
        this.tutoLayout1 = tutoLayout1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFavoritosListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is neither attached nor given layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFavoritosListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachment turned off resolves the root's layout attributes yet
        // returns the root, not parent; addView then attaches it if requested, which needs parent
        // to be non-null.
        View root = inflater.inflate(R.layout.fragment_favoritos_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFavoritosListBinding bind(@NonNull View rootView) {
        int id;
        // If list is missing, id stays on list and neither tuto1 nor tutoLayout1 is looked up, so
        // a single run reports only one missing view.
        missingId: {
            id = R.id.list;
            @Nullable ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.tuto1;
            @Nullable TextView tuto1 = ViewBindings.findChildViewById(rootView, id);
            if (tuto1 == null) {
                break missingId;
            }

            id = R.id.tutoLayout1;
            @Nullable LinearLayout tutoLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (tutoLayout1 == null) {
                break missingId;
            }

            return new FragmentFavoritosListBinding((LinearLayout) rootView, list, tuto1, tutoLayout1);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
