/*
 * Wraps the notice list of one reply, with a count read from the key numeroAvisos. Nothing here
 * ties numAvisos to avisos.size(), so the two can disagree, and avisos is null if its key is
 * absent.
 */
package com.bratevio.tussam.ent.server.Avisos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AvisosResponse {

    @SerializedName("avisos")
    private ArrayList<AvisoResponse> avisos;

    @SerializedName("numeroAvisos")
    private int numAvisos;


    public ArrayList<AvisoResponse> getAvisos() {
        return this.avisos;
    }
    public int getNumAvisos() {
        return this.numAvisos;
    }


    public void setAvisos(ArrayList<AvisoResponse> avisos) {
        this.avisos = avisos;
    }
    public void setNumAvisos(int numeroAvisos) {
        this.numAvisos = numeroAvisos;
    }
}
