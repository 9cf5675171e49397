/*
 * A day label that flips between an on and an off style on each tap, keeping the state in estado.
 * setEstado stores the flag and applies the matching text appearance and background together.
 * State set from code therefore looks the same as state reached by a tap.
 */
package com.bratevio.tussam.utils.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bratevio.tussam.R;

public class TextViewDia extends AppCompatTextView implements View.OnClickListener {

    /**
     * No style is applied until setEstado or a click, so a new view keeps whatever styling its
     * layout gave it.
     */
    boolean estado = false;
    /**
     * Kept so colours can be resolved through ContextCompat.
     */
    Context mContext;

    public TextViewDia(Context context) {
        super(context);
        this.setOnClickListener(this);
        mContext = context;
    }

    public TextViewDia(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
        mContext = context;
    }

    public TextViewDia(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
        mContext = context;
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
    public void onClick(View v) {
        // setEstado already applies the new style; the style call after it repeats the same
        // appearance and background.
        if (this.isEstado()) {
            setEstado(false);
            styleFalse();
        } else {
            setEstado(true);
            styleTrue();
        }
    }

    private void styleFalse(){
        setTextAppearance(R.style.tussam_alert_day_edit_off_df);
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparente));
    }
    private void styleTrue(){
        setTextAppearance(R.style.tussam_alert_day_edit_on_df);
        setBackgroundColor(ContextCompat.getColor(mContext,R.color.amarillo_tussam));
    }

    public boolean isEstado() {
        return estado;
    }
}
