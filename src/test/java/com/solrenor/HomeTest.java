/*
 * Robolectric tests for HomeActivity launch it, then drive its bottom tabs, web pages, toolbar
 * icons and dialogs through views and shadows. They check loaded URLs, visibility, dialogs,
 * started intents, Realm rows and logged back-end requests. Web traffic is simulated by calling
 * each WebView's client directly, and dialogs are found as fragments by their tag. Most steps end
 * by idling the main looper so that posted work runs before the assertions, and timed idles
 * advance the clock for delayed behaviour. Club choice, sign-in and polling come from GolfTest,
 * and request logging comes from Backend.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Player;
import com.solrenor.data.UserManager;
import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.HomeViewPagerAdapter;
import com.solrenor.ui.handicap.HandicapPagerFragment;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The new home (HomeActivity), its tabs, pages, dialogs, deep link and signed-in user. */
public class HomeTest extends GolfTest {

    @Test
    public void tabsShowTheEnglishTitlesAndEachWebTabLoadsItsPage() {
        HomeActivity home = launchHome();

        // Tab 2 hosts a HandicapPagerFragment rather than a web page, so it is checked by type;
        // tab 4 loads the fixed Configuration.RANDA_URL instead of a club path.
        assertEquals("Home | Scoring | Handicap | My account | Rules |", screen(home.findViewById(R.id.bottom_navigation)));
        assertEquals("https://shop.example/web/demo/home", url(home, 0));
        assertEquals("https://shop.example/web/demo/scoring", url(home, 1));
        assertTrue(page(home, 2) instanceof HandicapPagerFragment);
        assertEquals("https://shop.example/web/demo/myplus", url(home, 3));
        assertEquals(Configuration.RANDA_URL, url(home, 4));
    }

    /**
     * The es qualifier switches resources to Spanish; the tab order matches the English test.
     */
    @Test
    @Config(qualifiers = "es")
    public void tabsShowTheSpanishTitlesUnderASpanishLocale() {
        HomeActivity home = launchHome();
        assertEquals("Inicio | Resultados | Hándicap | Mi cuenta | Reglas |", screen(home.findViewById(R.id.bottom_navigation)));
    }

    @Test
    public void mxpgtClubGetsItsOwnTabs() throws Exception {
        // useClub runs before the activity is built so the first layout already shows the mxpgt
        // tabs.
        useClub("mxpgt");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Home | Scoring | Calendar | Ranking | Entry |", screen(home.findViewById(R.id.bottom_navigation)));
        // A sign-in reloads the pages, each with its own address.
        signIn("ana", "golf2024");
        shadowOf(Looper.getMainLooper()).idle();
        String[] pages = {"home", "scoring", "calendario", "ranking", "inscripcion"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("https://shop.example/web/mxpgt/" + pages[i], url(home, i));
        }
    }

    @Test
    public void goingDeeperShowsBackWhichReturnsInThePageThenAsksToExit() {
        HomeActivity home = launchHome();
        WebView web = web(home, 0);
        View back = home.findViewById(R.id.toolbarBackActionIcon);
        // Neither the home page on tab 0 nor a query page opened on tab 1 may make back visible.
        open(web, "https://shop.example/web/demo/home");
        open(web(home, 1), "https://shop.example/web/demo/scoring?page=2");
        assertEquals(View.INVISIBLE, back.getVisibility());

        // A different path on tab 0 is the deeper page that reveals back.
        open(web, "https://shop.example/web/demo/noticias");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Back gets 300 ms of looper time before the page and the icon are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("https://shop.example/web/demo/home", web.getUrl());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // On the first page back asks to exit: no stays, yes closes.
        answer(askToExit(home), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        answer(askToExit(home), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFailingPageShowsTheRetryDialogOnceAndRetryReloads() {
        HomeActivity home = launchHome();
        WebView web = web(home, 1);
        // Two failures in a row, before any dialog appears, must still produce a single dialog.
        fail(web);
        fail(web);
        // At 1100 ms nothing is shown yet, and after 200 ms more (1300 ms in all) exactly one
        // dialog is shown, so the dialog appears between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, webFailDialogs(home).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, webFailDialogs(home).size());
        assertEquals(app().getString(R.string.web_fail_message), shadowOf(dialog(webFailDialogs(home).get(0))).getMessage());

        // Retry is the positive button and reloads the WebView once.
        answer(webFailDialogs(home).get(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // After retry, and after cancel, the next failure asks again.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            fail(web);
            // Each pass waits the full 1300 ms that the first failure needed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            assertEquals(1, webFailDialogs(home).size());
            answer(webFailDialogs(home).get(0), button);
        }
        // The reload count is 1 from the first retry, none from the cancel pass and 1 from the
        // final retry pass, giving 2.
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aPageFailingAsTheUserLeavesAsksWhenTheUserIsBack() {
        HomeActivity home = launchHome();
        fail(web(home, 1));
        // The 1300 ms delay passes while the activity is paused and stopped; the check after
        // restart, start and resume requires the dialog to be showing once the user is back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog(webFailDialogs(home).get(0)).isShowing());
    }

    @Test
    public void randaTabOffersTheRandaPageWhenTheAppIsMissingAndLaunchesTheAppWhenThere() {
        HomeActivity home = launchHome();
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // With no Randa app installed, tab 4 shows the conditions dialog instead of switching, so
        // the selection stays on tab 0.
        tabs.getViewAtPosition(4).performClick();
        AlertDialog randa = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.randa_conditions), shadowOf(randa).getMessage());
        assertEquals(0, tabs.getCurrentItem());
        // The positive button opens the club's randa page through an ACTION_VIEW intent.
        randa.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://shop.example/web/demo/randa", page.getDataString());

        // Registering a launcher activity and a package for com.randa.android makes the shadow
        // package manager treat the app as installed.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.randa.android");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.randa.android";
            activityInfo.name = "com.randa.android.Main";
        }});
        shadowOf(home.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.randa.android";
        }});
        // Resetting clears the earlier dialog, so a null latest dialog proves that none was shown
        // this time.
        ShadowAlertDialog.reset();
        tabs.getViewAtPosition(4).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("com.randa.android", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void scoringNotificationOpensTheScoringTabOnItsPageOnlyOnce() {
        // A notification intent with type SCO and a landing URL starts the splash chain.
        Intent notification = new Intent(app(), SplashActivity.class)
                .putExtra("type", "SCO").putExtra("landingURL", "https://shop.example/web/demo/resultado?id=7");
        Robolectric.buildActivity(SplashActivity.class, notification).setup();
        // The splash hands over after a delay, so the test polls until some activity has been
        // started.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startedActivity(SecondSplashActivity.class);
        // Five seconds of looper time let the second splash move on before HomeActivity is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeActivity home = startedActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // Both the navigation and the pager must sit on tab 1, which has loaded the landing URL
        // instead of its scoring page.
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(1, ((AHBottomNavigationViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("https://shop.example/web/demo/resultado?id=7", url(home, 1));

        // The landing page goes to the first page shown only: the next tab keeps its own.
        tabs.getViewAtPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shop.example/web/demo/home", url(home, 0));
    }

    @Test
    public void signOutClearsTheUserAndVariablesAndReturnsToTheSplashWhenLoginIsRequired() throws Exception {
        // The demologin club is used for the login-required case, and one stored variable lets the
        // test observe the clearing.
        useClub("demologin");
        signIn("ana", "golf2024");
        app().getSharedPreferences("variables", Context.MODE_PRIVATE).edit().putString("hole", "7").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View signOut = home.findViewById(R.id.toolbarSignOutActionIcon);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLoggedIn());
        // Sign-out must empty the whole variables preferences file as well as sign the user out.
        assertTrue(app().getSharedPreferences("variables", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(View.GONE, signOut.getVisibility());
        // Because login is required, home finishes and the next started activity is
        // SplashActivity.
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutWithoutLoginRequiredStaysHomeAndRestoresTheMyPlusIcon() throws Exception {
        HomeActivity home = launchHome();
        signIn("ana", "golf2024");
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // The tab 3 icon becomes a 64-pixel-wide bitmap some time after sign-in, so the test polls
        // for it.
        waitFor(() -> tabs.getItem(3).getDrawable(home) instanceof BitmapDrawable
                && ((BitmapDrawable) tabs.getItem(3).getDrawable(home)).getBitmap().getWidth() == 64);

        home.findViewById(R.id.toolbarSignOutActionIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLoggedIn());
        assertFalse(home.isFinishing());
        // After sign-out home keeps running and the icon is rebuilt from the ic_myplus3 resource.
        assertEquals(R.drawable.ic_myplus3, shadowOf(tabs.getItem(3).getDrawable(home)).getCreatedFromResId());
    }

    @Test
    public void signInSendsTheTokenOnceLoadsTheGroupAndShowsThePictureOnTheMyPlusTab() throws Exception {
        HomeActivity home = launchHome();
        String token = signIn("ana", "golf2024").getToken();
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // The wait covers both late results: a Player row in Realm and the bitmap on tab 3.
        waitFor(() -> Realm.getDefaultInstance().where(Player.class).findFirst() != null
                && tabs.getItem(3).getDrawable(home) instanceof BitmapDrawable
                && ((BitmapDrawable) tabs.getItem(3).getDrawable(home)).getBitmap().getWidth() == 64);

        // Exactly one POST to firetoken.php may carry the new token.
        assertEquals(1, fireTokens(token));
        // A single Player row with id 1002 shows that the group was stored once.
        assertEquals(1, Realm.getDefaultInstance().where(Player.class).findAll().size());
        assertEquals("Gómez, Lucía", Realm.getDefaultInstance().where(Player.class).equalTo("id", "1002").findFirst().getNombre());
        // The back end paints Ana's picture in a colour made from her name.
        assertEquals(0xFFCFA3F5, ((BitmapDrawable) tabs.getItem(3).getDrawable(home)).getBitmap().getPixel(10, 10));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbarSignOutActionIcon).getVisibility());
    }

    @Test
    public void theSameTokenIsNotSentAgainButANewOneIs() throws Exception {
        // This token exists before HomeActivity starts, so the launch itself must send it.
        String first = signIn("ana", "golf2024").getToken();
        HomeActivity home = launchHome();
        waitFor(() -> fireTokens(first) == 1);
        close(home); // the app closed, then started again
        launchHome();
        // Signing in again after the relaunch yields a new token; the last check shows the first
        // token still has only one request.
        String second = signIn("ana", "golf2024").getToken();
        waitFor(() -> fireTokens(second) == 1);
        assertEquals(1, fireTokens(first));
    }

    /**
     * Only a live activity is destroyed, so destroy callbacks never run twice on the same
     * activity.
     */
    private static void close(Activity home) {
        if (!home.isDestroyed()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        }
    }

    /** Plays a page the WebView opens, as its client hears of it. */
    private static void open(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // Pushing the URL onto the shadow history makes web.getUrl report it and gives back a page
        // to return to.
        shadowOf(web).pushEntryToHistory(url);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    private static void fail(WebView web) {
        // This uses the deprecated four-argument onReceivedError, with a host-lookup error for the
        // current URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", web.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment tagged salir_dialog, or null if back did not ask to exit.
     */
    private static DialogFragment askToExit(HomeActivity home) {
        home.findViewById(R.id.toolbarBackActionIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("salir_dialog");
    }

    private static void answer(DialogFragment modal, int button) {
        dialog(modal).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(DialogFragment modal) {
        return (AlertDialog) modal.getDialog();
    }

    /**
     * Collects every fragment tagged web_fail_dialog, so a duplicate dialog shows up as a size
     * above 1.
     */
    private static List<DialogFragment> webFailDialogs(HomeActivity home) {
        List<DialogFragment> shown = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if ("web_fail_dialog".equals(fragment.getTag())) {
                shown.add((DialogFragment) fragment);
            }
        }
        return shown;
    }

    /**
     * Counts logged requests that start with POST /firetoken.php and contain the token anywhere;
     * after a single send the count is 1.
     */
    private static long fireTokens(String token) {
        return Backend.requests().stream().filter(r -> r.startsWith("POST /firetoken.php") && r.contains(token)).count();
    }

    /**
     * This is the fragment the adapter returns for a position; web and url below need it to have a
     * view.
     */
    private static Fragment page(HomeActivity home, int position) {
        return ((HomeViewPagerAdapter) ((AHBottomNavigationViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getItem(position);
    }

    private static WebView web(HomeActivity home, int position) {
        return page(home, position).getView().findViewById(R.id.web_view);
    }

    /**
     * Returns the last URL passed to loadUrl, unlike getUrl, which follows the pushed history.
     */
    private static String url(HomeActivity home, int position) {
        return shadowOf(web(home, position)).getLastLoadedUrl();
    }
}
