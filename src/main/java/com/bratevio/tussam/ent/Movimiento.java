/*
 * Holds one card transaction as Gson fills it from the server's JSON keys, and formats its amounts
 * and dates for display. Money arrives as integer thousandths of a euro and is shown with two
 * decimals and a euro sign. Dates arrive as day-month-year, a literal T, then the time, and are
 * rewritten with slashes and a space.
 */
package com.bratevio.tussam.ent;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Movimiento {

    @SerializedName("fechaCaducidad")
    private String fechaCaducidad;
    @SerializedName("fechaFinAmpliacion")
    private String fechaFinAmpliacion;
    @SerializedName("fechaFinValidez")
    private String fechaFinValidez;
    @SerializedName("importeMillis")
    private int importeMillis;
    @SerializedName("labelLinea")
    private String labelLinea;
    @SerializedName("nombreTitulo")
    private String nombre;
    @SerializedName("nombreOperacion")
    private String nombreOperacion;
    @SerializedName("numeroBus")
    private int numeroBus;
    @SerializedName("numeroSerie")
    private long numeroSerie;
    @SerializedName("numeroTransaccion")
    private int numeroTransaccion;
    @SerializedName("numeroViajeros")
    private int numeroViajeros;
    @SerializedName("saldoViajes")
    private int saldoViajes;
    @SerializedName("viajerosTransbordando")
    private int viajerosTransbordando;
    @SerializedName("saldoMonederoMillis")
    private int saldoMonederoMillis;
    @SerializedName("fechaOperacion")
    private String fechaOperacion;

    private static final String TWO_DECIMAL_FORMAT = "%.2f";

    public void setFechaFinAmpliacion(String fechaFinAmpliacion) {
        this.fechaFinAmpliacion = fechaFinAmpliacion;
    }

    public void setFechaFinValidez(String fechaFinValidez) {
        this.fechaFinValidez = fechaFinValidez;
    }

    /**
     * Divides by 1000 and formats with two decimals in the device locale, so 1500 gives "1.50€" or
     * "1,50€" depending on the locale. A balance of exactly 0 returns null, so a zero balance
     * looks the same as a missing one.
     */
    public String getSaldoMonederoFormateado() {
        if (this.saldoMonederoMillis != 0) {
            return String.format(Locale.getDefault(), TWO_DECIMAL_FORMAT,
                    this.saldoMonederoMillis/1000f) + "€";
        }
        return null;
    }

    /**
     * Same rule as the balance: 250 gives "0.25€" in a dot-decimal locale, and 0 returns null.
     */
    public String getImporteFormateado() {
        if (this.importeMillis != 0) {
            return String.format(Locale.getDefault(), TWO_DECIMAL_FORMAT,
                    this.importeMillis/1000f)  + "€";
        }
        return null;
    }

    /**
     * Parses fecha as day-month-year, a literal T and then hours, minutes and seconds, and
     * rewrites it as slash-separated date, a space, and the time. If parsing fails, including when
     * fecha is null, the exception is logged and the input is returned unchanged.
     */
    public String getFechaFormateada(String fecha) {
        SimpleDateFormat parser = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss", Locale.getDefault());
        try {
            Date date = parser.parse(fecha);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    /**
     * Same conversion as getFechaFormateada applied to fechaOperacion; the raw field comes back
     * when parsing fails.
     */
    public String getFechaOperacionFormateada() {
        SimpleDateFormat parser = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss", Locale.getDefault());
        try {
            Date date = parser.parse(this.fechaOperacion);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.fechaOperacion;
    }

    public String getFechaCaducidad() {
        return fechaCaducidad;
    }

    public String getFechaFinAmpliacion() {
        return fechaFinAmpliacion;
    }

    public String getFechaFinValidez() {
        return fechaFinValidez;
    }

    public String getLabelLinea() {
        return labelLinea;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombreOperacion() {
        return nombreOperacion;
    }

    public int getNumeroBus() {
        return numeroBus;
    }

    public long getNumeroSerie() {
        return numeroSerie;
    }

    public int getNumeroTransaccion() {
        return numeroTransaccion;
    }

    public int getNumeroViajeros() {
        return numeroViajeros;
    }

    public int getSaldoViajes() {
        return saldoViajes;
    }

    public int getViajerosTransbordando() {
        return viajerosTransbordando;
    }

}
