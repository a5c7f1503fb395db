package com.solrenor.ui;

/**
 * A page of the home pager. handleBack returns true when the page consumed the back press.
 */
public interface INavigableHomeFragment {
    boolean canGoBack();

    boolean handleBack();
}
