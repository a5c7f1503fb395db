/*
 * Plain row value for a player list in the "ar" handicap mode. Id, name, hcp_std, hcp_par3,
 * status, subidas_anio, club and vigencia are fixed at construction. Only fav can change
 * afterwards, so the same item can follow a group toggle without being rebuilt.
 */
package com.solrenor.Models;

import java.util.Date;

/**
 * One row of a player list in the "ar" handicap mode. fav tells whether the player is in the
 * user's group.
 */
public class JugadorArItem {
    private final String id;
    private final String nombre;
    /**
     * Both handicaps are kept as strings as given, so they need parsing before any arithmetic.
     */
    private final String hcp_std;
    private final String hcp_par3;
    private final String status;
    private final String subidas_anio;
    private final String club;
    /**
     * A Date is stored by reference, so a caller that changes the passed Date afterwards also
     * changes this item's vigencia.
     */
    private final Date vigencia;
    /**
     * The only non-final field. setFav changes it in place.
     */
    private boolean fav;

    public JugadorArItem(String id, String nombre, String hcp_std, String hcp_par3, String status, String subidas_anio, String club, Date vigencia, boolean fav) {
        this.id = id;
        this.nombre = nombre;
        this.hcp_std = hcp_std;
        this.hcp_par3 = hcp_par3;
        this.status = status;
        this.subidas_anio = subidas_anio;
        this.club = club;
        this.vigencia = vigencia;
        this.fav = fav;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getHcp_std() {
        return hcp_std;
    }

    public String getHcp_par3() {
        return hcp_par3;
    }

    public String getStatus() {
        return status;
    }

    public String getSubidas_anio() {
        return subidas_anio;
    }

    public String getClub() {
        return club;
    }

    public Date getVigencia() {
        return vigencia;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
