/*
 * Runs the launch chain under Robolectric and prints what each step shows: the splash, the
 * Configuration stored in Realm, the second splash, then the home's toolbar and bottom navigation.
 * Each step waits for the screen before it to start the next one, so the configuration is read
 * only once the splash has started an activity.
 */
package com.solrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.HomeActivity;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): runs the app from its launcher against
 * the back-end stand-in and prints what each screen shows until the home is up.
 */
public class StartApp extends GolfTest {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("SplashActivity", splash);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Configuration club = Realm.getDefaultInstance().where(Configuration.class).findFirst();
        System.out.println("== configuration stored: " + club.getNombre() + " (" + club.getCodigo() + "), colour " + club.getColor());
        SecondSplashActivity second = startedActivity(SecondSplashActivity.class);
        show("SecondSplashActivity", second);
        // The home is expected only after five seconds of main-looper time, which lets the second
        // splash's delayed step start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeActivity home = startedActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        show("HomeActivity toolbar", home.findViewById(R.id.toolbar));
        show("HomeActivity tabs", home.findViewById(R.id.bottom_navigation));
    }

    /**
     * Prints the whole window through its decor view.
     */
    private static void show(String name, Activity activity) {
        show(name, activity.getWindow().getDecorView());
    }

    private static void show(String name, View view) {
        System.out.println("== " + name + ": " + screen(view));
    }
}
