/*
 * Robolectric tests for MainActivity open it for a club and drive its navigation drawer, home
 * tiles and back button. They check which fragment fills main_contenedor, which URL its WebView
 * last loaded and which dialogs appear. The booking and handicap flags stored in the Realm
 * Configuration decide whether those sections open or show a notice instead. Each interaction is
 * followed by the class's idle helper, which advances the looper and steps the drawer's slide, so
 * the drawer state and clicked rows are settled before the assertions run.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenor.Models.Configuration;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The original home (MainActivity): drawer, tiles, web sections, back and exit. */
@Config(qualifiers = "h640dp") // a common phone's height, where the drawer's seven rows fit
public class OriginalHomeTest extends GolfTest {

    /**
     * This is the base of every club page URL; the club and page path follow, as in WEB +
     * "mxpgt/ranking".
     */
    private static final String WEB = "https://shop.example/web/";

    @Test
    public void drawerListsItsSevenItemsUnderTheClubsName() throws Exception {
        MainActivity main = openMain("demo");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the drawer button
            }
        }
        idle(main);
        // drawerPanel includes the header above the list, so the club name leads the text.
        assertEquals("Club de Golf Demo | Inicio | Noticias | Calendario | Scoring | Reservas | Ranking | Handicap |",
                screen(drawerPanel(main)));
    }

    @Test
    public void eachDrawerItemAndTileOpensItsPageAndBackReturnsToTheStart() throws Exception {
        MainActivity main = openMain("mxpgt");
        // Each pair is a drawer label and the page suffix it loads; tiles holds the matching tile
        // id at the same index.
        String[][] sections = {{"Noticias", "noticias"}, {"Calendario", "scoring"}, {"Scoring", "historico"},
                {"Reservas", "reserva"}, {"Ranking", "ranking"}};
        int[] tiles = {R.id.home_noticias, R.id.home_calendario, R.id.home_scoring, R.id.home_booking, R.id.home_ranking};
        // For each section, the drawer route and the tile route must load the same page, and back
        // must return to MainFragment each time.
        for (int i = 0; i < tiles.length; i++) {
            String page = WEB + "mxpgt/" + sections[i][1];
            tapDrawer(main, sections[i][0]);
            assertEquals(page, loadedUrl(main));
            back(main);
            assertTrue(section(main) instanceof MainFragment);

            tap(main, tiles[i]);
            assertEquals(page, loadedUrl(main));
            back(main);
            assertTrue(section(main) instanceof MainFragment);
        }
        // Handicap and Inicio open native fragments, so they are checked by type.
        tapDrawer(main, "Handicap");
        assertTrue(section(main) instanceof HandicapFragment);
        tapDrawer(main, "Inicio");
        assertTrue(section(main) instanceof MainFragment);
    }

    @Test
    public void disabledSectionShowsTheNoticeAndTheSectionStays() throws Exception {
        useClub("demo");
        // Both flags are set to no, and openMain gets null so the stored demo club is kept.
        setFlags("No", "no");
        MainActivity main = openMain(null);
        // The booking, ranking and handicap tiles each show the notice and leave MainFragment in
        // place.
        for (int tile : new int[] {R.id.home_booking, R.id.home_ranking, R.id.home_handicap}) {
            ShadowAlertDialog.reset();
            tap(main, tile);
            assertNotice();
            assertTrue(section(main) instanceof MainFragment);
        }
        // From a web section, each blocked drawer item must keep Noticias in place and close the
        // drawer.
        tapDrawer(main, "Noticias");
        Fragment noticias = section(main);
        for (String item : new String[] {"Reservas", "Ranking", "Handicap"}) {
            ShadowAlertDialog.reset();
            tapDrawer(main, item);
            assertNotice();
            assertEquals(noticias, section(main));
            assertFalse(drawer(main).isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void flagsCountAsSiInAnyLetterCase() throws Exception {
        useClub("demo");
        // Upper-case SI and mixed-case Si both enable the sections, with no notice dialog.
        setFlags("SI", "Si");
        MainActivity main = openMain(null);
        tap(main, R.id.home_booking);
        assertTrue(section(main) instanceof BookingFragment);
        tapDrawer(main, "Handicap");
        assertTrue(section(main) instanceof HandicapFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backGoesBackInThePageThenToTheStartThenAsksToExit() throws Exception {
        MainActivity main = openMain("demo");
        tapDrawer(main, "Noticias");
        WebView web = section(main).getView().findViewById(R.id.web_view);
        // Two history entries give the WebView a page to go back to inside Noticias.
        shadowOf(web).pushEntryToHistory(WEB + "demo/noticias");
        shadowOf(web).pushEntryToHistory(WEB + "demo/noticias/1");

        // While the drawer is open, the first back only closes it and leaves the page.
        openDrawer(main);
        assertTrue(drawer(main).isDrawerOpen(Gravity.START));
        back(main);
        assertFalse(drawer(main).isDrawerOpen(Gravity.START));
        assertEquals(WEB + "demo/noticias/1", web.getUrl());
        // The second back goes back in the WebView, and the third leaves Noticias for
        // MainFragment.
        back(main);
        assertEquals(WEB + "demo/noticias", web.getUrl());
        assertTrue(section(main) instanceof NoticiasFragment);
        back(main);
        assertTrue(section(main) instanceof MainFragment);

        // On MainFragment back asks the salir_pregunta question: negative keeps the activity and
        // positive finishes it.
        back(main);
        assertEquals(app().getString(R.string.salir_pregunta), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(main);
        assertFalse(main.isFinishing());
        // Resetting makes the next latest dialog the newly shown one.
        ShadowAlertDialog.reset();
        back(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void handicapTileOpensTheSearchAndMyGroupTabs() throws Exception {
        MainActivity main = openMain("demo");
        tap(main, R.id.home_handicap);
        View handicap = section(main).getView();
        // The expected text is the handicap section's title, tabs and search form in screen order.
        assertEquals("Handicap | Buscar | Mi grupo | Búsqueda de jugadores | Ingresá al menos tres letras del apellido. | Buscar | Ver más |",
                screen(handicap));
        ((TabLayout) handicap.findViewById(R.id.handicap_tab)).getTabAt(1).select();
        idle(main);
        assertEquals(1, ((ViewPager) handicap.findViewById(R.id.handicap_pager)).getCurrentItem());
        back(main);
        assertTrue(section(main) instanceof MainFragment);
    }

    /** Stores the club (null: keep the stored one) and opens the original home on it. */
    private static MainActivity openMain(String club) throws Exception {
        if (club != null) {
            useClub(club);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(main);
        return main;
    }

    private static void setFlags(String booking, String handicap) {
        // Realm writes need a transaction; findFirst returns null when no Configuration is stored,
        // so a club must be stored first.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Configuration configuration = realm.where(Configuration.class).findFirst();
        configuration.setHay_booking(booking);
        configuration.setHay_handicap(handicap);
        realm.commitTransaction();
    }

    private static void assertNotice() {
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(app().getString(R.string.seccion_diponible), shadowOf(notice).getMessage());
    }

    private static DrawerLayout drawer(MainActivity main) {
        return main.findViewById(R.id.drawer_layout);
    }

    /**
     * The list's parent is the whole drawer panel, which also holds the header with the club name.
     */
    private static View drawerPanel(MainActivity main) {
        return (View) main.findViewById(R.id.drawer_lista).getParent();
    }

    /** Slides the drawer open, as a swipe from the edge does. */
    private static void openDrawer(MainActivity main) {
        drawer(main).openDrawer(Gravity.START);
        idle(main);
    }

    private static void tapDrawer(MainActivity main, String name) {
        openDrawer(main);
        RecyclerView lista = main.findViewById(R.id.drawer_lista);
        // Only rows laid out as children are searched, so the item must be on screen; a name that
        // is not found fails the test with an AssertionError.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View row = lista.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.drawer_item_nombre)).getText().toString())) {
                row.performClick();
                idle(main);
                return;
            }
        }
        throw new AssertionError("no drawer item " + name);
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(main);
    }

    private static void back(MainActivity main) {
        // Calls onBackPressed directly, then settles the looper and the drawer.
        main.onBackPressed();
        idle(main);
    }

    private static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_contenedor);
    }

    private static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) section(main).getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Runs a second of frames; the drawer slides in computeScroll, which drawing would call. */
    private static void idle(MainActivity main) {
        // Sixty steps of 16 ms add up to 960 ms, and computeScroll after each step advances the
        // drawer's slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer(main).computeScroll();
        }
    }
}
