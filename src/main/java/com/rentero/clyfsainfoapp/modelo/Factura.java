/*
 * Holds the data of one invoice for a user number: identifiers, billing month and year,
 * consumption, amounts, due date, total debt, status and a notice. It has no logic of its own;
 * each field is read and written only through its getter and setter. FacturaService.getFactura
 * returns it, and the Gson converter fills the fields whose JSON keys match the field names.
 */
package com.rentero.clyfsainfoapp.modelo;

import java.io.Serializable;

/**
 * Implements Serializable so a whole Factura can be written with Java serialization, for example
 * into a Bundle or Intent extra.
 */
public class Factura implements Serializable {

    private long nrofact;
    private long nroUsu;
    /**
     * No range check is made on month or year here; any int is stored as given.
     */
    private int mes;
    private int anho;
    private String mesLetra;

    /**
     * A primitive double stays 0.0 when the response omits it, so a missing value can't be told
     * apart from zero.
     */
    private double consumo;
    private String codTipoConex;

    private double monto;
    private double saldoMesActual;
    private String nroComprobante;
    /**
     * Kept as the text the server sends; no date parsing or validation happens in this class.
     */
    private String fechaVencimiento;
    /**
     * This is a boxed Double, unlike the other amounts, so it is null when the response carries no
     * value; unboxing it to double without a check throws NullPointerException.
     */
    private Double totalDeuda;
    private String estadoFactura;
    private String aviso;

    private int cantFactura;

    public long getNrofact() {
        return nrofact;
    }

    public void setNrofact(long nrofact) {
        this.nrofact = nrofact;
    }

    public long getNroUsu() {
        return nroUsu;
    }

    public void setNroUsu(long nroUsu) {
        this.nroUsu = nroUsu;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAnho() {
        return anho;
    }

    public void setAnho(int anho) {
        this.anho = anho;
    }

    public String getMesLetra() {
        return mesLetra;
    }

    public void setMesLetra(String mesLetra) {
        this.mesLetra = mesLetra;
    }

    public double getConsumo() {
        return consumo;
    }

    public void setConsumo(double consumo) {
        this.consumo = consumo;
    }

    public String getCodTipoConex() {
        return codTipoConex;
    }

    public void setCodTipoConex(String codTipoConex) {
        this.codTipoConex = codTipoConex;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getSaldoMesActual() {
        return saldoMesActual;
    }

    public void setSaldoMesActual(double saldoMesActual) {
        this.saldoMesActual = saldoMesActual;
    }

    public String getNroComprobante() {
        return nroComprobante;
    }

    public void setNroComprobante(String nroComprobante) {
        this.nroComprobante = nroComprobante;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public Double getTotalDeuda() {
        return totalDeuda;
    }

    public void setTotalDeuda(Double totalDeuda) {
        this.totalDeuda = totalDeuda;
    }

    public String getEstadoFactura() {
        return estadoFactura;
    }

    public void setEstadoFactura(String estadoFactura) {
        this.estadoFactura = estadoFactura;
    }

    public String getAviso() {
        return aviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }

    public int getCantFactura() {
        return cantFactura;
    }

    public void setCantFactura(int cantFactura) {
        this.cantFactura = cantFactura;
    }
}
