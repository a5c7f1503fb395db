package com.solrenor.ui;

import androidx.annotation.DrawableRes;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

/**
 * The Randa tab. Choosing it launches the Randa app (or asks to open its page), so it is told
 * apart from the page tabs by its kind.
 */
public class RandaNavigationItem extends AHBottomNavigationItem {

    public RandaNavigationItem(String title, @DrawableRes int icon, AHBottomNavigation bottomNavigation) {
        super(title, icon);
    }
}
