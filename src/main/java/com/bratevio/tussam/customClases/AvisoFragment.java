/*
 * Renders one of two views: an AvisoResponse with title, description and an optional Base64 image,
 * or an alert built from an EstadoTarjeta. newInstance stores both objects as JSON in the
 * arguments, onCreate parses them back, and onCreateView picks the view by whether aviso is
 * non-null. The alert view looks up a saved Tarjeta by the state's serial number to show its name.
 * It then maps the result code, or the alert code when that result code is zero, to a message
 * string.
 */
package com.bratevio.tussam.customClases;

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
import com.google.gson.Gson;

import java.util.Optional;

public class AvisoFragment extends Fragment {
    private AvisoResponse aviso;
    private EstadoTarjeta estado;

    public static AvisoFragment newInstance(AvisoResponse aviso,EstadoTarjeta estado) {
        AvisoFragment fragment = new AvisoFragment();
        // Kept in the arguments, so a fragment the system recreates through the empty constructor
        // gets them back.
        Bundle args=new Bundle();
        args.putString("aviso",new Gson().toJson(aviso));
        args.putString("estado",new Gson().toJson(estado));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson writes a null object as the JSON text "null" and reads that text back as null. So a
        // fragment created with a null aviso ends up with aviso null here, which sends
        // onCreateView to the alert branch.
        aviso=new Gson().fromJson(requireArguments().getString("aviso"),AvisoResponse.class);
        estado=new Gson().fromJson(requireArguments().getString("estado"),EstadoTarjeta.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When aviso is null, estado must be non-null, because the alert view reads it without a
        // check.
        if(aviso!=null)return createViewForAviso(inflater,container);
        return createViewForAlerta(inflater,container);

    }
    private View createViewForAviso(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.aviso_layout, container, false);
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tituloView=view.findViewById(R.id.tituloAviso);
        tituloView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView descripcionView=view.findViewById(R.id.descripcionAviso);
        ImageView imagenView=view.findViewById(R.id.imagenAviso);
        // The image view is only switched to visible when image data exists. If the decoded bytes
        // are not a valid image, decodeByteArray returns null and the view shows nothing.
        if(aviso.getImagen()!=null){
            imagenView.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(aviso.getImagen(), Base64.DEFAULT);
            imagenView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        }

        tituloView.setText(aviso.getTitulo());
        descripcionView.setText(aviso.getDescripcion());
        return view;
    }
    private View createViewForAlerta(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.alerta_tarjeta_layout, container, false);
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tituloView=view.findViewById(R.id.tituloAlerta);
        tituloView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView descripcionView=view.findViewById(R.id.descripcionAlerta);
        // Starts empty, so a failed query leaves the fallback branch below to show the raw serial
        // number.
        Optional<Tarjeta>tarjetaOptional= Optional.empty();
        try{
            // Matches the "chipNumber" column against the serial number and keeps only the first
            // match. Any exception from the helper or DAO is printed and swallowed.
            tarjetaOptional=TussamDatabaseHelper.getInstance(getActivity()).getTarjetasDao().queryForEq("chipNumber",estado.getNumeroSerie()).stream().findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both branches fill the same format string with a name and then a number. For example,
        // serial 1234 with no saved card gives an empty name and "1234".
        if(tarjetaOptional.isPresent())descripcionView.setText(getString(R.string.tarjeta_des,tarjetaOptional.get().getName(),tarjetaOptional.get().getChipNumber()));else{
            descripcionView.setText(getString(R.string.tarjeta_des,"",estado.getNumeroSerie() +""));
        }
        descripcionView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView descripcionView2=view.findViewById(R.id.descripcionAlerta2);
        // A result code of zero shows the alert-code message; any other result code shows the
        // result-code message instead.
        if(estado.getCodigoResultado()==0)setCodigoAlertaText(descripcionView2);else setCodigoResultadoText(descripcionView2);
        return view;
    }
    private void setCodigoAlertaText(TextView textView){
        // Alert codes 1 through 128 are single-bit values, each mapped to its own string. Any
        // other value, including a combination of bits such as 3, falls back to the string used
        // for code 1.
        switch (estado.getCodigoAlerta()){
            case 1:
                textView.setText(getString(R.string.alerta1));break;
            case 2:
                textView.setText(getString(R.string.alerta2));break;
            case 4:
                textView.setText(getString(R.string.alerta3));break;
            case 8:
                textView.setText(getString(R.string.alerta4));break;
            case 16:
                textView.setText(getString(R.string.alerta5));break;
            case 32:
                textView.setText(getString(R.string.alerta6));break;
            case 64:
                textView.setText(getString(R.string.alerta7));break;
            case 128:
                textView.setText(getString(R.string.alerta8));break;
            default:
                textView.setText(getString(R.string.alerta1));break;
        }
    }
    private void setCodigoResultadoText(TextView textView){
        // Only codes 1, 2, 4, 5 and 9 have their own strings; every other non-zero code shows
        // alerta14.
        switch (estado.getCodigoResultado()){
            case 1:
                textView.setText(getString(R.string.alerta9));break;
            case 2:
                textView.setText(getString(R.string.alerta10));break;
            case 4:
                textView.setText(getString(R.string.alerta11));break;
            case 5:
                textView.setText(getString(R.string.alerta12));break;
            case 9:
                textView.setText(getString(R.string.alerta13));break;
            default:
                textView.setText(getString(R.string.alerta14));break;
        }
    }
}
