/*
 * Gson target holding one formatted text string from "texto"; like PosicionResponse it is
 * Serializable, so it can be stored in a Bundle.
 */
package com.bratevio.tussam.ent.server.nodosLineaResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Descripción de un nodo: texto con formato.
 */
public class DescripcionResponse implements Serializable {

	@SerializedName("texto")
	private String texto;


	public String getTexto() {
		return texto;
	}
}
