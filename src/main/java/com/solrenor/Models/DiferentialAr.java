/*
 * Realm-stored differential of an "ar" club's revision, a slimmer form of Diferential: date,
 * differential, score type, used flag, an integer score and the rating. It is tied to its player
 * by the player string. tiposcore and player have setters only.
 */
package com.solrenor.Models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One differential of an "ar" club's revision, keyed to its player by the player field.
 */
public class DiferentialAr extends RealmObject {
    /**
     * Primary key. A second row with the same id replaces the first under copyToRealmOrUpdate,
     * while plain copyToRealm throws.
     */
    @PrimaryKey
    int id;
    String player;
    String club;
    Date date;
    double dif;
    String tiposcore;
    String is_used;
    /**
     * An int here, unlike the double score in Diferential, so only whole scores can be stored.
     */
    int score;
    double rating;

    public int getId() { return id; }

    public void setPlayer(String player) { this.player = player; }

    public String getClub() { return club; }

    public void setClub(String club) { this.club = club; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public double getDif() { return dif; }

    public void setDif(double dif) { this.dif = dif; }

    public void setTiposcore(String tiposcore) { this.tiposcore = tiposcore; }

    public String getIs_used() { return is_used; }

    public void setIs_used(String is_used) { this.is_used = is_used; }

    public int getScore() { return score; }

    public void setScore(int score) { this.score = score; }

    public double getRating() { return rating; }

    public void setRating(double rating) { this.rating = rating; }
}
