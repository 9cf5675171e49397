/*
 * Wraps the LinearLayout root of fragment_ajustes together with two Buttons, a nested LinearLayout
 * and two Spinners located beneath it. inflate builds the view tree and hands it to bind; bind
 * resolves the five children in a fixed order and constructs the object only when all are present,
 * otherwise it throws NullPointerException naming the missing resource. Every field is final and
 * assigned once in the private constructor, so a built instance always refers to the same views.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_ajustes.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentAjustesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonAccesoNotificaciones;

    @NonNull
    public final Button buttonAceptar;

    @NonNull
    public final LinearLayout llAjustesNotificaciones;

    @NonNull
    public final Spinner spinnerChangeLanguage;

    @NonNull
    public final Spinner spinnerChangeTheme;

    /**
     * Private so that an instance can only come from bind, after each of the five views has been
     * checked for null.
     */
    private FragmentAjustesBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonAccesoNotificaciones,
            @NonNull Button buttonAceptar,
            @NonNull LinearLayout llAjustesNotificaciones,
            @NonNull Spinner spinnerChangeLanguage,
            @NonNull Spinner spinnerChangeTheme) {
        this.rootView = rootView;
        this.buttonAccesoNotificaciones = buttonAccesoNotificaciones;
        this.buttonAceptar = buttonAceptar;
        this.llAjustesNotificaciones = llAjustesNotificaciones;
        this.spinnerChangeLanguage = spinnerChangeLanguage;
        this.spinnerChangeTheme = spinnerChangeTheme;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root keeps no layout parameters derived from a container
        // until something else adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below rather than to the inflater, because an attaching
        // inflate returns parent instead of the inflated root, and bind needs the root. A null
        // parent with attachToParent true ends in NullPointerException.
        View root = inflater.inflate(R.layout.fragment_ajustes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAjustesBinding bind(@NonNull View rootView) {
        int id;
        // A null result at any step breaks out with id still set to that step, so only the first
        // missing view is reported; e.g. if only spinner_change_theme is absent, all four earlier
        // lookups succeed and the message names spinner_change_theme.
        missingId: {
            id = R.id.button_acceso_notificaciones;
            @Nullable Button buttonAccesoNotificaciones = ViewBindings.findChildViewById(rootView, id);
            if (buttonAccesoNotificaciones == null) {
                break missingId;
            }

            id = R.id.button_aceptar;
            @Nullable Button buttonAceptar = ViewBindings.findChildViewById(rootView, id);
            if (buttonAceptar == null) {
                break missingId;
            }

            id = R.id.llAjustesNotificaciones;
            @Nullable LinearLayout llAjustesNotificaciones = ViewBindings.findChildViewById(rootView, id);
            if (llAjustesNotificaciones == null) {
                break missingId;
            }

            id = R.id.spinner_change_language;
            @Nullable Spinner spinnerChangeLanguage = ViewBindings.findChildViewById(rootView, id);
            if (spinnerChangeLanguage == null) {
                break missingId;
            }

            id = R.id.spinner_change_theme;
            @Nullable Spinner spinnerChangeTheme = ViewBindings.findChildViewById(rootView, id);
            if (spinnerChangeTheme == null) {
                break missingId;
            }

            return new FragmentAjustesBinding((LinearLayout) rootView, buttonAccesoNotificaciones,
                    buttonAceptar, llAjustesNotificaciones, spinnerChangeLanguage, spinnerChangeTheme);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // shows a readable name rather than a number.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
