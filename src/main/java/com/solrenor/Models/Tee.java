package com.solrenor.Models;

import java.util.List;

/**
 * A club's tee with the par of each of its holes. Only a ready tee can be added to the user's
 * courses; id is the server's id for it once added.
 */
public class Tee {
    private String id;
    private final String name;
    private final boolean ready;
    private final Club club;
    private final List<Integer> pars;

    public Tee(String id, String name, boolean ready, Club club, List<Integer> pars) {
        this.id = id;
        this.name = name;
        this.ready = ready;
        this.club = club;
        this.pars = pars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isReady() {
        return ready;
    }

    public Club getClub() {
        return club;
    }

    public List<Integer> getPars() {
        return pars;
    }
}
