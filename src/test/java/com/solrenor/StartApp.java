package com.solrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solrenor.ui.HomeActivity;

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
        SecondSplashActivity second = startedActivity(SecondSplashActivity.class);
        show("SecondSplashActivity", second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeActivity home = startedActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        show("HomeActivity", home);
    }

    private static void show(String name, Activity activity) {
        System.out.println("== " + name + ": " + screen(activity.getWindow().getDecorView()));
    }
}
