/*
 * Shows a text whose content, size, typeface and trailing icons come from a JSON string. The
 * constructor turns the style attribute given in the layout XML into a text appearance resource
 * and inflates a child layout holding the text view and an icon row. setTextFormato parses the
 * JSON, applies that appearance, sets the size and typeface from the "formato" array and rebuilds
 * the icon row from "iconos". If parsing or any lookup fails, it falls back to showing the raw
 * string or its "texto" value at 16sp.
 */
package com.bratevio.tussam.utils.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.tussam.R;
import com.bratevio.tussam.utils.TUSSAMUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextViewFormato extends LinearLayout {
    private TypedValue typedValue;
    private Context context;
    private TextView text_format;
    private LinearLayout iconos_linearlayout;

    public TextViewFormato(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attrs must be non-null here. getStyleAttribute gives the style set on the XML element,
        // or 0 when none is set.
        int attributeResourceId = attrs.getStyleAttribute();
        typedValue = new TypedValue();
        // The id is first resolved as a theme attribute. If that fails, the id itself is kept and
        // used as a style resource.
        if (!context.getTheme().resolveAttribute(attributeResourceId, typedValue, true)) {
            typedValue.resourceId = attributeResourceId;
        }
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout inflated_layout = (LinearLayout) inflate(context,R.layout.linear_layout_inflate_formato_texto, null);
        addView(inflated_layout);
        text_format = inflated_layout.findViewById(R.id.text_format);
        iconos_linearlayout = inflated_layout.findViewById(R.id.iconos_linearlayout);
    }

    public void setTextFormato(String text){
        try {
            // Clearing the icon row first keeps repeated calls from piling up images, including
            // calls that later fail.
            iconos_linearlayout.removeAllViews();
            // Input that is not a JSON object throws here and goes straight to the fallback in the
            // catch block.
            JSONObject jsonobject = new JSONObject(text);
            // isNull is true for both a missing key and a JSON null. In either case the whole JSON
            // string is shown as the text.
            if (!jsonobject.isNull("texto")) {
                text_format.setText(jsonobject.getString("texto"));
            }else {
                text_format.setText(text);
            }
            // The appearance is applied before the size calls so that an explicit size below
            // overrides any size the style sets.
            text_format.setTextAppearance(typedValue.resourceId);
            if (!jsonobject.isNull("formato")) {
                // The first "formato" entry picks the size: "small" 16sp, "medium" 18sp, "large"
                // 20sp. Any other value keeps the size from the appearance. An empty array throws
                // here and lands in the fallback.
                switch (jsonobject.getJSONArray("formato").getString(0)){
                    case "small":
                        text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case "medium":
                        text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case "large":
                        text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                }
                // The optional second entry picks a font bundled in assets. Other values leave the
                // current typeface untouched.
                if (jsonobject.getJSONArray("formato").length() > 1) {
                    switch (jsonobject.getJSONArray("formato").getString(1)){
                        case "bold":
                            Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
                            text_format.setTypeface(boldTypeface);
                            break;
                        case "italic":
                            Typeface italicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Italic.ttf");
                            text_format.setTypeface(italicTypeface);
                            break;
                        case "bold_italic":
                            Typeface boldItalicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
                            text_format.setTypeface(boldItalicTypeface);
                            break;
                    }
                }
            } else {
                // Without "formato" the size defaults to 18sp, which is also the "medium" size.
                text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            if (!jsonobject.isNull("iconos")) {
                JSONArray arrayIconos = jsonobject.getJSONArray("iconos");
                iconos_linearlayout.removeAllViews();
                // Each name becomes a 20 by 20 dp image with a 5 dp left margin. An unknown name
                // still adds an empty image view that takes up that space.
                for (int i = 0; arrayIconos.length() > i; i++){
                    String vehiculo = arrayIconos.getString(i);
                    ImageView image = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TUSSAMUtils.dpToPx(20,context),TUSSAMUtils.dpToPx(20,context));
                    lp.setMargins(TUSSAMUtils.dpToPx(5,context),0,0,0);
                    image.setLayoutParams(lp);
                    switch (vehiculo){
                        case "renfe":
                            image.setImageResource(R.drawable.ic_renfe);
                            break;
                        case "metro":
                            image.setImageResource(R.drawable.ic_metro);
                            break;
                        case "consorcio":
                            image.setImageResource(R.drawable.ic_consorcio);
                            break;
                        case "discontinuo":
                            image.setImageResource(R.drawable.ic_reloj_discontinuo);
                            break;
                        case "lanzadera":
                            image.setImageResource(R.drawable.ic_lanzadera);
                            break;
                        case "plataforma":
                            image.setImageResource(R.drawable.ic_plataforma);
                            break;
                        case "tarifa":
                            image.setImageResource(R.drawable.ic_tarifa);
                            break;
                        case "variantes":
                            image.setImageResource(R.drawable.ic_variantes);
                            break;
                    }
                    iconos_linearlayout.addView(image);
                }
                // The row is shown whenever "iconos" is present, even as an empty array.
                iconos_linearlayout.setVisibility(View.VISIBLE);
            }else{
                iconos_linearlayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The fallback parses again. Valid JSON shows "texto", or the whole string when
            // "texto" is missing; text that is not JSON is shown as is. Every fallback path uses
            // 16sp. For example, "Hola" fails both parses and is shown as "Hola" at 16sp.
            try {
                JSONObject jsonobject = new JSONObject(text);
                if (jsonobject.isNull("texto")) {
                    text_format.setText(text);
                    text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }else{
                    text_format.setText(jsonobject.getString("texto"));
                    text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } catch (Exception e1) {
                text_format.setText(text);
                text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            // Here the appearance comes after the size, so a size defined in the style replaces
            // the 16sp.
            text_format.setTextAppearance(typedValue.resourceId);
        }
    }

    /**
     * Returns what is displayed, which is the raw JSON when the input had no "texto" value.
     */
    public String getTexto(){
        return text_format.getText().toString();
    }
}
