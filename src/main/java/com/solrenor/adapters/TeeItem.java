/*
 * Holds either a Tee or a title; each constructor leaves the other field null, and MyCourseAdapter
 * uses the null tee to pick title rows.
 */
package com.solrenor.adapters;

import com.solrenor.Models.Tee;

public class TeeItem {
    private final Tee tee;
    private final String title;

    public TeeItem(Tee tee) {
        this.tee = tee;
        title = null;
    }

    public TeeItem(String title) {
        tee = null;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Tee getTee() {
        return tee;
    }
}
