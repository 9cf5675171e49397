/*
 * Holds the LinearLayout inflated from fragment_acerca_de along with one Button and three
 * TextViews found beneath it, so a screen can reach them through fields instead of repeated
 * lookups. Both inflate overloads end in bind, which resolves every child by id and either builds
 * the instance or throws, naming the first id it could not find.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_acerca_de.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentAcercaDeBinding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot; bind casts the view it receives to
     * LinearLayout, so a root of any other type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final TextView txtDeviceId;

    @NonNull
    public final TextView txtTokenFirebase;

    @NonNull
    public final TextView txtVersion;

    private FragmentAcercaDeBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnOk,
            @NonNull TextView txtDeviceId,
            @NonNull TextView txtTokenFirebase,
            @NonNull TextView txtVersion) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.txtDeviceId = txtDeviceId;
        this.txtTokenFirebase = txtTokenFirebase;
        this.txtVersion = txtVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAcercaDeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes are not turned into layout
        // parameters and the view is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAcercaDeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation itself never attaches, so the inflater returns the layout's own top view
        // rather than parent; parent is passed only so the root's layout attributes resolve
        // against it. When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_acerca_de, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAcercaDeBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so breaking out leaves id on the first
        // missing view; e.g. if btn_ok is found but txt_device_id is not, the message names
        // txt_device_id and the last two ids are never checked.
        missingId: {
            id = R.id.btn_ok;
            @Nullable Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.txt_device_id;
            @Nullable TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
            if (txtDeviceId == null) {
                break missingId;
            }

            id = R.id.txt_token_firebase;
            @Nullable TextView txtTokenFirebase = ViewBindings.findChildViewById(rootView, id);
            if (txtTokenFirebase == null) {
                break missingId;
            }

            id = R.id.txt_version;
            @Nullable TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
            if (txtVersion == null) {
                break missingId;
            }

            return new FragmentAcercaDeBinding((LinearLayout) rootView, btnOk, txtDeviceId,
                    txtTokenFirebase, txtVersion);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
