/*
 * Shows one page that holds either a notice or a card alert, chosen by which of its two inputs is
 * present. newInstance stores the AvisoResponse and the EstadoTarjeta as Gson JSON in the
 * arguments, and onCreate parses both back before any view is built. onCreateView inflates the
 * notice layout when a notice exists and the alert layout otherwise. The alert view looks the card
 * up in the local database by its serial number to show its name. It then picks a message from the
 * result code, or from the alert code when the result code is zero.
 */
package com.bratevio.tussam.avisos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.R;
import com.bratevio.tussam.db.TussamDatabaseHelper;
import com.bratevio.tussam.ent.EstadoTarjeta;
import com.bratevio.tussam.ent.Tarjeta;
import com.bratevio.tussam.ent.server.Avisos.AvisoResponse;
import com.bratevio.tussam.utils.TalkBackUtils;
import com.google.gson.Gson;

import java.util.Optional;

public class AvisoFragment extends Fragment{

    /**
     * Notice parsed in onCreate. It is null when newInstance got a null notice, because Gson
     * writes null as the JSON text null and reads that back as null. That null is what sends
     * onCreateView to the alert layout.
     */
    private AvisoResponse aviso;

    /**
     * Card status parsed in onCreate. The alert layout reads its serial number, result code and
     * alert code, so it must be non-null whenever the notice is null.
     */
    private EstadoTarjeta estado;
    public static AvisoFragment newInstance(AvisoResponse aviso, EstadoTarjeta estado) {
        AvisoFragment fragment = new AvisoFragment();
        // Kept in the arguments, so a fragment the system recreates through the empty constructor
        // gets them back.
        Bundle args = new Bundle();
        args.putString("aviso", new Gson().toJson(aviso));
        args.putString("estado", new Gson().toJson(estado));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set here because onCreateView reads them to choose and fill the layout.
        aviso = new Gson().fromJson(requireArguments().getString("aviso"), AvisoResponse.class);
        estado = new Gson().fromJson(requireArguments().getString("estado"), EstadoTarjeta.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        if(aviso != null)
            view = createViewForAviso(inflater, container);
        else
            view = createViewForAlerta(inflater,container);

        return view;
    }

    private View createViewForAviso(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.aviso_layout, container, false);
        TalkBackUtils.removeInfo(view);

        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tituloTextView = view.findViewById(R.id.tituloAviso);

        tituloTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView descripcionTextView = view.findViewById(R.id.descripcionAviso);


        ImageView imagenView = view.findViewById(R.id.imagenAviso);
        // Unless the notice carries an image, the image view keeps whatever visibility the layout
        // gives it.
        if(aviso.getImagen() != null){
            imagenView.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(aviso.getImagen(), Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a decodable image, so the view is
            // made visible but shows no picture.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imagenView.setImageBitmap(decodedByte);
        }

        tituloTextView.setText(aviso.getTitulo());
        descripcionTextView.setText(aviso.getDescripcion());
        return view;
    }

    private View createViewForAlerta(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.alerta_tarjeta_layout, container, false);

        TalkBackUtils.removeInfo(view);
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tituloTextView = view.findViewById(R.id.tituloAlerta);
        tituloTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView descripcionTextView = view.findViewById(R.id.descripcionAlerta);
        // Starts empty so that a failed or empty query still reaches the fallback text below.
        Optional<Tarjeta> tarjeta = Optional.empty();
        try {
            // Takes the first card whose chipNumber equals the serial. Any exception is printed
            // and swallowed, which leaves the Optional empty.
            tarjeta = TussamDatabaseHelper.getInstance(getActivity()).getTarjetasDao().queryForEq("chipNumber",estado.getNumeroSerie()).stream().findFirst();
        } catch(Exception e){
            e.printStackTrace();
        }
        if(tarjeta.isPresent()) {
            descripcionTextView.setText(getString(R.string.tarjeta_des, tarjeta.get().getName(), tarjeta.get().getChipNumber()));
        } else {
            // With no stored card, the name slot gets an empty string and the serial is turned
            // into text by concatenation.
            descripcionTextView.setText(getString(R.string.tarjeta_des, "" , ""+estado.getNumeroSerie()));
        }
        descripcionTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView descripcionTextView2 = view.findViewById(R.id.descripcionAlerta2);
        // A result code of zero lets the alert code decide the text. Any other result code wins
        // over the alert code.
        if(estado.getCodigoResultado() == 0){
            setCodigoAlertaText(descripcionTextView2);
        } else {
            setCodigoResultadoText(descripcionTextView2);
        }

        return view;
    }




    private void setCodigoAlertaText(TextView descripcionTextView2) {
        // Only the exact values listed match. A value with two bits set, such as 6, or a value of
        // 0 falls to the default text.
        switch(estado.getCodigoAlerta()){
            case 2:
                descripcionTextView2.setText(getString(R.string.alerta2));
                break;
            case 4:
                descripcionTextView2.setText(getString(R.string.alerta3));
                break;
            case 8:
                descripcionTextView2.setText(getString(R.string.alerta4));
                break;
            case 16:
                descripcionTextView2.setText(getString(R.string.alerta5));
                break;
            case 32:
                descripcionTextView2.setText(getString(R.string.alerta6));
                break;
            case 64:
                descripcionTextView2.setText(getString(R.string.alerta7));
                break;
            case 128:
                descripcionTextView2.setText(getString(R.string.alerta8));
                break;
            default:
                descripcionTextView2.setText(getString(R.string.alerta1));
                break;
        }
    }


    private void setCodigoResultadoText(TextView descripcionTextView2) {
        // Codes 1, 2, 4, 5 and 9 have their own texts. Every other non-zero code, for example 3,
        // shows the default text.
        switch(estado.getCodigoResultado()){
            case 1:
                descripcionTextView2.setText(getString(R.string.alerta9));
                break;
            case 2:
                descripcionTextView2.setText(getString(R.string.alerta10));
                break;
            case 4:
                descripcionTextView2.setText(getString(R.string.alerta11));
                break;
            case 5:
                descripcionTextView2.setText(getString(R.string.alerta12));
                break;
            case 9:
                descripcionTextView2.setText(getString(R.string.alerta13));
                break;
            default:
                descripcionTextView2.setText(getString(R.string.alerta14));
                break;
        }
    }
}
