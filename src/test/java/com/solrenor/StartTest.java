package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.solrenor.Models.Configuration;
import com.solrenor.data.UserManager;
import com.solrenor.ui.HomeActivity;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start loads the club configuration, the splash, and the login gate. */
public class StartTest extends GolfTest {

    @Test
    public void startStoresTheConfigurationAndOpensTheHomeWithItsTabs() throws Exception {
        signIn("ana", "golf2024");
        HomeActivity home = launchHome();
        // The home's group request is awaited, so the back end's log holds the start's requests
        // before they are checked.
        waitFor(() -> Backend.requests().stream().anyMatch(r -> r.startsWith("GET /mygroup.php")));

        // The app's fixed https and http URLs reach the back-end stand-in.
        assertTrue(Backend.requests().contains("GET /appini/v5/demo.json"));

        Configuration stored = Realm.getDefaultInstance().where(Configuration.class).findFirst();
        assertEquals("demo", stored.getCodigo());
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // The accent must be the stored colour string parsed as an Android colour, so the tabs
        // follow the configuration.
        assertEquals(android.graphics.Color.parseColor(stored.getColor()), tabs.getAccentColor());
        assertEquals("Home", tabs.getItem(0).getTitle(home));
        assertEquals(5, tabs.getItemsCount());
    }

    @Test
    public void storedConfigurationCarriesTheStartWhenTheServerIsDown() {
        // Launching the home first leaves a configuration stored, which the next splash has to
        // fall back on once the server is down.
        launchHome();
        Backend.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            // Passes only if the splash went on to SecondSplashActivity without the server.
            startedActivity(SecondSplashActivity.class);
        } finally {
            Backend.start();
        }
    }

    @Test
    public void withoutServerOrStoredConfigurationTheSplashSaysSoAndStays() {
        Backend.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(app().getString(R.string.configuracion_no_disponible), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // No next started activity means the splash did not move on.
            assertEquals(null, shadowOf(app()).getNextStartedActivity());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void loginGateRefusesEmptyAndWrongPasswordsAndLetsTheRightOneInForGood() throws Exception {
        useClub("demologin");
        SecondSplashActivity splash = openLoginForm();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cc_login).getVisibility());

        // These are the texts the back end returns for an empty and a wrong password, which the
        // app shows in an alert.
        assertEquals("Ingresá tu contraseña.", login(splash, "ana", ""));
        assertEquals("Usuario o contraseña incorrectos.", login(splash, "ana", "bogey"));
        // The right password shows no alert, so the test waits for the login state instead of a
        // message.
        login(splash, "ana", "golf2024");
        waitFor(UserManager::isLoggedIn);
        startedActivity(HomeActivity.class);

        // The next start goes straight to the home.
        openLoginForm();
        // With the login kept, a fresh second splash starts the home directly instead of showing
        // the form.
        startedActivity(HomeActivity.class);
    }

    @Test
    public void forgotPasswordLinkOpensItsPage() throws Exception {
        useClub("demologin");
        openLoginForm().findViewById(R.id.tv_forgot_password).performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://my.example/register/reset/", page.getDataString());
    }

    private static SecondSplashActivity openLoginForm() {
        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        // Two seconds of main-looper time let the splash's delayed step run, which either shows
        // the login form or starts the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Fills the login form and returns the message shown, if any. */
    private static String login(SecondSplashActivity splash, String user, String password) {
        // Clearing earlier dialogs makes the latest one come from this click, so the wait below
        // cannot end on an old message.
        ShadowAlertDialog.reset();
        ((EditText) splash.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) splash.findViewById(R.id.passwordEditText)).setText(password);
        splash.findViewById(R.id.loginButton).performClick();
        // Ends on whichever comes first: an alert or a completed login.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || UserManager.isLoggedIn());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when the login succeeded without an alert.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }
}
