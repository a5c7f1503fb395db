/*
 * A Realm row for one group member outside the "ar" mode. DataManager fills it from the server's
 * group list or from a JugadorItem the user adds.
 */
package com.solrenor.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A player of the user's group ("Mi grupo"). idmg is the group entry's id on the server.
 */
public class Player extends RealmObject {
    /**
     * This is a String primary key with no setter, so it is given only at creation, as
     * realm.createObject(Player.class, id) does in DataManager.
     */
    @PrimaryKey
    String id;
    String nombre;
    /**
     * The index is kept as the server's or the item's text, not parsed.
     */
    String index;
    String status;
    String penalty;
    /**
     * This is 0 until the server's answer to an add is stored, and the class has no getter for it.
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

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public void setIdmg(long idmg) {
        this.idmg = idmg;
    }
}
