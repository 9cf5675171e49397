/*
 * Builds one slide for the daimajia image slider from a title, a description and optional
 * Base64-encoded images. Each getView call inflates a fresh row layout. It then chooses which
 * image view and whether the description block to show from which image fields are set, and passes
 * the view and the big image view to bindEventAndShow from the base class. The setters must run
 * before the slider asks for the view, because getView reads the fields only at that moment.
 */
package com.bratevio.tussam.utils.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.bratevio.tussam.R;

public class TextSliderView extends BaseSliderView {

    private String titulo;
    private String bigImage;
    private String smallImage;
    /**
     * Stored and returned by its accessors, but getView never reads it.
     */
    private String date;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_row_publicidad, null);
        ImageView target = v.findViewById(R.id.big_image);
        ImageView smallTarget = v.findViewById(R.id.small_image);
        LinearLayout description_layout = v.findViewById(R.id.description_layout);
        TextView tituloT = v.findViewById(R.id.titulo);
        TextView description = v.findViewById(R.id.description);
        // All three optional parts start hidden so that only the branch taken below turns parts
        // back on. When both images are set, the small one wins and the big one stays hidden.
        smallTarget.setVisibility(View.GONE);
        target.setVisibility(View.GONE);
        description_layout.setVisibility(View.GONE);
        if (smallImage != null){
            description_layout.setVisibility(View.VISIBLE);
            smallTarget.setVisibility(View.VISIBLE);
            // Base64.decode throws IllegalArgumentException on malformed text. If the bytes are
            // not a decodable image, decodeByteArray returns null and the view shows nothing.
            byte[] decodedString = Base64.decode(smallImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            smallTarget.setImageBitmap(decodedByte);
        }else{
            if (bigImage != null){
                description_layout.setVisibility(View.GONE);
                target.setVisibility(View.VISIBLE);
                byte[] decodedString = Base64.decode(bigImage, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                target.setImageBitmap(decodedByte);
            }else{
                description_layout.setVisibility(View.VISIBLE);
                smallTarget.setVisibility(View.VISIBLE);
            }
        }
        tituloT.setText(getTitulo());
        description.setText(getDescription());
        // The big image view is passed even when it is hidden, as it is whenever a small image is
        // set.
        bindEventAndShow(v, target);
        return v;
    }

    private String getTitulo() {
        return this.titulo;
    }

    public String getBigImage() {
        return this.bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setTitulo(String title) {
        this.titulo = title;
    }
}
