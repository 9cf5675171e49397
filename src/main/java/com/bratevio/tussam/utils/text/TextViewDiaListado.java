/*
 * Display-only day marker for lists. It has the same on/off flag as the editable day label, but a
 * tap changes nothing, so the state moves only through setEstado. Each setEstado call applies the
 * list text appearance, a background colour and equal padding on all sides.
 */
package com.bratevio.tussam.utils.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratevio.tussam.R;

public class TextViewDiaListado extends AppCompatTextView implements View.OnClickListener {

    boolean estado = false;

    public TextViewDiaListado(Context context) {
        super(context);
        // Registering itself with an empty onClick makes the view consume taps without changing
        // its state.
        this.setOnClickListener(this);
    }

    public TextViewDiaListado(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public TextViewDiaListado(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
        if (isEstado()) {
            styleTrue();
        }else{
            styleFalse();
        }
    }

    @Override
    public void onClick(View v) {}

    private void styleFalse(){
        setTextAppearance(R.style.tussam_alert_day_off_df);
        setBackgroundColor(getResources().getColor(R.color.gris_input_tussam));
        // setPadding takes pixels, so this is 9 raw px and its physical size changes with screen
        // density.
        setPadding(9,9,9,9);
    }
    private void styleTrue(){
        setTextAppearance(R.style.tussam_alert_day_on_df);
        setBackgroundColor(getResources().getColor(R.color.amarillo_tussam));
        setPadding(9,9,9,9);
    }

    public boolean isEstado() {
        return estado;
    }
}
