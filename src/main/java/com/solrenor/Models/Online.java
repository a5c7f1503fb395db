/*
 * A Realm row that holds one set of computed statistics as doubles, keyed by an int id, with a
 * getter and setter for each figure. Nothing here computes, checks or rounds the values. They are
 * stored exactly as they are set and read back unchanged.
 */
package com.solrenor.Models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A player's computed statistics at the revision date: averages per par, score types, scoring
 * average and the equitable stroke control figures.
 */
public class Online extends RealmObject {
    /**
     * Realm keeps one row per id. Creating a second row with an id that is already stored throws
     * instead of overwriting.
     */
    @PrimaryKey
    int id;
    /**
     * Unset figures read as 0.0, so a zero can't be told apart from a figure that was never
     * written.
     */
    double ALB, AVG3, AVG4, AVG5, AvgTx, BIR, BOG, DBG, EAG, OTH, PAR;
    /**
     * These are stored as doubles, like the figures above, and default to 0.0 in the same way.
     */
    double esc_cant, esc_total, ScoringAverage, ScoreToPar;
    /**
     * This stays null until setRevision is called, and the class has no getter for it.
     */
    Date revision;

    public double getALB() { return ALB; }

    public void setALB(double ALB) { this.ALB = ALB; }

    public double getAVG3() { return AVG3; }

    public void setAVG3(double AVG3) { this.AVG3 = AVG3; }

    public double getAVG4() { return AVG4; }

    public void setAVG4(double AVG4) { this.AVG4 = AVG4; }

    public double getAVG5() { return AVG5; }

    public void setAVG5(double AVG5) { this.AVG5 = AVG5; }

    public double getAvgTx() { return AvgTx; }

    public void setAvgTx(double AvgTx) { this.AvgTx = AvgTx; }

    public double getBIR() { return BIR; }

    public void setBIR(double BIR) { this.BIR = BIR; }

    public double getBOG() { return BOG; }

    public void setBOG(double BOG) { this.BOG = BOG; }

    public double getDBG() { return DBG; }

    public void setDBG(double DBG) { this.DBG = DBG; }

    public double getEAG() { return EAG; }

    public void setEAG(double EAG) { this.EAG = EAG; }

    public double getOTH() { return OTH; }

    public void setOTH(double OTH) { this.OTH = OTH; }

    public double getPAR() { return PAR; }

    public void setPAR(double PAR) { this.PAR = PAR; }

    public double getEsc_cant() { return esc_cant; }

    public void setEsc_cant(double esc_cant) { this.esc_cant = esc_cant; }

    public double getEsc_total() { return esc_total; }

    public void setEsc_total(double esc_total) { this.esc_total = esc_total; }

    public double getScoringAverage() { return ScoringAverage; }

    public void setScoringAverage(double ScoringAverage) { this.ScoringAverage = ScoringAverage; }

    public double getScoreToPar() { return ScoreToPar; }

    public void setScoreToPar(double ScoreToPar) { this.ScoreToPar = ScoreToPar; }

    public void setRevision(Date revision) { this.revision = revision; }
}
