/*
 * Models a bus line that is read from or written to JSON, together with its sections (Seccion),
 * and builds a coloured square TextView badge for it. descargarParadas asks NodosLineaREST for
 * each section's stops in parallel and reports one success once every section has answered, or one
 * error on the first failure. getTodasLasParadasDeLinea and getHorarioFuncionamiento then merge
 * the sections' stops and operating hours. Identity is the macro number alone.
 */
package com.bratevio.tussam.ent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.server.recorridoReponse.RecorridoResponse;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.infotus.NodosLineaREST;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Linea implements Serializable{
	
	static final long serialVersionUID = 8106271504271870808L;

	private int macro;
	private String label;
	private String nombre;
	private String color_2;
	private ArrayList<Seccion> secciones = new ArrayList<>();
	
	/**
	 * Counters shared by the per-section callbacks of descargarParadas; each call resets them, and
	 * they are only changed inside synchronized blocks on this Linea.
	 */
	private int contSeccionesDescargadas;
	private int contErroresSecciones;
		
	public Linea(int macro, String label, String nombre, String color){
		this.macro=macro;
		this.label=label;
		this.nombre=nombre;
		this.color_2=color;
	}
	
	/**
	 * Takes the line number from "linea" or, failing that, "lineaId", and leaves macro at 0 if
	 * neither key exists. A missing "labelLinea" or a malformed section throws JSONException,
	 * which is only logged, so the object keeps whatever fields were set before the failure.
	 * Without "destinos" the sections stay as the empty list from the field initializer.
	 */
	public Linea(JSONObject jsonLinea) {
		try {
			if(jsonLinea.has("linea")){
				macro = jsonLinea.getInt("linea");			
			}else if (jsonLinea.has("lineaId")){
				macro = jsonLinea.getInt("lineaId");
			}
			label = jsonLinea.getString("labelLinea");
			if(!jsonLinea.isNull("descripcion")){
				nombre = jsonLinea.getString("descripcion");
			}
			if(!jsonLinea.isNull("color")){
				color_2 = jsonLinea.getString("color");
			}else{
				// A null color falls back to light grey so the Color.parseColor calls in
				// generarIconoLinea get a parseable value.
				color_2="#D3D3D3";
			}
			if(!jsonLinea.isNull("destinos")){
				JSONArray jsArrayDestinos = jsonLinea.getJSONArray("destinos");    		
				secciones = new ArrayList<>();
				for (int j=0; j < jsArrayDestinos.length(); j++){
					JSONObject jsonObjCurrent = (JSONObject) jsArrayDestinos.get(j);	            
		            Seccion seccion = new Seccion(jsonObjCurrent);
		            secciones.add(seccion);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes back under the same keys the JSON constructor reads, using "linea" for the number;
	 * org.json drops a key whose value is null, so a missing nombre leaves "descripcion" out.
	 */
	JSONObject toJSONfiltros(){
		JSONObject json = new JSONObject();
		
		try {
			json.put("linea", macro);
			json.put("labelLinea", label);
			json.put("descripcion", nombre);
			json.put("color", color_2);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
    /**
     * Falls back to the bare label when there is no name: label "27" with an empty nombre gives
     * "27".
     */
    public String toString() {
    	if(getNombre() == null || getNombre().equals("")){
    		return getLabel();
    	}else{
    		return getLabel()+" - "+TUSSAMUtils.getTextoFromJSONFormato(getNombre());
    	}
        
    }
    
    /**
     * tamanho is in dp. The badge is tamanho_px - 2 pixels square with 2 px side margins, and the
     * font is tamanho_px / 2.2, so 88 px gives a 40 px font. When seleccionado, the colours swap
     * to line-colour text on white. Otherwise the text is white on the line colour, or on the
     * disabled colour when demasiadasLineas. getColor must be in a form Color.parseColor accepts,
     * or it throws IllegalArgumentException.
     */
    public TextView generarIconoLinea(int tamanho, Context context, boolean seleccionado, boolean demasiadasLineas) {
    	int tamanho_px = TUSSAMUtils.dpToPx(tamanho, context);
    	TextView linea = new TextView(context);
	    linea.setGravity(Gravity.CENTER);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanho_px - 2, tamanho_px - 2);
	    params.setMargins(2, 0, 2, 0);
	    linea.setLayoutParams(params);
	    linea.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanho_px / 2.2));
	    if(seleccionado) {
            linea.setTextColor(Color.parseColor(getColor()));
        } else {
            linea.setTextColor(Color.WHITE);
        }
	    ShapeDrawable sd = new ShapeDrawable(new RectShape());
	    if(seleccionado) {
	        sd.getPaint().setColor(Color.WHITE);
	    } else if(demasiadasLineas){
	    	sd.getPaint().setColor(ContextCompat.getColor(context, R.color.disabled_text));
	    } else {
            sd.getPaint().setColor(Color.parseColor(getColor()));
        }


        // Only one leading zero is dropped: "05" shows as "5", and "005" shows as "05".
        String labelMostrado = getLabel();
        if (labelMostrado.startsWith("0")) {
            labelMostrado = labelMostrado.substring(1);
        }
        linea.setText(labelMostrado);
	    linea.setBackground(sd);
	    return linea;
    }
	
	/**
	 * Equality and hashCode use only macro, so label, name, colour and sections are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Linea linea = (Linea) o;
		return macro == linea.macro;
	}
	
	/**
	 * Sends one request per section; answers can arrive in any order, and each answer stores its
	 * stops on its Seccion. activity must be a MainActivity because onLoggedOut casts it. With no
	 * sections, no request is made and the callback is never called. If any section fails, success
	 * is never reported, because the success count cannot reach the number of sections.
	 */
	public void descargarParadas(Context contexto, final Activity activity, Date fechaActualizacion, final ActualizarParadasCallback callback){		
		//limpiamos los contadores
		contSeccionesDescargadas=0;
		contErroresSecciones=0;		
		for(final Seccion seccion : secciones) {
			NodosLineaREST.getNodosLinea(contexto, activity, this.getMacro(), seccion.getNumeroSeccion(), fechaActualizacion, new NodosLineaREST.OnGetNodosLineaCallback() {
				@Override
				public void onGetNodosLinea(ArrayList<Parada> paradas) {
					seccion.setParadas(paradas);	
					//comprobamos si se han descargado todas (the sections answer on several threads)
					synchronized (Linea.this) {
						// The check runs before the increment, so with 3 sections success fires on
						// the third answer, when the count is still 2.
						if(contSeccionesDescargadas==secciones.size()-1){
							callback.onActualizarParadasLineaSuccess();
						}
						contSeccionesDescargadas++;
					}
				}
					
				@Override
				public void onGetNodosLineaErrorConexion() {
					//generamos el error solo para la primera seccion
					synchronized (Linea.this) {
						// Connection errors and other errors share one counter, so only the first
						// failure of either kind reaches the callback.
						if(contErroresSecciones==0){
							callback.onActualizarParadasLineaErrorConexion();
						}
						contErroresSecciones++;
					}
						
				}

				@Override
				public void onGetNodosLineaError(String error) {
					synchronized (Linea.this) {
						if(contErroresSecciones==0){
							callback.onActualizarParadasLineaError(error);
						}
						contErroresSecciones++;
					}
						
				}

				@Override
				public void onLoggedOut() {
					TUSSAMUtils.alertLoggedOut((MainActivity) activity);						
				}					
			});
		}	
		
	}
	
	/**
	 * Passes the route response from NodosLineaREST to the caller's callback unchanged; activity
	 * must be a MainActivity for the logged-out alert.
	 */
	public void getRecorridosLinea(Context contexto, final Activity activity,Date fechaActualizacion, final GetRecorridosLineaCallback callback){			
		NodosLineaREST.getRecorridosLinea(contexto, activity, this.getMacro(), fechaActualizacion, new NodosLineaREST.GetRecorridoLineaCallback() {
			@Override
			public void succesGettingRecorridos(RecorridoResponse ret) {	
				callback.successGettingRecorrido(ret);
			}

			@Override
			public void errorGettingRecorridos() {
				callback.errorGettingRecorrido();
				
			}

			@Override
			public void onLoggedOut() {
				TUSSAMUtils.alertLoggedOut((MainActivity) activity);						
			}					
		});		
	}
	
    public interface ActualizarParadasCallback{
        void onActualizarParadasLineaErrorConexion();
        void onActualizarParadasLineaError(String error);
        void onActualizarParadasLineaSuccess();
    }
    
    public interface GetRecorridosLineaCallback{
    	void successGettingRecorrido(RecorridoResponse recorrido);
    	void errorGettingRecorrido();
    }
    
    public int getContSeccionesDescargadas() {
        return contSeccionesDescargadas;
    }
	
	public String getColor() {
		return color_2;
	}

	public String getLabel() {
		return label;
	}

	public int getMacro() {
		return macro;
	}

	public String getNombre() {
		return nombre;
	}

	public ArrayList<Seccion> getSecciones() {
		return secciones;
	}

	@Override
	public int hashCode() {
		return macro;
	}

	public void setColor(String color) {
		this.color_2 = color;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMacro(int macro) {
		this.macro = macro;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setSecciones(ArrayList<Seccion> secciones) {
		this.secciones = secciones;
	}
	
	/**
	 * Concatenates the stops of every non-null section in section order, then removes duplicates.
	 * Any exception, such as a section whose stop list is null, is logged and yields an empty list
	 * rather than a partial one.
	 */
	public ArrayList<Parada> getTodasLasParadasDeLinea(){
		try {			
			ArrayList<Parada> paradasAbsolutas = new ArrayList<>();
			for(Seccion secc : this.getSecciones()){
				if(secc != null) {
					paradasAbsolutas.addAll(secc.getParadas());
				}
			}			
			return eliminarRepetidas(paradasAbsolutas);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}

	}
	
	/**
	 * Keeps the first occurrence of each stop according to Parada's equals and preserves order;
	 * the contains check makes this quadratic in the number of stops.
	 */
	private ArrayList<Parada> eliminarRepetidas(ArrayList<Parada> paradasRepetidas) {
        ArrayList<Parada> paradasUnicas = new ArrayList<>();
        for (Parada parada : paradasRepetidas) {
            if (!paradasUnicas.contains(parada)) {
                paradasUnicas.add(parada);
            }
        }
        return paradasUnicas;
    }
	
	/**
	 * Picks the earliest start and the latest end across all sections. It compares times in
	 * minutes from hhmm2minutes but returns the original strings. The start bound of 99999 is
	 * above any time of day. With no sections the result is " - ".
	 */
	public String getHorarioFuncionamiento(){
		String horaInicio="";
		String horaFin="";
		int horaInicioNum = 99999;
		int horaFinNum = 0;
		for(Seccion s : this.getSecciones()){
			int horaInicioNumActual = hhmm2minutes(s.getHoraInicio());
			int horaFinNumActual = hhmm2minutes(s.getHoraFin());
			
			if(horaInicioNumActual < horaInicioNum){
				horaInicioNum = horaInicioNumActual;
				horaInicio = s.getHoraInicio();
			}
			if(horaFinNumActual > horaFinNum){
				horaFinNum = horaFinNumActual;
				horaFin = s.getHoraFin();
			}		
		}
		return horaInicio + " - "+ horaFin;
	}
	
	/**
	 * "01:30" becomes 25*60+30 = 1530, which is later than "23:00" at 1380, so late-night end
	 * times win in getHorarioFuncionamiento. A string that does not split into exactly two parts
	 * gives 0, and a non-numeric part throws NumberFormatException.
	 */
	private int hhmm2minutes(String hhmm) {
		int minutos=0;
		String[] split = hhmm.split(":");
		if(split.length == 2) {
			int hora = Integer.parseInt(split[0]);
			//para que sea posterior a medianoche
			if(hora<4)hora+=24;
			minutos+=hora*60;
			minutos+=Integer.parseInt(split[1]);
		}
		
		return minutos;
	}
	
	/**
	 * Case-insensitive check for "circular" anywhere in the name; a null name counts as not
	 * circular.
	 */
	public boolean esCircular(){
		if (nombre != null && nombre.toUpperCase().contains("circular".toUpperCase())){
			return true;
		}
		return false;
	}	
	
}
