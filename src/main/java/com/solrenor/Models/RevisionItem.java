package com.solrenor.Models;

/**
 * One row of a revision list, with the texts already formatted for display. idCard is the round's
 * card id (the list screens use -1 for none) and hasShowCard whether that card may be shown.
 */
public class RevisionItem {
    private final int id;
    private final String date;
    private final String score;
    private final String diff;
    private final String tipo;
    private final String cr;
    private final String is_use;
    private final String club;
    private long idCard;
    private boolean hasShowCard;

    public RevisionItem(int id, String date, String score, String diff, String tipo, String cr, String is_use, String club) {
        this.id = id;
        this.date = date;
        this.score = score;
        this.diff = diff;
        this.tipo = tipo;
        this.cr = cr;
        this.is_use = is_use;
        this.club = club;
    }

    public String getDate() {
        return date;
    }

    public String getScore() {
        return score;
    }

    public String getDiff() {
        return diff;
    }

    public String getCr() {
        return cr;
    }

    public String getIs_use() {
        return is_use;
    }

    public long getIdCard() {
        return idCard;
    }

    public void setIdCard(long idCard) {
        this.idCard = idCard;
    }

    public boolean hasShowCard() {
        return hasShowCard;
    }

    public void setHasShowCard(boolean hasShowCard) {
        this.hasShowCard = hasShowCard;
    }
}
