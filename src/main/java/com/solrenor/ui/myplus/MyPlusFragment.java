package com.solrenor.ui.myplus;

import com.solrenor.ui.WebFragment;

/**
 * The MyPlus web page.
 */
public class MyPlusFragment extends WebFragment {

    /**
     * Back to the MyPlus first page, with the history cleared.
     */
    public void showMyPlusHome() {
        clearHistoryAndLoad(getStartUrl());
    }
}
