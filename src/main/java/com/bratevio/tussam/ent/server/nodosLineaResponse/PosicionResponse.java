package com.bratevio.tussam.ent.server.nodosLineaResponse;

/**
 * Posición de un nodo; la app no lee ninguno de sus campos.
 */
public class PosicionResponse {
}
