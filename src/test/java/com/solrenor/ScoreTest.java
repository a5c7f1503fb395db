/*
 * Robolectric tests of posting scores: choosing a country, club and tee, changing holes, viewing
 * the card and going back through the pages. openScores signs in, launches the home, taps post
 * scores and keeps the ScorePagerFragment's view in score. From there choose() taps a shown text
 * and waits for the next page's text. Hole values are read from the "wtot_vals" SharedPreferences
 * under keys like "_3_putts", with hole numbers counted from 1. click() climbs from the matching
 * TextView to the first ancestor that is clickable or a CompoundButton, and idle() advances the
 * main looper 100 ms after every action.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.User;
import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.myplus.score.ScorePagerFragment;

import io.realm.Realm;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Post scores, from the country, club and tee to the holes and the card. */
public class ScoreTest extends GolfTest {
    /** The demo club's MyPlus tab, and the hidden score page behind the tabs. */
    private static final int MY_PLUS_TAB = 3;
    private static final int SCORE_PAGE = 5;

    /**
     * Set by openScores, or built directly by the test without post score.
     */
    private HomeActivity home;
    /**
     * The root view of the score pager fragment; it stays null until openScores finds that
     * fragment.
     */
    private View score;

    /**
     * A country, club and tee chosen by hand open the holes and add the tee to the user's courses.
     */
    @Test
    public void countryClubAndReadyTeeOpenItsEighteenHolesAndAddItToMyCourses() throws Exception {
        // The user's token is kept to match the body of the POST that adds the course.
        String token = openScores("luis", "birdie18", "Mis campos | Argentina | Uruguay | Chile").getToken();
        choose("Argentina", "Argentina | Golf Norte | Golf del Sur");
        choose("Golf del Sur", "Golf del Sur | Azul | Amarillo");
        choose("Amarillo", "Total: 0 golpes | 4 | - | - | +");

        RecyclerView holes = score.findViewById(R.id.rv_holes);
        assertEquals(18, holes.getAdapter().getItemCount());
        assertEquals("4 | - | - | + | Estadísticas |", screen(holes.getChildAt(0)));
        assertEquals("5 | - | - | + | Estadísticas |", screen(holes.getChildAt(1)));
        // The added course is posted with country AR, the tee and the token.
        assertTrue(Backend.requests().contains("POST /mycourses_add.php club=Golf del Sur&country=AR&tee=Amarillo&token=" + token));

        // Three backs lead from the holes page to the first page, which now lists the new course.
        for (int i = 0; i < 3; i++) {
            home.onBackPressed();
        }
        // Back on the first page, the tee is one of luis's courses.
        waitFor(() -> screen(score).contains("Mis campos | Golf del Sur | Amarillo | Argentina"));
    }

    /**
     * A tee from the user's courses skips country and club and posts no add request.
     */
    @Test
    public void teeFromMyCoursesGoesStraightToItsHoles() throws Exception {
        openScores("ana", "golf2024", "Mis campos | Golf Norte | Azul | Argentina");
        choose("Azul", "Total: 0 golpes | 4 | - | - | +");
        assertEquals("3 | - | - | + | Estadísticas |", screen(hole(2)));
        assertFalse(Backend.requests().toString().contains("mycourses_add.php club=Golf Norte&country=AR&tee=Azul"));
    }

    @Test
    public void plusMinusAndTheStrokesDialogChangeAHoleAndSaveIt() throws Exception {
        openMyCourse();
        View hole = hole(0);
        // The first + on an empty hole sets it to par, which is 4 here.
        click(hole, "+");
        assertEquals("4 | - | 4 | + | Estadísticas |", screen(hole));
        click(hole, "+");
        click(hole(1), "+");
        // Hole 1 went 4 then 5 and hole 2 went to 4, so the total is 9.
        assertEquals("Total: 9 golpes", ((TextView) score.findViewById(R.id.tv_total)).getText().toString());
        click(hole, "-");
        // After the - the first hole holds 4, saved under the key "_1_strokes".
        assertEquals("4", saved().getString("_1_strokes", null));

        // The dialog's choices map in order to the shown and saved values "-", "4", "NP" and "BL".
        String[] choices = {"Vacío", "Par", "No jugado", "Bola levantada"};
        String[] results = {"-", "4", "NP", "BL"};
        for (int i = 0; i < choices.length; i++) {
            hole.findViewById(R.id.tv_strokes).performClick();
            idle();
            assertEquals(choices[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[i].toString());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle();
            assertEquals(results[i], ((TextView) hole.findViewById(R.id.tv_strokes)).getText().toString());
            assertEquals(results[i], saved().getString("_1_strokes", null));
        }
        // Hole 1 ends as BL, which is not counted, so only hole 2's 4 strokes make the total.
        assertEquals("Total: 4 golpes", ((TextView) score.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void puttsDriveAndTheThreeChecksAreKept() throws Exception {
        openMyCourse();
        View hole = hole(2);
        click(hole, "Estadísticas");
        ((Spinner) hole.findViewById(R.id.puttsSpinner)).setSelection(2);
        ((EditText) hole.findViewById(R.id.driveEditText)).setText("230");
        for (int id : new int[]{R.id.firCheckBox, R.id.girCheckBox, R.id.sandSaveCheckBox}) {
            hole.findViewById(id).performClick();
        }
        idle();
        SharedPreferences saved = saved();
        assertEquals(2, saved.getInt("_3_putts", -1));
        assertEquals(230, saved.getInt("_3_drive", -1));
        // Each checked box is saved as 1, so the three checks add up to 3.
        assertEquals(3, saved.getInt("_3_fir", 0) + saved.getInt("_3_gir", 0) + saved.getInt("_3_sandsave", 0));

        click(score, "Ver tarjeta");
        assertTrue(screen(score), screen(score).contains("Hoyo 3  Par 3  - golpes  2 putts"));
    }

    @Test
    public void cardListsEveryHoleAndTheTotal() throws Exception {
        openMyCourse();
        click(hole(0), "+");
        click(hole(0), "+");
        click(hole(1), "+");
        click(score, "Ver tarjeta");

        RecyclerView card = score.findViewById(R.id.rv_card);
        // The card has 18 hole rows plus one total row.
        assertEquals(19, card.getAdapter().getItemCount());
        assertTrue(screen(card).startsWith("Hoyo 1  Par 4  5 golpes  0 putts | Hoyo 2  Par 4  4 golpes  0 putts | Hoyo 3  Par 3  - golpes"));
        // The card is scrolled to position 18 so that its last rows are laid out before they are
        // read.
        card.scrollToPosition(18);
        idle();
        assertTrue(screen(card), screen(card).contains("Hoyo 18  Par 4  - golpes  0 putts | Total  9 golpes"));
    }

    @Test
    public void teeNotReadyAndFailedAddShowTheirDialogs() throws Exception {
        openScores("ana", "golf2024", "Mis campos | Golf Norte | Azul | Argentina");
        choose("Argentina", "Argentina | Golf Norte | Golf del Sur");
        choose("Golf Norte", "Golf Norte | Azul | Blanco | Rojo");
        String message = app().getString(R.string.you_have_to_complete_all_information);

        // The Rojo tee is not ready; it shows the incomplete-information dialog and sends no
        // request.
        click(score, "Rojo");
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(Backend.requests().toString().contains("tee=Rojo"));

        ShadowAlertDialog.reset();
        // With the back end stopped, adding Blanco fails and shows the same dialog while the page
        // stays on the tees.
        Backend.stop();
        try {
            click(score, "Blanco");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals("Golf Norte | Azul | Blanco | Rojo |", screen(score));
        } finally {
            // The back end is restarted even if an assertion fails, so later tests still have it.
            Backend.start();
        }
    }

    @Test
    public void backStepsThroughThePagesAndLeavingTheCardClearsTheRound() throws Exception {
        openScores("ana", "golf2024", "Mis campos | Golf Norte | Azul | Argentina");
        ViewPager pager = home.findViewById(R.id.view_pager);
        View back = home.findViewById(R.id.toolbarBackActionIcon);
        choose("Argentina", "Argentina | Golf Norte");
        choose("Golf Norte", "Golf Norte | Azul | Blanco | Rojo");
        // The backs go from the tee page to the country page, then to the first page, still on the
        // score page, and then to the MyPlus tab.
        back.performClick();
        waitFor(() -> screen(score).startsWith("Argentina | Golf Norte | Golf del Sur"));
        back.performClick();
        waitFor(() -> screen(score).startsWith("Mis campos | Golf Norte | Azul | Argentina"));
        assertEquals(SCORE_PAGE, pager.getCurrentItem());
        back.performClick();
        assertEquals(MY_PLUS_TAB, pager.getCurrentItem());

        home.findViewById(R.id.b_post_scores).performClick();
        idle();
        choose("Azul", "Total: 0 golpes");
        click(hole(0), "+");
        click(score, "Ver tarjeta");
        // Leaving the card clears every saved hole value, and post scores opens the first page
        // again.
        back.performClick();
        idle();
        assertEquals(MY_PLUS_TAB, pager.getCurrentItem());
        assertTrue(saved().getAll().isEmpty());
        home.findViewById(R.id.b_post_scores).performClick();
        waitFor(() -> screen(score).startsWith("Mis campos | Golf Norte | Azul | Argentina"));
    }

    @Test
    public void withoutPostScoreTheButtonLoadsThePostScorePageInMyPlus() throws Exception {
        signIn("ana", "golf2024");
        Configuration configuration = useClub("demo");
        // The postScore flag is changed inside a Realm transaction, before the home is built.
        Realm.getDefaultInstance().beginTransaction();
        configuration.setPostScore(false);
        Realm.getDefaultInstance().commitTransaction();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.b_post_scores).performClick();
        idle();

        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(MY_PLUS_TAB, pager.getCurrentItem());
        WebView web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(MY_PLUS_TAB).getView().findViewById(R.id.web_view);
        // Without post score, the MyPlus web view loads the postscore page with the device
        // language.
        assertEquals("https://scores.example/postscore?lang=" + Locale.getDefault().getLanguage(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void holeButtonsStartAtParAndStayWithinZeroAndThirtyFive() throws Exception {
        openMyCourse();
        View hole = hole(0);
        // The first - on an empty hole also starts at par 4.
        click(hole, "-");
        assertEquals("4", strokes(hole));
        for (int i = 0; i < 4; i++) {
            click(hole, "-");
        }
        assertEquals("0", strokes(hole));
        // A - at 0 shows par again.
        click(hole, "-");
        assertEquals("4", strokes(hole));
        // 31 presses from 4 reach 35, and a further + leaves 35 both shown and saved.
        for (int i = 0; i < 31; i++) {
            click(hole, "+");
        }
        assertEquals("35", strokes(hole));
        click(hole, "+");
        assertEquals("35", saved().getString("_1_strokes", null));
        click(hole, "-");
        assertEquals("34", strokes(hole));
    }

    @Test
    public void scrollingTheHolesLeavesEachSavedHoleItsOwn() throws Exception {
        openMyCourse();
        // Hole 1 gets 4 strokes, a fairway check and a 230 drive, and the other holes are left
        // untouched.
        click(hole(0), "+");
        click(hole(0), "Estadísticas");
        hole(0).findViewById(R.id.firCheckBox).performClick();
        ((EditText) hole(0).findViewById(R.id.driveEditText)).setText("230");
        RecyclerView holes = score.findViewById(R.id.rv_holes);
        for (int position = 1; position < 18; position++) {
            holes.scrollToPosition(position);
            idle();
            View row = holes.getLayoutManager().findViewByPosition(position);
            // Rows scrolled into view must not show hole 1's drive.
            assertEquals("", ((EditText) row.findViewById(R.id.driveEditText)).getText().toString());
        }
        assertEquals("4 1 230", savedHole(1));
        for (int position = 16; position >= 0; position--) {
            holes.scrollToPosition(position);
            idle();
        }
        // Every other hole is saved as "-" with no fairway check and no drive.
        for (int hole = 2; hole <= 18; hole++) {
            assertEquals("- 0 0", savedHole(hole));
        }
    }

    /** Signs in, starts the app and taps post scores; the first page shows what is expected. */
    private User openScores(String user, String password, String expected) throws Exception {
        User signedIn = signIn(user, password);
        home = launchHome();
        home.findViewById(R.id.b_post_scores).performClick();
        idle();
        // Among the fragments, the view of the last ScorePagerFragment found is kept.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScorePagerFragment) {
                score = fragment.getView();
            }
        }
        waitFor(() -> screen(score).startsWith(expected));
        return signedIn;
    }

    private void openMyCourse() throws Exception {
        // Ana's course opens Golf Norte's Azul tee, with the holes shown directly.
        openScores("ana", "golf2024", "Mis campos | Golf Norte | Azul | Argentina");
        choose("Azul", "Total: 0 golpes");
    }

    /** Taps a choice and waits for the next page to show what is expected. */
    private void choose(String choice, String expected) {
        click(score, choice);
        waitFor(() -> screen(score).startsWith(expected));
    }

    private View hole(int position) {
        // Only laid-out rows have a holder here, so the position must be on screen.
        return ((RecyclerView) score.findViewById(R.id.rv_holes)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A hole's saved strokes, fairway check and drive. */
    private static String savedHole(int hole) {
        SharedPreferences saved = saved();
        // The fairway check and the drive read as 0 when they are not saved.
        return saved.getString("_" + hole + "_strokes", null) + " " + saved.getInt("_" + hole + "_fir", 0) + " " + saved.getInt("_" + hole + "_drive", 0);
    }

    private static String strokes(View hole) {
        return ((TextView) hole.findViewById(R.id.tv_strokes)).getText().toString();
    }

    private static SharedPreferences saved() {
        return app().getSharedPreferences("wtot_vals", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Advances the clock by 100 ms, so tasks delayed up to then run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the shown text, or the row that holds it. */
    private static void click(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            // The failure message includes the whole screen text, so the test output shows what
            // was there instead.
            throw new AssertionError("no " + text + " in " + screen(view));
        }
        // A matching label inside a clickable row is tapped through the row's listener.
        while (!found.hasOnClickListeners() && !(found instanceof CompoundButton)) {
            found = (View) found.getParent();
        }
        found.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact text match counts, and the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
