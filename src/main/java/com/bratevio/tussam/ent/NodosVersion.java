/*
 * Holds a numeric code, a description and a lineasCoincidentes string, stored as an ORMLite table
 * keyed by codigo and built from server JSON. ORMLite uses the no-argument constructor when
 * reading rows. descripcionCompleta has no @DatabaseField, so it is only set from JSON and stays
 * null on objects loaded from the database.
 */
package com.bratevio.tussam.ent;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class NodosVersion implements Serializable {

    static final long serialVersionUID = 8106271504271870810L;

	/**
	 * codigo is the table's id column, so ORMLite's id-based lookups, updates and deletes find
	 * rows by it.
	 */
	@DatabaseField(columnName = "codigo", id = true)
	private int codigo;
    @DatabaseField(columnName = "descripcion")
	private String descripcion;
    private String descripcionCompleta;
    @DatabaseField(columnName = "lineasCoincidentes")
	private String lineasCoincidentes;  
    
    public NodosVersion() {
		super();
	}

	/**
	 * "descripcion" must be an object: its "texto" goes to descripcion, and the whole object as
	 * JSON text goes to descripcionCompleta. A missing key throws JSONException, which is only
	 * logged, so fields after the failing one stay unset.
	 */
	public NodosVersion(JSONObject json) {
        try {
        	codigo = json.getInt("codigo");
        	descripcion = json.getJSONObject("descripcion").getString("texto");
        	descripcionCompleta = json.getJSONObject("descripcion").toString();
        	lineasCoincidentes = json.getString("lineasCoincidentes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public String toString() {
		return "NodosVersion{" +
				"codigo=" + codigo +
				", descripcion='" + descripcion + '\'' +
				", lineasCoincidentes='" + lineasCoincidentes + '\'' +
				'}';
	}

	public int getCodigo() {
		return codigo;
	}
	
	String getDescripcion() {
		return descripcion;
	}

	public String getDescripcionCompleta() {
		return descripcionCompleta;
	}

	String getLineasCoincidentes() {
		return lineasCoincidentes;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setDescripcionCompleta(String descripcionCompleta) {
		this.descripcionCompleta = descripcionCompleta;
	}

	public void setLineasCoincidentes(String lineasCoincidentes) {
		this.lineasCoincidentes = lineasCoincidentes;
	}

}
