/*
 * Drives the GPS feature end to end under Robolectric. Each test launches the home, sets the
 * stored configuration's courses setting and taps the GPS button. It then checks what follows: a
 * toast, a choice dialog or ShotPlannerOverlayActivity. Inside the planner the tests click its
 * buttons and compare the hole card's visible text, the hole, par and two yard distances, with the
 * back end's course data. Every helper that clicks then idles the main looper, so posted work has
 * run before anything is read.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.solrenor.Models.Configuration;
import com.solrenor.gps.ShotPlannerOverlayActivity;
import com.solrenor.ui.HomeActivity;

import io.realm.Realm;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The GPS shot planner, from the home's GPS button to the planner's holes, tees and shots. */
public class GpsTest extends GolfTest {

    /**
     * Course names as the choice dialog lists them, sorted by name; with the empty setting
     * Cadillal is at position 0 and Yerba Buena at 1.
     */
    private static final String CADILLAL = "El Cadillal Country Club";
    private static final String TAFI = "Tafí del Valle Golf";
    private static final String YERBA_BUENA = "Yerba Buena Golf Club";

    @Test
    public void coursesSettingChoosesWhichCoursesLoad() {
        HomeActivity home = launchHome();
        assertEquals(Arrays.asList(CADILLAL, YERBA_BUENA), choicesFor(home, ""));
        assertEquals(Arrays.asList(CADILLAL, TAFI, YERBA_BUENA), choicesFor(home, "@ALL"));
        // The codes norte and demo with blanks between give all three, as @ALL does, while a
        // setting of only spaces and commas gives the same two as the empty one.
        assertEquals(Arrays.asList(CADILLAL, TAFI, YERBA_BUENA), choicesFor(home, " norte, ,demo,"));
        assertEquals(Arrays.asList(CADILLAL, YERBA_BUENA), choicesFor(home, " , ,"));
        // Client codes are asked in chunks of ten: the eleventh still counts.
        assertEquals(Arrays.asList(CADILLAL, TAFI, YERBA_BUENA), choicesFor(home, "a,b,c,d,e,f,g,h,i,demo,norte"));
    }

    @Test
    public void noCourseSaysSoOneOpensThePlannerSeveralAskSortedByName() {
        HomeActivity home = launchHome();
        setCourses("nada");
        clickGps(home);
        // With no matching course a toast says so and nothing starts; getNextStartedActivity also
        // takes the intent off the queue for the checks that follow.
        assertEquals(app().getString(R.string.no_courses_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        setCourses("norte");
        clickGps(home);
        // A single match skips the dialog and starts the planner with that course's id.
        assertEquals("norte-01", planner().getIntent().getStringExtra("courseId"));

        setCourses("");
        clickGps(home);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.select_course), shadowOf(choice).getTitle());
        // Item 1 is Yerba Buena, whose first hole card is the one openYerbaBuena's tests start
        // from.
        shadowOf(choice).clickOnItem(1);
        assertEquals("Hoyo 1 | Par 4 | 252 | yds al golpe | 164 | yds al pin", card(planner()));
    }

    @Test
    public void plannerShowsTheFirstHolesNumberParTeeAndDistances() {
        ShotPlannerOverlayActivity planner = openYerbaBuena();
        assertEquals("Hoyo 1 | Par 4 | 252 | yds al golpe | 164 | yds al pin", card(planner));
        // Negras is the tee checked when the planner opens; openTees leaves the tee sheet open, so
        // it is closed here.
        assertEquals("Negras", checkedTee(openTees(planner)));
        ShadowDialog.getLatestDialog().dismiss();

        // The gps layout's cards inflate with their card colour, CardView's light one.
        MaterialCardView card = planner.findViewById(R.id.bottom_nav_card);
        // The same resource id that BuildTest checks by name, compared as a colour int.
        assertEquals(planner.getColor(androidx.cardview.R.color.cardview_light_background), card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void nextPreviousAndJumperMoveBetweenHolesAndStopAtTheEnds() {
        ShotPlannerOverlayActivity planner = openYerbaBuena();
        // On hole 1 the previous button changes nothing.
        click(planner, R.id.btn_prev_hole);
        assertEquals("Hoyo 1", holeNumber(planner));
        click(planner, R.id.btn_next_hole);
        assertEquals("Hoyo 2 | Par 3 | 90 | yds al golpe | 90 | yds al pin", card(planner));
        click(planner, R.id.btn_next_hole);
        click(planner, R.id.btn_next_hole);
        // Yerba Buena has four holes: of the three clicks from hole 2, the last finds hole 4
        // already shown and does nothing.
        click(planner, R.id.btn_next_hole);
        assertEquals("Hoyo 4 | Par 4 | 235 | yds al golpe | 137 | yds al pin", card(planner));
        click(planner, R.id.btn_prev_hole);
        assertEquals("Hoyo 3", holeNumber(planner));

        // The hole number area opens a list of holes with texts of the form Hoyo N · Par P;
        // picking position 0 goes back to hole 1.
        click(planner, R.id.ll_hole_info_clickable);
        ListView holes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Hoyo 1 · Par 4", holes.getAdapter().getItem(0).toString());
        holes.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hoyo 1 | Par 4 | 252 | yds al golpe | 164 | yds al pin", card(planner));
    }

    @Test
    public void anotherTeeChangesTheDistancesAndIsKeptByNameOnTheNextHole() {
        ShotPlannerOverlayActivity planner = openYerbaBuena();
        chooseTee(planner, "Rojas");
        // Rojas changes the distance to the shot from 252 to 180 and leaves the 164 to the pin as
        // it was.
        assertEquals("Hoyo 1 | Par 4 | 180 | yds al golpe | 164 | yds al pin", card(planner));
        click(planner, R.id.btn_next_hole);
        // Rojas is still in use on hole 2.
        assertEquals("Hoyo 2 | Par 3 | 137 | yds al golpe | 0 | yds al pin", card(planner));
        assertEquals("Rojas", checkedTee(openTees(planner)));
        ShadowDialog.getLatestDialog().dismiss();
        // The red tee of hole 3 is a par 5 where the others are par 4.
        click(planner, R.id.btn_next_hole);
        assertEquals("Hoyo 3 | Par 5 | 197 | yds al golpe | 208 | yds al pin", card(planner));
    }

    @Test
    public void trackShotMovesTheTeeToTheLandingAndUndoPutsItBack() {
        ShotPlannerOverlayActivity planner = openYerbaBuena();
        // The landing was 164 yds from the pin: the next goes 60% of the way.
        click(planner, R.id.btn_track_shot);
        // 164 × 0.6 = 98.4, shown as 98, which leaves 164 − 98 = 66 to the pin.
        assertEquals("Hoyo 1 | Par 4 | 98 | yds al golpe | 66 | yds al pin", card(planner));
        // Within 150 yds the landing is the pin.
        click(planner, R.id.btn_track_shot);
        assertEquals("Hoyo 1 | Par 4 | 66 | yds al golpe | 0 | yds al pin", card(planner));
        // Each undo restores the distances from before one tracked shot, latest first.
        click(planner, R.id.btn_undo);
        assertEquals("Hoyo 1 | Par 4 | 98 | yds al golpe | 66 | yds al pin", card(planner));
        click(planner, R.id.btn_undo);
        assertEquals("Hoyo 1 | Par 4 | 252 | yds al golpe | 164 | yds al pin", card(planner));
        // With no shot left to undo, the undo button is gone.
        assertEquals(View.GONE, planner.findViewById(R.id.btn_undo).getVisibility());

        // Shots belong to their hole.
        click(planner, R.id.btn_track_shot);
        click(planner, R.id.btn_next_hole);
        // The shot tracked on hole 1 stays there: hole 2 starts with nothing to undo.
        assertEquals(View.GONE, planner.findViewById(R.id.btn_undo).getVisibility());
    }

    @Test
    public void sponsorCardShowsForASponsoredHoleOnly() {
        ShotPlannerOverlayActivity planner = openYerbaBuena();
        View sponsor = planner.findViewById(R.id.sponsor_card);
        // INVISIBLE rather than GONE on a hole without a sponsor.
        assertEquals(View.INVISIBLE, sponsor.getVisibility());
        click(planner, R.id.btn_next_hole);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertEquals("Bodega Los Cardones", shown(sponsor));
        sponsor.performClick();
        // A tap on the card starts an activity whose data string is the sponsor's page.
        assertEquals("https://shop.example/web/sponsor.html", shadowOf(app()).getNextStartedActivity().getDataString());
        click(planner, R.id.btn_next_hole);
        assertEquals(View.INVISIBLE, sponsor.getVisibility());
        // Leaving a sponsored hole also makes the card unclickable, so a tap on the hidden card
        // opens nothing.
        assertEquals(false, sponsor.isClickable());
    }

    @Test
    public void withoutGpsActiveTheTrackButtonIsHidden() {
        HomeActivity home = launchHome();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Written straight into the stored configuration; the GPS button then starts nothing.
        realm.where(Configuration.class).findFirst().setGpsActive("N");
        realm.commitTransaction();
        clickGps(home);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Started directly with a course id, the planner still loads the course but hides the shot
        // tracking button.
        Intent intent = new Intent(app(), ShotPlannerOverlayActivity.class).putExtra("courseId", "demo-01");
        ShotPlannerOverlayActivity planner = Robolectric.buildActivity(ShotPlannerOverlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hoyo 1", holeNumber(planner));
        assertEquals(View.GONE, planner.findViewById(R.id.btn_track_shot).getVisibility());
    }

    @Test
    public void holesAsAMapSkipThoseWithoutPinAndTeesWithoutCoordinates() {
        HomeActivity home = launchHome();
        setCourses("");
        clickGps(home);
        // Item 0 is Cadillal, whose list of holes lacks hole 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShotPlannerOverlayActivity planner = planner();
        assertEquals("Hoyo 1 | Par 4 | 230 | yds al golpe | 153 | yds al pin", card(planner));
        chooseTee(planner, "Rojas");

        click(planner, R.id.ll_hole_info_clickable);
        ListView holes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three holes are listed and hole 3 is left out, so position 2 is hole 4.
        assertEquals(3, holes.getAdapter().getCount());
        assertEquals("Hoyo 4 · Par 5", holes.getAdapter().getItem(2).toString());
        holes.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Rojas has no coordinates on hole 4: the first tee stands in, and Rojas comes back after.
        assertEquals("Hoyo 4 | Par 5 | 262 | yds al golpe | 219 | yds al pin", card(planner));
        // Only Azules is offered on hole 4, since tees without coordinates are left out.
        assertEquals("[Azules]", teeNames(openTees(planner)));
        ShadowDialog.getLatestDialog().dismiss();
        click(planner, R.id.btn_prev_hole);
        // Previous from hole 4 skips the missing hole 3, and the Rojas distances come back.
        assertEquals("Hoyo 2 | Par 3 | 142 | yds al golpe | 0 | yds al pin", card(planner));
    }

    @Test
    public void teesWithoutIdTakeTheirNamesByPosition() {
        HomeActivity home = launchHome();
        setCourses("norte");
        clickGps(home);
        ShotPlannerOverlayActivity planner = planner();
        assertEquals("Hoyo 1 | Par 4 | 219 | yds al golpe | 142 | yds al pin", card(planner));
        // The norte course's tee rows read Amarillas then Rojas, names taken by position.
        assertEquals("[Amarillas, Rojas]", teeNames(openTees(planner)));
    }

    /**
     * Launches the home, offers every course with the empty setting and picks position 1, Yerba
     * Buena, then returns its planner.
     */
    private static ShotPlannerOverlayActivity openYerbaBuena() {
        HomeActivity home = launchHome();
        setCourses("");
        clickGps(home);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return planner();
    }

    private static void setCourses(String courses) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Changes the first stored Configuration, which the next GPS click is checked against.
        realm.where(Configuration.class).findFirst().setCourses(courses);
        realm.commitTransaction();
    }

    private static void clickGps(HomeActivity home) {
        // Cleared first, so getLatestAlertDialog gives this click's dialog or null, never one left
        // from an earlier click.
        ShadowAlertDialog.reset();
        home.findViewById(R.id.b_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The course names the choice dialog offers for a courses setting. */
    private static java.util.List<String> choicesFor(HomeActivity home, String courses) {
        setCourses(courses);
        clickGps(home);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Closed before the next call opens another dialog; its shadow still gives the items.
        choice.dismiss();
        return Arrays.stream(shadowOf(choice).getItems()).map(String::valueOf).collect(Collectors.toList());
    }

    private static ShotPlannerOverlayActivity planner() {
        // Fails with an AssertionError unless the planner is the next activity started.
        ShotPlannerOverlayActivity planner = startedActivity(ShotPlannerOverlayActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return planner;
    }

    private static void click(ShotPlannerOverlayActivity planner, int id) {
        planner.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hole card: number, par and both distances with their units. */
    private static String card(ShotPlannerOverlayActivity planner) {
        return shown(planner.findViewById(R.id.bottom_nav_card));
    }

    private static String shown(View view) {
        // screen ends with a separator, as in Hoyo 1 | Par 4 |; this drops the trailing one and
        // gives Hoyo 1 | Par 4.
        return screen(view).replaceAll(" \\|$", "");
    }

    private static String holeNumber(ShotPlannerOverlayActivity planner) {
        return ((TextView) planner.findViewById(R.id.tv_hole_number)).getText().toString();
    }

    /** Opens the tee sheet and returns its rows. */
    private static ViewGroup openTees(ShotPlannerOverlayActivity planner) {
        click(planner, R.id.btn_select_tee);
        // The rows are the children of teeContainer in the latest dialog, the tee sheet just
        // opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.teeContainer);
    }

    private static void chooseTee(ShotPlannerOverlayActivity planner, String name) {
        ViewGroup rows = openTees(planner);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks every row with that name; a name that matches no row leaves the tee as it
            // was.
            if (name.equals(teeName(rows.getChildAt(i)))) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String checkedTee(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.ivSelectedCheck).getVisibility() == View.VISIBLE) {
                return teeName(rows.getChildAt(i));
            }
        }
        // Null when no row shows its check mark.
        return null;
    }

    private static String teeNames(ViewGroup rows) {
        String[] names = new String[rows.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = teeName(rows.getChildAt(i));
        }
        // Arrays.toString gives the form [Azules] or [Amarillas, Rojas].
        return Arrays.toString(names);
    }

    private static String teeName(View row) {
        return ((TextView) row.findViewById(R.id.tvTeeName)).getText().toString();
    }
}
