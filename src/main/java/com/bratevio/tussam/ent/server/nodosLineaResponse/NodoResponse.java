/*
 * Holds one node read by Gson from a server response. The six annotated fields are filled from the
 * JSON keys named in their @SerializedName. The two boolean flags carry no annotation and start as
 * false. It implements Serializable, so any non-null DescripcionResponse or PosicionResponse it
 * holds must also be serializable when it is written.
 */
package com.bratevio.tussam.ent.server.nodosLineaResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NodoResponse implements Serializable {

	@SerializedName ("descripcion")
	private DescripcionResponse descripcion;

	@SerializedName("horaFin")
	private String horaFin;

	@SerializedName("horaInicio")
	private String horaInicio;

	@SerializedName("codigo")
	private int codigo;

	@SerializedName("distancia")
	private double distancia;

	@SerializedName("posicion")
	private PosicionResponse posicion;

	/**
	 * Without an annotation Gson matches these by field name, so they keep false unless the JSON
	 * has keys spelled exactly like them or a caller sets them.
	 */
	private boolean mostrarSinopticoBus = false;
	private boolean sentidoVuelta = false;

    /**
     * The public no-argument constructor lets Gson create the object through it, so the false
     * defaults above are in place before JSON values are assigned.
     */
    public NodoResponse() {

	}

    public int getCodigo() {
        return codigo;
    }

    public DescripcionResponse getDescripcion() {
        return descripcion;
    }

    public double getDistancia() {
        return distancia;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public PosicionResponse getPosicion() {
        return posicion;
    }

    public boolean isMostrarSinopticoBus() {
		return mostrarSinopticoBus;
	}

	public boolean isSentidoVuelta() {
		return sentidoVuelta;
	}

	public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(DescripcionResponse descripcion) {
        this.descripcion = descripcion;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setMostrarSinopticoBus(boolean mostrarSinopticoBus) {
        this.mostrarSinopticoBus = mostrarSinopticoBus;
    }

    public void setPosicion(PosicionResponse posicion) {
        this.posicion = posicion;
    }

    public void setSentidoVuelta(boolean sentidoVuelta) {
        this.sentidoVuelta = sentidoVuelta;
    }
}
