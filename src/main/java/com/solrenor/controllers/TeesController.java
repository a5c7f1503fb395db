package com.solrenor.controllers;

import com.solrenor.Models.Tee;

/**
 * Holds the tee being played. The course and tee lists set it before they publish ScoreBus event
 * 5, and the score pages read it to build the holes.
 */
public class TeesController {
    private static final TeesController instance = new TeesController();
    private Tee currentTee;

    public static TeesController getInstance() {
        return instance;
    }

    public Tee getCurrentTee() {
        return currentTee;
    }

    public void setCurrentTee(Tee tee) {
        currentTee = tee;
    }
}
