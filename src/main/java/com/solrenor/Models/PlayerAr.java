/*
 * A Realm row for one group member in the "ar" handicap mode. DataManager fills it from the
 * server's group list or from a JugadorArItem. The handicaps, status and yearly count are kept as
 * text, and only vigencia is a real date.
 */
package com.solrenor.Models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A player of the user's group in the "ar" handicap mode. idmg is the group entry's id on the
 * server.
 */
public class PlayerAr extends RealmObject {
    /**
     * This is a String primary key with no setter, so it is given only at creation through
     * realm.createObject(PlayerAr.class, id).
     */
    @PrimaryKey
    String id;
    String nombre;
    String hcp_std;
    String hcp_par3;
    String status;
    String subidas_anio;
    String club;
    /**
     * From the server, DataManager parses an ISO date text into this value. On a local add, the
     * item's Date is copied in directly.
     */
    Date vigencia;
    /**
     * This is 0 until the server's answer to an add is stored, and it can only be written here.
     */
    long idmg;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getHcp_std() {
        return hcp_std;
    }

    public void setHcp_std(String hcp_std) {
        this.hcp_std = hcp_std;
    }

    public String getHcp_par3() {
        return hcp_par3;
    }

    public void setHcp_par3(String hcp_par3) {
        this.hcp_par3 = hcp_par3;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubidas_anio() {
        return subidas_anio;
    }

    public void setSubidas_anio(String subidas_anio) {
        this.subidas_anio = subidas_anio;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public Date getVigencia() {
        return vigencia;
    }

    public void setVigencia(Date vigencia) {
        this.vigencia = vigencia;
    }

    public void setIdmg(long idmg) {
        this.idmg = idmg;
    }
}
