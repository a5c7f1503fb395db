/*
 * Plain row value for a player list. Id, customInfo, index, sexo, status and penalty are fixed at
 * construction, and only fav changes afterwards.
 */
package com.solrenor.Models;

/**
 * One row of a player list. fav tells whether the player is in the user's group.
 */
public class JugadorItem {
    private final String id;
    private final String customInfo;
    private final String index;
    /**
     * sexo is stored but has no getter in this class.
     */
    private final String sexo;
    private final String status;
    private final String penalty;
    /**
     * The only non-final field. setFav updates the group flag in place, without creating a new
     * item.
     */
    private boolean fav;

    public JugadorItem(String id, String customInfo, String index, String sexo, String status, String penalty, boolean fav) {
        this.id = id;
        this.customInfo = customInfo;
        this.index = index;
        this.sexo = sexo;
        this.status = status;
        this.penalty = penalty;
        this.fav = fav;
    }

    public String getId() {
        return id;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getIndex() {
        return index;
    }

    public String getStatus() {
        return status;
    }

    public String getPenalty() {
        return penalty;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
