package com.solrenor.Models;

/**
 * One row of the index history list: the bar length, the index text and the date text.
 */
public class RevisionHistoricoItem {
    private final float valor;
    private final String value;
    private final String date;

    public RevisionHistoricoItem(float valor, String value, String date) {
        this.valor = valor;
        this.value = value;
        this.date = date;
    }

    public float getValor() {
        return valor;
    }

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
