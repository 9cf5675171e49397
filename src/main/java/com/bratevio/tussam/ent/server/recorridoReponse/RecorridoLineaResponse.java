/*
 * Holds the properties of a route feature as ten string fields. Each field is bound by
 * @SerializedName to a capitalised JSON key such as Sublinea or NombreRuta. Every value, including
 * Color and Sentido, is kept as the raw JSON string with no parsing or checks. A key absent from
 * the JSON leaves its field null.
 */
package com.bratevio.tussam.ent.server.recorridoReponse;

import com.google.gson.annotations.SerializedName;

public class RecorridoLineaResponse {


    /**
     * The JSON key is Sublinea with a lowercase l while the field is subLinea. Only this
     * annotation makes them match, so changing the key string silently stops the mapping.
     */
    @SerializedName("Sublinea")
    private String subLinea;

    @SerializedName("LabelLinea")
    private String labelLinea;

    @SerializedName("Color")
    private String color;

    @SerializedName("NombreRuta")
    private String nombreRuta;

    @SerializedName("Ruta")
    private String ruta;

    @SerializedName("NombreLinea")
    private String nombreLinea;

    /**
     * The JSON key Package is bound through the annotation because package is a Java keyword and
     * cannot be a field name.
     */
    @SerializedName("Package")
    private String paquete;

    @SerializedName("DestinoRuta")
    private String destinoRuta;

    @SerializedName("Linea")
    private String linea;

    @SerializedName("Sentido")
    private String sentido;

    /**
     * Parameters follow the declared field order. All ten are strings, so swapping two arguments
     * still compiles and stores values in the wrong fields.
     */
    public RecorridoLineaResponse(String subLinea, String labelLinea, String color, String nombreRuta, String ruta, String nombreLinea, String paquete, String destinoRuta, String linea, String sentido) {
        this.subLinea = subLinea;
        this.labelLinea = labelLinea;
        this.color = color;
        this.nombreRuta = nombreRuta;
        this.ruta = ruta;
        this.nombreLinea = nombreLinea;
        this.paquete = paquete;
        this.destinoRuta = destinoRuta;
        this.linea = linea;
        this.sentido = sentido;
    }

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public RecorridoLineaResponse() {

    }

    public String getColor() {
        return color;
    }

    public String getDestinoRuta() {
        return destinoRuta;
    }

    public String getLabelLinea() {
        return labelLinea;
    }

    public String getLinea() {
        return linea;
    }

    public String getNombreLinea() {
        return nombreLinea;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public String getPaquete() {
        return paquete;
    }

    public String getRuta() {
        return ruta;
    }

    public String getSentido() {
        return sentido;
    }

    public String getSubLinea() {
        return subLinea;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDestinoRuta(String destinoRuta) {
        this.destinoRuta = destinoRuta;
    }

    public void setLabelLinea(String labelLinea) {
        this.labelLinea = labelLinea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public void setNombreLinea(String nombreLinea) {
        this.nombreLinea = nombreLinea;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public void setPaquete(String paquete) {
        this.paquete = paquete;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setSentido(String sentido) {
        this.sentido = sentido;
    }

    public void setSubLinea(String subLinea) {
        this.subLinea = subLinea;
    }
}
