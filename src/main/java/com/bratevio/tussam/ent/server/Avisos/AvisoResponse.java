/*
 * Models one notice as Gson reads it, with its text, image, validity span and the lines and stops
 * it affects; AvisosResponse holds a list of these. Each field is read from the JSON key in its
 * @SerializedName, so renaming a field is harmless but changing an annotation breaks parsing.
 * Absent numeric keys leave 0, and absent strings or lists leave null.
 */
package com.bratevio.tussam.ent.server.Avisos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AvisoResponse {

    @SerializedName("avisoId")
    private int avisoId;

    @SerializedName("categoria")
    private int categoria;

    @SerializedName("descripcion")
    private String descripcion;

    /**
     * emailComoEmail, enviarComoPush and mostrarEnLaHome are ints, not booleans, so Gson rejects a
     * JSON true or false for them with a syntax exception and the reply must carry numbers.
     */
    @SerializedName("emailComoEmail")
    private int emailComoEmail;

    @SerializedName("enviarComoPush")
    private int enviarComoPush;

    /**
     * Both dates are kept as raw longs, and nothing here converts them to a date, unit or time
     * zone.
     */
    @SerializedName("fechaFin")
    private long fechaFin;

    @SerializedName("fechaInicio")
    private long fechaInicio;

    @SerializedName("imagen")
    private String imagen;

    /**
     * This field is null rather than empty when its key is absent, and so is paradas, so callers
     * iterating either list need a null check.
     */
    @SerializedName("lineas")
    private ArrayList<AvisoLineaResponse> lineas;

    @SerializedName("mostrarEnLaHome")
    private int mostrarEnLaHome;

    @SerializedName("paradas")
    private ArrayList<AvisoParadaResponse> paradas;

    @SerializedName("tipoImagen")
    private int tipoImagen;

    @SerializedName("titulo")
    private String titulo;

    @SerializedName("url")
    private String url;


    public int getAvisoId() {
        return this.avisoId;
    }
    public int getCategoria() {
        return this.categoria;
    }
    public String getDescripcion() {
        return this.descripcion;
    }
    public int getEmailComoEmail() {
        return this.emailComoEmail;
    }
    public int getEnviarComoPush() {
        return this.enviarComoPush;
    }
    public long getFechaFin() {
        return this.fechaFin;
    }
    public long getFechaInicio() {
        return this.fechaInicio;
    }
    public String getImagen() {
        return this.imagen;
    }
    /**
     * Returns the stored list itself rather than a copy, so edits made by the caller change this
     * notice.
     */
    public ArrayList<AvisoLineaResponse> getLineas() {
        return this.lineas;
    }
    public int getMostrarEnLaHome() {
        return this.mostrarEnLaHome;
    }
    public ArrayList<AvisoParadaResponse> getParadas() {
        return this.paradas;
    }
    public int getTipoImagen() {
        return this.tipoImagen;
    }
    public String getTitulo() {
        return this.titulo;
    }
    public String getUrl() {
        return this.url;
    }


    public void setAvisoId(int avisoId) {
        this.avisoId = avisoId;
    }
    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    public void setEmailComoEmail(int emailComoEmail) {
        this.emailComoEmail = emailComoEmail;
    }
    public void setEnviarComoPush(int enviarComoPush) {
        this.enviarComoPush = enviarComoPush;
    }
    public void setFechaFin(long fechaFin) {
        this.fechaFin = fechaFin;
    }
    public void setFechaInicio(long fechaInicio) {
        this.fechaInicio = fechaInicio;
    }
    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
    public void setLineas(ArrayList<AvisoLineaResponse> lineas) {
        this.lineas = lineas;
    }
    public void setMostrarEnLaHome(int mostrarEnLaHome) {
        this.mostrarEnLaHome = mostrarEnLaHome;
    }
    public void setParadas(ArrayList<AvisoParadaResponse> paradas) {
        this.paradas = paradas;
    }
    public void setTipoImagen(int tipoImagen) {
        this.tipoImagen = tipoImagen;
    }
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
