package com.bratevio.tussam.ent.server.nodosLineaResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Descripción de un nodo: texto con formato.
 */
public class DescripcionResponse {

	@SerializedName("texto")
	private String texto;


	public String getTexto() {
		return texto;
	}
}
