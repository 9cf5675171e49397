/*
 * Models a user alert on a stop as Gson reads and writes it, including the stop, two lists of
 * lines, day and start strings, an advance value and the last run time. Field initializers give
 * defaults of false, 0 and empty string; a default survives only when its key is absent, since an
 * explicit JSON null overwrites a String with null. The two lists and the Date have no initializer
 * and stay null unless supplied.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class AlertaResponse {

    @SerializedName("activada")
    private boolean activada = false;

    @SerializedName("antelacion")
    private int antelacion = 0;

    @SerializedName("codigoParada")
    private int codigoParada = 0;

    @SerializedName("correspondenciasArray")
    private ArrayList<LineaResponse> correspondenciasArray;

    @SerializedName("desde")
    private String desde = "";

    @SerializedName("dias")
    private String dias = "";

    @SerializedName("filtrosArray")
    private ArrayList<LineaResponse> filtrosArray;

    @SerializedName("id")
    private int id = 0;

    /**
     * The keys misalertas and ultimaejecucion are all lowercase while the fields are camel case;
     * the annotation, not the field name, has to match the reply.
     */
    @SerializedName("misalertas")
    private boolean misAlertas = false;

    @SerializedName("nombreParada")
    private String nombreParada = "";

    /**
     * Parsed by the Date adapter of the Gson instance in use, so the incoming text has to match
     * its date format or parsing fails.
     */
    @SerializedName("ultimaejecucion")
    private Date ultimaEjecucion;


    public int getAntelacion() {
        return this.antelacion;
    }
    public int getCodigoParada() {
        return this.codigoParada;
    }
    public ArrayList<LineaResponse> getCorrespondenciasArray() {
        return this.correspondenciasArray;
    }
    public String getDesde() {
        return this.desde;
    }
    public String getDias() {
        return this.dias;
    }
    public ArrayList<LineaResponse> getFiltrosArray() {
        return this.filtrosArray;
    }
    public int getId() {
        return this.id;
    }
    public String getNombreParada() {
        return this.nombreParada;
    }
    public Date getUltimaEjecucion() {
        return this.ultimaEjecucion;
    }
    public boolean isActivada() {
        return this.activada;
    }
    public boolean isMisAlertas() {
        return this.misAlertas;
    }


    public void setActivada(boolean activada) {
        this.activada = activada;
    }
    public void setAntelacion(int antelacion) {
        this.antelacion = antelacion;
    }
    public void setCodigoParada(int codigoParada) {
        this.codigoParada = codigoParada;
    }
    public void setCorrespondenciasArray(ArrayList<LineaResponse> correspondenciasArray) {
        this.correspondenciasArray = correspondenciasArray;
    }
    public void setDesde(String desde) {
        this.desde = desde;
    }
    public void setDias(String dias) {
        this.dias = dias;
    }
    public void setFiltrosArray(ArrayList<LineaResponse> filtrosArray) {
        this.filtrosArray = filtrosArray;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setMisAlertas(boolean misAlertas) {
        this.misAlertas = misAlertas;
    }
    public void setNombreParada(String nombreParada) {
        this.nombreParada = nombreParada;
    }
    public void setUltimaEjecucion(Date ultimaEjecucion) {
        this.ultimaEjecucion = ultimaEjecucion;
    }
}
