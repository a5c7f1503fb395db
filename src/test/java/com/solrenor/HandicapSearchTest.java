/*
 * Checks player search, player lists and the Mi grupo tab on two screens. Most tests repeat the
 * same steps on HomeActivity's Handicap tab and on MainActivity reached through its Handicap tile.
 * Searches go to the back end, and the helpers wait for a new list adapter before they read rows.
 * Signing in, the server's group, and the Player or PlayerAr rows stored in Realm are checked
 * along with the screen. Some tests answer with a FaultyServer instead, after pointing the stored
 * addresses at plain http so requests reach it.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.like.LikeButton;
import com.solrenor.Models.Player;
import com.solrenor.Models.PlayerAr;
import com.solrenor.Models.User;
import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.handicap.HandicapBus;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Handicap search, player lists and Mi grupo, in the new home and the original one. */
// A phone-sized screen: Robolectric's default one leaves room for a single row of the lists.
@Config(qualifiers = "w411dp-h891dp")
public class HandicapSearchTest extends GolfTest {

    @Test
    public void aSurnameOfThreeLettersListsTheMatchingPlayersAndFewerIsRefused() throws Exception {
        for (Activity home : homes("demo")) {
            // The requests so far; each pass ends by expecting exactly one more, so the refused
            // search sent nothing.
            List<String> sent = Backend.requests();
            // Four characters with padding but only two letters: the search is refused with a
            // toast.
            typeAndSearch(home, " ga ");
            assertEquals(app().getString(R.string.error_buscar), ShadowToast.getTextOfLatestToast());
            search(home, "gar");
            // Garrido's row shows b where García's shows the index 10.4 A.
            assertEquals("García, Martín - Golf Norte | 10.4 A | Garrido, Pedro - Golf Norte | b |", screen(list(home)));
            sent.add("GET /search.php?club=demo&apellido=gar");
            assertEquals(sent, Backend.requests());
        }
    }

    @Test
    public void aWithdrawnPlayerHasNoHeartAndItsTapOnlySaysSo() throws Exception {
        Activity[] homes = homes("demo");
        for (Activity home : homes) {
            search(home, "garrido");
            // The search garrido matches only Garrido, so row 0 is that withdrawn player.
            assertEquals(View.GONE, row(home, 0).findViewById(R.id.jugador_fav).getVisibility());
            row(home, 0).performClick();
            idle();
            assertEquals(app().getString(R.string.jugador_baja), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // HomeActivity's player page never opened.
        assertEquals(View.GONE, homes[0].findViewById(R.id.handicap_player).getVisibility());
    }

    @Test
    public void aTapOpensThePlayerPageAndBackReturnsToTheLists() throws Exception {
        Activity[] homes = homes("demo");
        search(homes[0], "gom");
        row(homes[0], 0).performClick();
        // The player page loads from the server, so the test waits for its heading, surname in
        // capitals first.
        waitFor(() -> screen(homes[0].findViewById(R.id.handicap_player)).startsWith("GÓMEZ Lucía | Golf Norte"));
        assertEquals(View.GONE, homes[0].findViewById(R.id.handicap_lists).getVisibility());
        homes[0].findViewById(R.id.toolbarBackActionIcon).performClick();
        assertEquals(View.VISIBLE, homes[0].findViewById(R.id.handicap_lists).getVisibility());
        assertEquals(View.GONE, homes[0].findViewById(R.id.handicap_player).getVisibility());

        // original_ui is false in this build, so the original home's tap also publishes the player.
        List<String> clicked = new ArrayList<>();
        // Subscribed before the tap and disposed right after, so the static bus keeps no
        // subscriber from this test.
        Disposable clicks = HandicapBus.getPlayerClicks().subscribe(request -> clicked.add(request.playerId));
        search(homes[1], "gom");
        row(homes[1], 0).performClick();
        clicks.dispose();
        assertEquals(List.of("1002"), clicked);
    }

    @Test
    public void inArModeTheArListShowsAndATapOpensTheArPlayer() throws Exception {
        // demoar is a club in AR mode, where both screens show the AR list.
        Activity[] homes = homes("demoar");
        for (Activity home : homes) {
            search(home, "rui");
            assertEquals("Ruiz, Carla | 19.8 A |", screen(list(home)));
        }
        row(homes[0], 0).performClick();
        waitFor(() -> screen(homes[0].findViewById(R.id.handicap_player)).contains("Carla Ruiz"));

        // The original home's branch for original_ui: RevisionArActivity with the player's id.
        Intent intent = new Intent(app(), RevisionArActivity.class).putExtra("id", "3002");
        RevisionArActivity revision = Robolectric.buildActivity(RevisionArActivity.class, intent).setup().get();
        waitFor(() -> screen(revision.getWindow().getDecorView()).contains("Carla Ruiz"));
    }

    @Test
    public void signedInAHeartAddsThePlayerToMiGrupoAndUnheartingThereRemovesIt() throws Exception {
        // Signing in stores the back end's token, which group then uses to read this user's group
        // from the server.
        User luis = signIn("luis", "birdie18");
        for (Activity home : homes("demo")) {
            search(home, "gom");
            row(home, 0).findViewById(R.id.jugador_fav).performClick();
            // The heart posts to the server; this waits until the server's group holds exactly
            // 1002.
            waitFor(() -> group(luis, "demo").equals(List.of("1002")));
            assertEquals("Gómez, Lucía - Golf Norte", realm().where(Player.class).equalTo("id", "1002").findFirst().getNombre());

            tab(home, 1);
            RecyclerView miGrupo = home.findViewById(R.id.favoritos_lista);
            assertEquals("Gómez, Lucía - Golf Norte |", screen(miGrupo));
            // Unhearting on Mi grupo removes the row and the stored Player after one idle, while
            // the server catches up later, hence the waitFor.
            miGrupo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jugador_fav).performClick();
            idle();
            assertEquals("", screen(miGrupo));
            assertNull(realm().where(Player.class).equalTo("id", "1002").findFirst());
            waitFor(() -> group(luis, "demo").isEmpty());

            // Back on Buscar the search runs again, and the heart is off.
            RecyclerView.Adapter<?> before = list(home).getAdapter();
            tab(home, 0);
            waitFor(() -> list(home).getAdapter() != before);
            idle();
            assertFalse(((LikeButton) row(home, 0).findViewById(R.id.jugador_fav)).isLiked());
        }
    }

    @Test
    public void signedOutAHeartShowsTheNoticeAndStaysOffAndMiGrupoSaysTheSame() throws Exception {
        String notice = app().getString(R.string.my_group_error);
        // Request count before the loop, so the final check looks only at requests from this test.
        int sent = Backend.requests().size();
        for (Activity home : homes("demo")) {
            search(home, "gom");
            LikeButton heart = row(home, 0).findViewById(R.id.jugador_fav);
            heart.performClick();
            idle();
            assertEquals(notice, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertFalse(heart.isLiked());
            assertNull(realm().where(Player.class).findFirst());
            // Reset so the notice checked next must come from opening Mi grupo, not from the
            // heart.
            ShadowAlertDialog.reset();
            tab(home, 1);
            assertEquals(notice, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Neither screen sent a group update while signed out.
        assertTrue(Backend.requests().subList(sent, Backend.requests().size()).stream().noneMatch(r -> r.startsWith("POST /mygroup.php")));
    }

    @Test
    public void jugadoresListsThePlayersOfItsSurnameAndOpensOne() throws Exception {
        // JugadoresActivity needs a stored club configuration, and no home launch stored one in
        // this test.
        useClub("demo");
        Intent intent = new Intent(app(), JugadoresActivity.class).putExtra("apellido", "gar");
        JugadoresActivity jugadores = Robolectric.buildActivity(JugadoresActivity.class, intent).setup().get();
        waitFor(() -> list(jugadores).getAdapter() != null);
        idle();
        // Here names put the first name first, unlike the home lists' surname and first name.
        assertEquals("Martín García | 10.4 A | Pedro Garrido | b |", screen(list(jugadores)));
        row(jugadores, 0).performClick();
        JugadorActivity jugador = startedActivity(JugadorActivity.class);
        waitFor(() -> screen(jugador.getWindow().getDecorView()).contains("GARCÍA Martín"));
    }

    @Test
    public void aSearchRefreshesTheStoredGroupPlayerAndShowsItHearted() throws Exception {
        Activity home = homes("demo")[0];
        // Player 1002 is stored as a group member, but with index 30.0 and status X.
        storeOldGomez();
        search(home, "gom");
        assertTrue(((LikeButton) row(home, 0).findViewById(R.id.jugador_fav)).isLiked());
        assertEquals("Gómez, Lucía - Golf Norte | 8.6 A |", screen(row(home, 0)));
        // The stored row now matches the server: 8.6 and A replaced 30.0 and X.
        assertEquals("8.6 A", storedGomez());

        // JugadoresActivity refreshes it the same way.
        storeOldGomez();
        Intent intent = new Intent(app(), JugadoresActivity.class).putExtra("apellido", "gom");
        JugadoresActivity jugadores = Robolectric.buildActivity(JugadoresActivity.class, intent).setup().get();
        waitFor(() -> list(jugadores).getAdapter() != null);
        // JugadoresActivity is waited on only until its adapter is set, and by then the stored row
        // is refreshed.
        assertEquals("8.6 A", storedGomez());
    }

    @Test
    public void inArModeAHeartKeepsThePlayerArHereAndOnTheServerAndASearchRefreshesItsStatus() throws Exception {
        User luis = signIn("luis", "birdie18");
        Activity home = homes("demoar")[0];
        search(home, "rui");
        row(home, 0).findViewById(R.id.jugador_fav).performClick();
        waitFor(() -> group(luis, "demoar").equals(List.of("3002")));
        // A managed Realm object reflects later commits, so stored shows the refresh from the next
        // search without a new query.
        PlayerAr stored = realm().where(PlayerAr.class).equalTo("id", "3002").findFirst();
        assertEquals("Ruiz, Carla | 19.8 | 12 | A | 0 | Golf del Sur", String.join(" | ", stored.getNombre(),
                stored.getHcp_std(), stored.getHcp_par3(), stored.getStatus(), stored.getSubidas_anio(), stored.getClub()));

        // A search refreshes the stored status but keeps the stored index.
        Realm realm = realm();
        realm.beginTransaction();
        stored.setStatus("X");
        stored.setHcp_std("30.0");
        realm.commitTransaction();
        search(home, "ruiz");
        assertTrue(((LikeButton) row(home, 0).findViewById(R.id.jugador_fav)).isLiked());
        // The status comes from the search, while hcp_std keeps the 30.0 written above.
        assertEquals("A", stored.getStatus());
        assertEquals("30.0", stored.getHcp_std());

        tab(home, 1);
        RecyclerView miGrupo = home.findViewById(R.id.favoritos_lista);
        assertEquals("Ruiz, Carla |", screen(miGrupo));
        miGrupo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jugador_fav).performClick();
        idle();
        assertEquals("", screen(miGrupo));
        assertNull(realm().where(PlayerAr.class).findFirst());
        waitFor(() -> group(luis, "demoar").isEmpty());

        // Back on Buscar the list is refreshed in place, and the heart is off.
        tab(home, 0);
        // This list keeps its adapter on return, so the wait is on the heart and not on a new
        // adapter.
        waitFor(() -> !((LikeButton) row(home, 0).findViewById(R.id.jugador_fav)).isLiked());
    }

    @Test
    public void aRowTappedWhileTheNextSearchLoadsOpensItsOwnPlayer() throws Exception {
        Activity home = homes("demo")[0];
        search(home, "gom");
        View gomez = row(home, 0);
        ((EditText) home.findViewById(R.id.buscar_jugar_apellido)).setText("gar");
        // The new search is sent but not awaited, so the Gómez row is tapped before the García
        // list replaces it.
        home.findViewById(R.id.buscar_jugar_aceptar).performClick();
        gomez.performClick();
        // The page must be Gómez's, even though García would be row 0 of the list on its way.
        waitFor(() -> screen(home.findViewById(R.id.handicap_player)).startsWith("GÓMEZ Lucía | Golf Norte"));
    }

    @Test
    public void anAnswerWithoutTheIndexOfAStoredPlayerLeavesItAsItWas() throws Exception {
        Activity home = homes("demo")[0];
        storeOldGomez();
        plainHttp();
        // The answer has the player's id and status but no index; plainHttp above lets the request
        // reach this server.
        try (FaultyServer server = new FaultyServer(200, "{\"Lista_Jugadores\": [{\"id\": \"1002\", \"status\": \"A\"}]}")) {
            typeAndSearch(home, "gom");
            server.awaitAnswer(loadingOf(list(home)));
        }
        // The rejected answer must leave no Realm transaction open, and the stored index and
        // status stay 30.0 and X.
        assertFalse(realm().isInTransaction());
        assertEquals("30.0 X", storedGomez());
    }

    @Test
    public void inArModeAFailedFirstSearchRunsAgainWhenBuscarShowsAgain() throws Exception {
        Activity home = homes("demoar")[0];
        plainHttp();
        // A 500 with an empty body makes the first AR search fail.
        try (FaultyServer server = new FaultyServer(500, "")) {
            typeAndSearch(home, "rui");
            server.awaitAnswer(loadingOf(list(home)));
        }
        tab(home, 1);
        // Leaving Buscar and coming back runs the search again, this time against the back end.
        tab(home, 0);
        waitFor(() -> list(home).getAdapter() != null && screen(list(home)).equals("Ruiz, Carla | 19.8 A |"));
    }

    @Test
    public void jugadoresLeftBeforeItsListArrivesLetsTheListGo() throws Exception {
        useClub("demo");
        Intent intent = new Intent(app(), JugadoresActivity.class).putExtra("apellido", "gar");
        ActivityController<JugadoresActivity> jugadores = Robolectric.buildActivity(JugadoresActivity.class, intent).create();
        View loading = jugadores.get().findViewById(R.id.loading);
        // Destroyed right after create, before the search can answer; the loading bar was looked
        // up first because the activity is gone after this.
        jugadores.destroy();
        // The request still reaches the back end, and handling the answer still hides the loading
        // bar.
        waitFor(() -> Backend.requests().contains("GET /search.php?club=demo&apellido=gar") && loading.getVisibility() == View.GONE);
    }

    /** The new home on its Handicap tab, then the original home after a tap on its Handicap tile. */
    private static Activity[] homes(String club) throws Exception {
        HomeActivity home;
        // demo is the app's own club, which the splash screens store during launchHome; any other
        // club is stored with useClub, and the home is built directly.
        if (club.equals("demo")) {
            home = launchHome();
        } else {
            useClub(club);
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        }
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // Position 2 of the bottom navigation, selected above, is the Handicap tab; the idle lets
        // it show.
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_handicap).performClick();
        idle();
        // Index 0 is HomeActivity and index 1 MainActivity; some tests use only one of them.
        return new Activity[]{home, main};
    }

    private static void typeAndSearch(Activity home, String surname) {
        ((EditText) home.findViewById(R.id.buscar_jugar_apellido)).setText(surname);
        home.findViewById(R.id.buscar_jugar_aceptar).performClick();
        idle();
    }

    /** Searches and waits for the new list. */
    private static void search(Activity home, String surname) {
        // Works only when each search sets a new adapter; a list refreshed in place would make the
        // wait time out.
        RecyclerView.Adapter<?> before = list(home).getAdapter();
        typeAndSearch(home, surname);
        waitFor(() -> list(home).getAdapter() != before);
        idle();
    }

    private static RecyclerView list(Activity home) {
        return home.findViewById(R.id.jugadores_lista);
    }

    private static View row(Activity home, int position) {
        // The row must be laid out: a position off screen has no view holder, and this throws
        // NullPointerException.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tab(Activity home, int position) {
        ((TabLayout) home.findViewById(R.id.handicap_tab)).getTabAt(position).select();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /** Stores group player 1002 with an old status and index, as an earlier sync left it. */
    private static void storeOldGomez() {
        Realm realm = realm();
        realm.beginTransaction();
        // Clears every stored Player first, so 1002 is the only one.
        realm.delete(Player.class);
        Player player = realm.createObject(Player.class, "1002");
        player.setNombre("Gómez");
        player.setIndex("30.0");
        player.setStatus("X");
        player.setPenalty("");
        realm.commitTransaction();
    }

    private static String storedGomez() {
        Player stored = realm().where(Player.class).equalTo("id", "1002").findFirst();
        return stored.getIndex() + " " + stored.getStatus();
    }

    /** The player ids of the user's group on the back end. */
    private static List<String> group(User user, String club) {
        // Reads the group straight from the server over http; any failure becomes an
        // AssertionError, which ends a surrounding waitFor at once.
        try (InputStream in = new URL("http://api.example/mygroup.php?token=" + user.getToken() + "&club=" + club).openStream()) {
            JSONArray grupo = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("grupo");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < grupo.length(); i++) {
                ids.add(grupo.getJSONObject(i).getString("id"));
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
