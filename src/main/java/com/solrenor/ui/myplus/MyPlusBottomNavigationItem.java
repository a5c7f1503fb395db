/*
 * A bottom-navigation item whose drawable switches between the user's picture and its icon
 * resource. Each change asks the bar it was built with to refresh, so the new drawable is shown.
 */
package com.solrenor.ui.myplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.DrawableRes;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.solrenor.Models.User;

/**
 * The MyPlus tab: it shows the signed-in user's picture instead of its icon.
 */
public class MyPlusBottomNavigationItem extends AHBottomNavigationItem {

    @DrawableRes
    private final int icon;
    /**
     * Kept so a change of drawable can redraw the bar.
     */
    private final AHBottomNavigation bottomNavigation;

    public MyPlusBottomNavigationItem(String title, @DrawableRes int icon, AHBottomNavigation bottomNavigation) {
        super(title, icon);
        this.icon = icon;
        this.bottomNavigation = bottomNavigation;
    }

    public void setUser(Context context, User user, Bitmap picture) {
        // Wraps the bitmap with the context's resources so it is sized for the screen density.
        setDrawable(new BitmapDrawable(context.getResources(), picture));
        bottomNavigation.refresh();
    }

    public void setSignedOut() {
        // Restores the icon resource given to the constructor.
        setDrawable(icon);
        bottomNavigation.refresh();
    }
}
