/*
 * Models the envelope of a general server reply: a status and an error string plus optional
 * alerts, stops, subscriptions, cards and user. Any part the reply omits stays null, so callers
 * check each list and the user before use; status and error start as empty strings.
 */
package com.bratevio.tussam.ent.server.General;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeneralResponse {

    @SerializedName("alertas")
    private ArrayList<AlertaResponse> alertas;

    /**
     * An absent error key leaves the empty string, while an explicit JSON null sets null, so
     * checks on error or status handle both cases.
     */
    @SerializedName("error")
    private String error = "";

    @SerializedName("paradas")
    private ArrayList<ParadaResponse> paradas;

    @SerializedName("status")
    private String status = "";

    @SerializedName("suscripciones")
    private ArrayList<SuscripcionResponse> suscripciones;

    @SerializedName("tarjetas")
    private ArrayList<TarjetaResponse> tarjetas;

    @SerializedName("user")
    private UserResponse user;


    public ArrayList<AlertaResponse> getAlertas() {
        return this.alertas;
    }
    public String getError() {
        return this.error;
    }
    public ArrayList<ParadaResponse> getParadas() {
        return this.paradas;
    }
    public String getStatus() {
        return this.status;
    }
    public ArrayList<SuscripcionResponse> getSuscripciones() {
        return this.suscripciones;
    }
    public ArrayList<TarjetaResponse> getTarjetas() {
        return this.tarjetas;
    }
    public UserResponse getUser() {
        return this.user;
    }


    public void setAlertas(ArrayList<AlertaResponse> alertas) {
        this.alertas = alertas;
    }
    public void setError(String error) {
        this.error = error;
    }
    public void setParadas(ArrayList<ParadaResponse> paradas) {
        this.paradas = paradas;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setSuscripciones(ArrayList<SuscripcionResponse> suscripciones) {
        this.suscripciones = suscripciones;
    }
    public void setTarjetas(ArrayList<TarjetaResponse> tarjetas) {
        this.tarjetas = tarjetas;
    }
    public void setUser(UserResponse user) {
        this.user = user;
    }
}
