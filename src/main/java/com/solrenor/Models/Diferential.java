/*
 * Realm-stored record of one handicap differential of a player: the round's date, club, score
 * type, used flag, slope, differential, score, rating and par. It also holds per-round statistics
 * and three per-hole series, c, H1 and CE1, for holes 1 to 18. The player and the round's card are
 * referred to by plain values, not by Realm links. Many fields have only setters here: par,
 * ScoreToPar, every statistic and every per-hole value can be written through this class but not
 * read back.
 */
package com.solrenor.Models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One differential of a player's revision, keyed to the player by the player field. Besides the
 * round's score, course and type it holds the per-round statistics and the c, H1 and CE1 values of
 * holes 1 to 18 as the player data service sends them. idCard is null when the round has no card.
 */
public class Diferential extends RealmObject {
    /**
     * Primary key. copyToRealmOrUpdate with an existing id replaces the stored row, while plain
     * copyToRealm with a duplicate id throws.
     */
    @PrimaryKey
    int id;
    /**
     * The owning player's id as a plain string rather than a Realm link, so lookups by player go
     * through a field query on this value.
     */
    String player;
    String club;
    Date date;
    /**
     * tiposcore and is_used are kept as strings exactly as set, with no conversion or check.
     */
    String tiposcore;
    String is_used;
    int slope;
    /**
     * Five doubles in one declaration. Only dif, score and rating have getters, and par and
     * ScoreToPar are write-only.
     */
    double dif, score, rating, par, ScoreToPar;
    /**
     * A boxed Long, so Realm can store null for a round without a card. hasShowCard is a separate
     * flag and is not derived from idCard.
     */
    Long idCard;
    boolean hasShowCard;
    /**
     * Per-round statistics, all doubles with setters only. esc_cant and esc_total share their
     * names with the Online summary's equitable stroke control values.
     */
    double ALB, AVG3, AVG4, AVG5, AvgTx, BIR, BOG, DBG, EAG, OTH, PAR, esc_cant, esc_total;
    /**
     * The c value of holes 1 to 18, one field per hole rather than a list. Filling a round
     * therefore takes 18 separate setter calls.
     */
    double c01, c02, c03, c04, c05, c06, c07, c08, c09,
            c10, c11, c12, c13, c14, c15, c16, c17, c18;
    /**
     * The H1 value of holes 1 to 18, numbered H101 to H118, one field and one setter per hole.
     */
    double H101, H102, H103, H104, H105, H106, H107, H108, H109,
            H110, H111, H112, H113, H114, H115, H116, H117, H118;
    /**
     * The CE1 value of holes 1 to 18, numbered CE101 to CE118, one field and one setter per hole.
     */
    double CE101, CE102, CE103, CE104, CE105, CE106, CE107, CE108, CE109,
            CE110, CE111, CE112, CE113, CE114, CE115, CE116, CE117, CE118;

    public int getId() { return id; }

    public void setPlayer(String player) { this.player = player; }

    public String getClub() { return club; }

    public void setClub(String club) { this.club = club; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public String getTiposcore() { return tiposcore; }

    public void setTiposcore(String tiposcore) { this.tiposcore = tiposcore; }

    public String getIs_used() { return is_used; }

    public void setIs_used(String is_used) { this.is_used = is_used; }

    public int getSlope() { return slope; }

    public void setSlope(int slope) { this.slope = slope; }

    public double getDif() { return dif; }

    public void setDif(double dif) { this.dif = dif; }

    public double getScore() { return score; }

    public void setScore(double score) { this.score = score; }

    public double getRating() { return rating; }

    public void setRating(double rating) { this.rating = rating; }

    public void setPar(double par) { this.par = par; }

    public void setScoreToPar(double ScoreToPar) { this.ScoreToPar = ScoreToPar; }

    public Long getIdCard() { return idCard; }

    public void setIdCard(Long idCard) { this.idCard = idCard; }

    /**
     * A boolean getter named without the usual is prefix. It returns the stored flag, not a check
     * of idCard.
     */
    public boolean hasShowCard() { return hasShowCard; }

    public void setHasShowCard(boolean hasShowCard) { this.hasShowCard = hasShowCard; }

    public void setALB(double ALB) { this.ALB = ALB; }

    public void setAVG3(double AVG3) { this.AVG3 = AVG3; }

    public void setAVG4(double AVG4) { this.AVG4 = AVG4; }

    public void setAVG5(double AVG5) { this.AVG5 = AVG5; }

    public void setAvgTx(double AvgTx) { this.AvgTx = AvgTx; }

    public void setBIR(double BIR) { this.BIR = BIR; }

    public void setBOG(double BOG) { this.BOG = BOG; }

    public void setDBG(double DBG) { this.DBG = DBG; }

    public void setEAG(double EAG) { this.EAG = EAG; }

    public void setOTH(double OTH) { this.OTH = OTH; }

    public void setPAR(double PAR) { this.PAR = PAR; }

    public void setEsc_cant(double esc_cant) { this.esc_cant = esc_cant; }

    public void setEsc_total(double esc_total) { this.esc_total = esc_total; }

    /**
     * Each per-hole setter writes only its own field and leaves the other holes untouched.
     */
    public void setC01(double c01) { this.c01 = c01; }

    public void setC02(double c02) { this.c02 = c02; }

    public void setC03(double c03) { this.c03 = c03; }

    public void setC04(double c04) { this.c04 = c04; }

    public void setC05(double c05) { this.c05 = c05; }

    public void setC06(double c06) { this.c06 = c06; }

    public void setC07(double c07) { this.c07 = c07; }

    public void setC08(double c08) { this.c08 = c08; }

    public void setC09(double c09) { this.c09 = c09; }

    public void setC10(double c10) { this.c10 = c10; }

    public void setC11(double c11) { this.c11 = c11; }

    public void setC12(double c12) { this.c12 = c12; }

    public void setC13(double c13) { this.c13 = c13; }

    public void setC14(double c14) { this.c14 = c14; }

    public void setC15(double c15) { this.c15 = c15; }

    public void setC16(double c16) { this.c16 = c16; }

    public void setC17(double c17) { this.c17 = c17; }

    public void setC18(double c18) { this.c18 = c18; }

    public void setH101(double H101) { this.H101 = H101; }

    public void setH102(double H102) { this.H102 = H102; }

    public void setH103(double H103) { this.H103 = H103; }

    public void setH104(double H104) { this.H104 = H104; }

    public void setH105(double H105) { this.H105 = H105; }

    public void setH106(double H106) { this.H106 = H106; }

    public void setH107(double H107) { this.H107 = H107; }

    public void setH108(double H108) { this.H108 = H108; }

    public void setH109(double H109) { this.H109 = H109; }

    public void setH110(double H110) { this.H110 = H110; }

    public void setH111(double H111) { this.H111 = H111; }

    public void setH112(double H112) { this.H112 = H112; }

    public void setH113(double H113) { this.H113 = H113; }

    public void setH114(double H114) { this.H114 = H114; }

    public void setH115(double H115) { this.H115 = H115; }

    public void setH116(double H116) { this.H116 = H116; }

    public void setH117(double H117) { this.H117 = H117; }

    public void setH118(double H118) { this.H118 = H118; }

    public void setCE101(double CE101) { this.CE101 = CE101; }

    public void setCE102(double CE102) { this.CE102 = CE102; }

    public void setCE103(double CE103) { this.CE103 = CE103; }

    public void setCE104(double CE104) { this.CE104 = CE104; }

    public void setCE105(double CE105) { this.CE105 = CE105; }

    public void setCE106(double CE106) { this.CE106 = CE106; }

    public void setCE107(double CE107) { this.CE107 = CE107; }

    public void setCE108(double CE108) { this.CE108 = CE108; }

    public void setCE109(double CE109) { this.CE109 = CE109; }

    public void setCE110(double CE110) { this.CE110 = CE110; }

    public void setCE111(double CE111) { this.CE111 = CE111; }

    public void setCE112(double CE112) { this.CE112 = CE112; }

    public void setCE113(double CE113) { this.CE113 = CE113; }

    public void setCE114(double CE114) { this.CE114 = CE114; }

    public void setCE115(double CE115) { this.CE115 = CE115; }

    public void setCE116(double CE116) { this.CE116 = CE116; }

    public void setCE117(double CE117) { this.CE117 = CE117; }

    public void setCE118(double CE118) { this.CE118 = CE118; }
}
