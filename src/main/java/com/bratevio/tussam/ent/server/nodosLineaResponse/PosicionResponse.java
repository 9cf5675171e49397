package com.bratevio.tussam.ent.server.nodosLineaResponse;

import java.io.Serializable;

/**
 * Posición de un nodo; la app no lee ninguno de sus campos.
 */
public class PosicionResponse implements Serializable {
}
