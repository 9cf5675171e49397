/*
 * Holds a status record mapped to and from JSON by Gson through @SerializedName, whose keys repeat
 * the field names, so a field can be renamed without changing the JSON only while its annotation
 * stays. Dates and periods are kept as unparsed strings, and a key absent from the JSON leaves 0
 * or null. clone yields an independent copy.
 */
package com.bratevio.tussam.ent;

import com.google.gson.annotations.SerializedName;

/**
 * Implementing Cloneable lets Object.clone copy the fields instead of throwing
 * CloneNotSupportedException.
 */
public class EstadoTarjeta implements Cloneable{

    /**
     * A long, so serial numbers above the int range still fit.
     */
    @SerializedName("numeroSerie")
    private long numeroSerie;

    @SerializedName("codigoTitulo")
    private int codigoTitulo;

    @SerializedName("codigoResultado")
    private int codigoResultado;

    @SerializedName("codigoAlerta")
    private int codigoAlerta;

    @SerializedName("nombreTitulo")
    private String nombreTitulo;

    /**
     * Kept as text; whatever date format the JSON uses passes through unchecked.
     */
    @SerializedName("caducidad")
    private String caducidad;

    @SerializedName("ultimaOperacion")
    private String ultimaOperacion;

    /**
     * Whole numbers only; Gson rejects a decimal value for an int field, failing the whole parse.
     */
    @SerializedName("saldoViajes")
    private int saldoViajes;

    @SerializedName("saldoMonedero")
    private int saldoMonedero;

    @SerializedName("inicioValidez")
    private String inicioValidez;

    @SerializedName("finValidez")
    private String finValidez;

    @SerializedName("inicioAmpliacion")
    private String inicioAmpliacion;

    @SerializedName("finAmpliacion")
    private String finAmpliacion;

    /**
     * A shallow copy is enough: every field is a primitive or an immutable String, so nothing is
     * shared that could change under the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public String getCaducidad() {
        return caducidad;
    }

    public int getCodigoAlerta() {
        return codigoAlerta;
    }

    public int getCodigoResultado() {
        return codigoResultado;
    }

    public int getCodigoTitulo() {
        return codigoTitulo;
    }

    public String getFinAmpliacion() {
        return finAmpliacion;
    }

    public String getFinValidez() {
        return finValidez;
    }

    public String getInicioAmpliacion() {
        return inicioAmpliacion;
    }

    public String getInicioValidez() {
        return inicioValidez;
    }

    public String getNombreTitulo() {
        return nombreTitulo;
    }

    public long getNumeroSerie() {
        return numeroSerie;
    }

    public int getSaldoMonedero() {
        return saldoMonedero;
    }

    public int getSaldoViajes() {
        return saldoViajes;
    }

    public String getUltimaOperacion() {
        return ultimaOperacion;
    }

    public void setCaducidad(String caducidad) {
        this.caducidad = caducidad;
    }

    public void setCodigoAlerta(int codigoAlerta) {
        this.codigoAlerta = codigoAlerta;
    }

    public void setCodigoResultado(int codigoResultado) {
        this.codigoResultado = codigoResultado;
    }

    public void setCodigoTitulo(int codigoTitulo) {
        this.codigoTitulo = codigoTitulo;
    }

    public void setFinAmpliacion(String finAmpliacion) {
        this.finAmpliacion = finAmpliacion;
    }

    public void setFinValidez(String finValidez) {
        this.finValidez = finValidez;
    }

    public void setInicioAmpliacion(String inicioAmpliacion) {
        this.inicioAmpliacion = inicioAmpliacion;
    }

    public void setInicioValidez(String inicioValidez) {
        this.inicioValidez = inicioValidez;
    }

    public void setNombreTitulo(String nombreTitulo) {
        this.nombreTitulo = nombreTitulo;
    }

    public void setNumeroSerie(long numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public void setSaldoMonedero(int saldoMonedero) {
        this.saldoMonedero = saldoMonedero;
    }

    public void setSaldoViajes(int saldoViajes) {
        this.saldoViajes = saldoViajes;
    }

    public void setUltimaOperacion(String ultimaOperacion) {
        this.ultimaOperacion = ultimaOperacion;
    }
}
