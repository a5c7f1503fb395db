package com.solrenor.Models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One point of a player's index history: the index at the revision date idrev.
 */
public class Historic extends RealmObject {
    @PrimaryKey
    int id;
    String player;
    Date idrev;
    double index;

    public void setPlayer(String player) { this.player = player; }

    public Date getIdrev() { return idrev; }

    public void setIdrev(Date idrev) { this.idrev = idrev; }

    public double getIndex() { return index; }

    public void setIndex(double index) { this.index = index; }
}
