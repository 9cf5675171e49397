/*
 * Collects the thirteen child views of the fragment_aviso_conductor layout, TextViews, a Button, a
 * plain View and two Spinners, under its LinearLayout root. Callers get an instance from inflate,
 * which creates the tree and passes it to bind, or from bind directly when the tree already
 * exists. bind checks the children one by one in declaration order and builds the object only when
 * all thirteen were found; the first absent one stops the search and produces a
 * NullPointerException that names it.
 */
package com.bratevio.tussam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratevio.tussam.R;

/**
 * ViewBinding class for {@code fragment_aviso_conductor.xml}.
 * Implements {@link ViewBinding} for type-safe, null-safe access to layout views.
 */
public final class FragmentAvisoConductorBinding implements ViewBinding {
    /**
     * Returned by getRoot; obtained in bind by casting the view passed in, so the layout's top
     * element must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView busSugerido;

    @NonNull
    public final TextView busSugeridoTitle;

    @NonNull
    public final Button buttonAceptar;

    @NonNull
    public final TextView distanciaBus;

    @NonNull
    public final TextView distanciaBusTitle;

    @NonNull
    public final TextView infoTitle;

    /**
     * Typed as plain View, so bind accepts whatever widget class carries line_separator as long as
     * it exists.
     */
    @NonNull
    public final View lineSeparator;

    @NonNull
    public final TextView paradaSugerida;

    @NonNull
    public final TextView paradaSugeridaTitle;

    @NonNull
    public final Spinner spinnerDirection;

    @NonNull
    public final Spinner spinnerLine;

    @NonNull
    public final TextView tiempoRestante;

    @NonNull
    public final TextView tiempoRestanteTitle;

    /**
     * Private, reached only from bind once every argument has been found non-null; each argument
     * is stored unchanged in its final field.
     */
    private FragmentAvisoConductorBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView busSugerido,
            @NonNull TextView busSugeridoTitle,
            @NonNull Button buttonAceptar,
            @NonNull TextView distanciaBus,
            @NonNull TextView distanciaBusTitle,
            @NonNull TextView infoTitle,
            @NonNull View lineSeparator,
            @NonNull TextView paradaSugerida,
            @NonNull TextView paradaSugeridaTitle,
            @NonNull Spinner spinnerDirection,
            @NonNull Spinner spinnerLine,
            @NonNull TextView tiempoRestante,
            @NonNull TextView tiempoRestanteTitle) {
        this.rootView = rootView;
        this.busSugerido = busSugerido;
        this.busSugeridoTitle = busSugeridoTitle;
        this.buttonAceptar = buttonAceptar;
        this.distanciaBus = distanciaBus;
        this.distanciaBusTitle = distanciaBusTitle;
        this.infoTitle = infoTitle;
        this.lineSeparator = lineSeparator;
        this.paradaSugerida = paradaSugerida;
        this.paradaSugeridaTitle = paradaSugeridaTitle;
        this.spinnerDirection = spinnerDirection;
        this.spinnerLine = spinnerLine;
        this.tiempoRestante = tiempoRestante;
        this.tiempoRestanteTitle = tiempoRestanteTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAvisoConductorBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, leaving it to the caller to place getRoot() in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAvisoConductorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while refusing attachment lets the root's layout attributes resolve
        // against parent yet still returns the root itself; attachment, if requested, happens next
        // through addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_aviso_conductor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAvisoConductorBinding bind(@NonNull View rootView) {
        int id;
        // One shared id variable carries the step reached: each block sets it, looks the view up
        // beneath rootView and breaks out on null. With thirteen lookups the cost of a failure
        // depends on position; e.g. a missing spinner_line is only detected after the ten earlier
        // views were found, and tiempo_restante and tiempo_restante_title are then never checked.
        missingId: {
            id = R.id.bus_sugerido;
            @Nullable TextView busSugerido = ViewBindings.findChildViewById(rootView, id);
            if (busSugerido == null) {
                break missingId;
            }

            id = R.id.bus_sugerido_title;
            @Nullable TextView busSugeridoTitle = ViewBindings.findChildViewById(rootView, id);
            if (busSugeridoTitle == null) {
                break missingId;
            }

            // button_aceptar is also looked up by the ajustes binding; the search is confined to
            // the views below this rootView, so the same id in another layout does not interfere.
            id = R.id.button_aceptar;
            @Nullable Button buttonAceptar = ViewBindings.findChildViewById(rootView, id);
            if (buttonAceptar == null) {
                break missingId;
            }

            id = R.id.distancia_bus;
            @Nullable TextView distanciaBus = ViewBindings.findChildViewById(rootView, id);
            if (distanciaBus == null) {
                break missingId;
            }

            id = R.id.distancia_bus_title;
            @Nullable TextView distanciaBusTitle = ViewBindings.findChildViewById(rootView, id);
            if (distanciaBusTitle == null) {
                break missingId;
            }

            id = R.id.info_title;
            @Nullable TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoTitle == null) {
                break missingId;
            }

            id = R.id.line_separator;
            @Nullable View lineSeparator = ViewBindings.findChildViewById(rootView, id);
            if (lineSeparator == null) {
                break missingId;
            }

            id = R.id.parada_sugerida;
            @Nullable TextView paradaSugerida = ViewBindings.findChildViewById(rootView, id);
            if (paradaSugerida == null) {
                break missingId;
            }

            id = R.id.parada_sugerida_title;
            @Nullable TextView paradaSugeridaTitle = ViewBindings.findChildViewById(rootView, id);
            if (paradaSugeridaTitle == null) {
                break missingId;
            }

            id = R.id.spinner_direction;
            @Nullable Spinner spinnerDirection = ViewBindings.findChildViewById(rootView, id);
            if (spinnerDirection == null) {
                break missingId;
            }

            id = R.id.spinner_line;
            @Nullable Spinner spinnerLine = ViewBindings.findChildViewById(rootView, id);
            if (spinnerLine == null) {
                break missingId;
            }

            id = R.id.tiempo_restante;
            @Nullable TextView tiempoRestante = ViewBindings.findChildViewById(rootView, id);
            if (tiempoRestante == null) {
                break missingId;
            }

            id = R.id.tiempo_restante_title;
            @Nullable TextView tiempoRestanteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tiempoRestanteTitle == null) {
                break missingId;
            }

            // The cast is unchecked until runtime: a non-LinearLayout root reaches this line only
            // after all thirteen lookups succeed and then fails here with ClassCastException.
            return new FragmentAvisoConductorBinding((LinearLayout) rootView, busSugerido,
                    busSugeridoTitle, buttonAceptar, distanciaBus, distanciaBusTitle, infoTitle,
                    lineSeparator, paradaSugerida, paradaSugeridaTitle, spinnerDirection, spinnerLine,
                    tiempoRestante, tiempoRestanteTitle);
        }
        // Reached only through a break, so id always holds the id that returned null when this
        // line runs.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
