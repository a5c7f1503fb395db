/*
 * Robolectric tests of the handicap player screens, which compare what the views show against JSON
 * fetched directly from the back end URLs. A player is opened by switching the home's bottom
 * navigation to item 2, publishing a player click on HandicapBus and waiting for the player pager
 * to show. The expected side is built by expected() from a revision's "diferenciales" array, and
 * the shown side by rows(), which binds every adapter position into a fresh view holder, and
 * texts(), which joins TextView texts with " | ". The failure tests let FaultyServer answer with a
 * broken body and then check that Realm is not left inside a transaction and that the stored row
 * count has not changed.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.solrenor.Models.Diferential;
import com.solrenor.Models.DiferentialAr;
import com.solrenor.Models.PlayerAr;
import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.handicap.HandicapBus;

import io.realm.Realm;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Player handicap detail, statistics, AR revision and calculator. */
public class PlayerDetailTest extends GolfTest {

    /**
     * Header and list of a player in the new home, then the penalty markers on the penalised
     * player's original screen.
     */
    @Test
    public void detailShowsNameClubIndexesPenaltyAndAtMostTwentyRows() throws Exception {
        HomeActivity home = openInNewHome("1001");
        // index() prints through a float, so the expected header holds the same digits a float
        // field would show for the index.
        assertEquals("GARCÍA Martín | Golf Norte | " + index("1001", "index_actual") + " | " + index("1001", "index_low"),
                texts(home, R.id.jugador_apellido, R.id.jugador_club, R.id.revision_index, R.id.revision_index_low));
        // In the spinner's first position the list shows dates as MM/yy and at most the 20 newest
        // rows.
        assertEquals(first20(expected(player("1001"), "MM/yy", d -> true)), rows(home, R.id.revision_lista));

        // The original home's player screen, for a player with a penalty.
        Activity jugador = openJugador(JugadorActivity.class, "1002");
        // The revision date is expected to be today plus 45 days, formatted dd/MM/yyyy.
        String vence = LocalDate.now().plusDays(45).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Both index values of the penalised player carry the "(p)" suffix.
        assertEquals("GÓMEZ Lucía | Golf Norte | " + index("1002", "index_actual") + "(p) | " + vence + " | " + index("1002", "index_low")
                + "(p)", texts(jugador, R.id.jugador_apellido, R.id.jugador_club, R.id.revision_index, R.id.revision_fecha, R.id.revision_index_low));
    }

    /**
     * Opening another player and then 1001 again checks that a second opening does not add the
     * rows twice.
     */
    @Test
    public void spinnerFiltersListThePlayersRowsOnceAfterOpeningItAgain() throws Exception {
        HomeActivity home = openInNewHome("1001");
        open(home, "1004");
        open(home, "1001");
        LocalDate yearAgo = LocalDate.now().minusYears(1);
        // The patterns are indexed by spinner position and matched against the whole tiposcore:
        // positions 0 and 1 take any one-character type, 2 only "T", 3 "A" or "H", and 4 "C".
        String[] types = {".", ".", "T", "[AH]", "C"};
        // The positions are walked from 4 down to 0, so every filter is checked after another one
        // was applied.
        for (int i : new int[]{4, 3, 2, 1, 0}) {
            ((Spinner) home.findViewById(R.id.revision_spinner)).setSelection(i);
            idle();
            // Position 0 keeps the MM/yy format, while the other positions use dd/MM/yyyy;
            // position 1 also drops rows dated before one year ago.
            List<String> rows = expected(player("1001"), i == 0 ? "MM/yy" : "dd/MM/yyyy", d -> d.optString("tiposcore").matches(types[i])
                    && (i != 1 || !LocalDate.parse(d.optString("date")).isBefore(yearAgo)));
            // Only position 0 is cut to 20 rows; a filtered list must show every matching row.
            assertEquals(i == 0 ? first20(rows) : rows, rows(home, R.id.revision_lista));
        }
    }

    @Test
    public void cardRowOpensPlycardAndHiddenCardShowsNoCardMessage() throws Exception {
        HomeActivity home = openInNewHome("1001");
        // The back end's rows, newest first: 0 has card 70012, 8 card 70014 not to be shown.
        click(home, 0);
        // The tap on row 0 must start a VIEW intent for the plycard page with the row's card id
        // and fed=demo.
        Intent card = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://appx.example/plycard.php?fed=demo&idr=70012&fd=json", card.getAction() + " " + card.getDataString());

        // Tapping row 8 starts no activity and toasts that the card is not available instead.
        click(home, 8);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("La tarjeta de esta vuelta no está disponible.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsPagesShowTheStoredValuesAlsoWithFewHistoryRows() throws Exception {
        HomeActivity home = openInNewHome("1001");
        // Player 1004 has few history rows, so the split into two history charts is also checked
        // with a short history.
        checkStatistics(home, "1001");
        open(home, "1004");
        checkStatistics(home, "1004");
    }

    @Test
    public void arRevisionShowsPlayerHandicapsAndTwentyRowsOnceInBothHomes() throws Exception {
        // Switches to the AR club, whose players open the AR revision screens.
        useClub("demoar");
        // The expected header has the validity date of three days ago and the back end's
        // handicap_st value; the last field is the literal 8.
        String header = "Juan Pérez | Golf del Sur | Vigencia: " + LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " | "
                + ar("3001").getJSONObject("player").getString("handicap_st") + " | 8";
        int[] ids = {R.id.revisionar_nombre, R.id.revisionar_club, R.id.revisionar_vigencia, R.id.revisionar_standar, R.id.revisionar_par};
        // With a null home, openAr builds a standalone RevisionArActivity.
        Activity activity = openAr(null, "3001");
        assertEquals(header, texts(activity, ids));
        assertEquals(arRows("3001"), rows(activity, R.id.revisionar_lista));
        // Player 3002 is opened twice, and the second screen must still list its rows only once.
        openAr(null, "3002");
        assertEquals(arRows("3002"), rows(openAr(null, "3002"), R.id.revisionar_lista));

        // The second half repeats the checks inside a home, on bottom navigation item 2.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        openAr(home, "3001");
        assertEquals(header, texts(home, ids));
        assertEquals(arRows("3001"), rows(home, R.id.revisionar_lista));
        openAr(home, "3002");
        assertEquals(arRows("3002"), rows(openAr(home, "3002"), R.id.revisionar_lista));
    }

    /**
     * The calculator opened from the new home and from the original-UI player screen, followed by
     * input checks.
     */
    @Test
    public void calculatorFromThePlayerInBothHomesShowsPlayingHandicapsAndRefusesABadIndex() throws Exception {
        HomeActivity home = openInNewHome("1004");
        home.findViewById(R.id.jugador_calculador).performClick();
        checkCalculator(startedActivity(CalculadorActivity.class), index("1004", "index_actual"));

        openJugador(OriginalUiJugadorActivity.class, "1001").findViewById(R.id.jugador_calculador).performClick();
        CalculadorActivity calc = startedActivity(CalculadorActivity.class);
        checkCalculator(calc, index("1001", "index_actual"));

        for (String index : new String[]{"", "diez", "10,5", "25.3"}) {
            // Resetting the toast first means that a toast left over from the previous input
            // cannot satisfy the check.
            ShadowToast.reset();
            ((EditText) calc.findViewById(R.id.calculador_index)).setText(index);
            calc.findViewById(R.id.calculador_calcular).performClick();
            idle();
            // The index is the assertion message; the empty text, a word and a comma decimal must
            // each toast the error, while "25.3" must toast nothing.
            assertEquals(index, index.equals("25.3") ? null : "Ingresa un índice numérico", ShadowToast.getTextOfLatestToast());
        }
        // After the accepted index, the screen shows the playing handicaps for 25.3.
        checkCalculator(calc, "25.3");
    }

    @Test
    public void aBadPlayerAnswerLeavesTheStoredPlayerAsItWas() throws Exception {
        HomeActivity home = openInNewHome("1002");
        // The count of stored differentials is taken before the bad answers, so it can be compared
        // after each one.
        int stored = realm().where(Diferential.class).equalTo("player", "1002").findAll().size();
        JSONObject badDate = new JSONObject().put("revision", player("1002"));
        // The second differential's date becomes "ayer", which is not a parseable date; the next
        // answer, "{}", has no revision at all.
        badDate.getJSONObject("revision").getJSONArray("diferenciales").getJSONObject(1).put("date", "ayer");
        plainHttp();
        for (String answer : new String[]{badDate.toString(), "{}"}) {
            try (FaultyServer server = new FaultyServer(200, answer)) {
                HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest("1002"));
                // The call waits until the loading view of the player pager reports that the
                // answer was handled.
                server.awaitAnswer(loadingOf(home.findViewById(R.id.jugador_pager)));
            }
            // A failed parse must not leave a Realm transaction open, and it must not change the
            // stored rows.
            assertFalse(realm().isInTransaction());
            assertEquals(stored, realm().where(Diferential.class).equalTo("player", "1002").findAll().size());
        }
    }

    @Test
    public void aBadArAnswerLeavesTheStoredRevisionAsItWasInBothHomes() throws Exception {
        useClub("demoar");
        JSONObject bad = new JSONObject().put("revision", ar("3002"));
        // The third AR differential loses its "club" key, which makes the whole answer bad.
        bad.getJSONObject("revision").getJSONArray("diferenciales").getJSONObject(2).remove("club");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // A player outside the group, then one with a stored PlayerAr row.
        for (boolean inGroup : new boolean[]{false, true}) {
            // On the second pass a PlayerAr row with key 3002 is created, so the same bad answer
            // is also tried for a player in the group.
            if (inGroup) {
                Realm realm = realm();
                realm.beginTransaction();
                realm.createObject(PlayerAr.class, "3002");
                realm.commitTransaction();
            }
            // The AR revision is first loaded from the real back end, so there are stored rows for
            // the count to protect.
            openAr(null, "3002");
            int stored = realm().where(DiferentialAr.class).equalTo("player", "3002").findAll().size();
            try (FaultyServer server = new FaultyServer(200, bad.toString())) {
                // Each bad answer is fed once to a standalone RevisionArActivity and once to the
                // home page.
                Activity revision = Robolectric.buildActivity(RevisionArActivity.class, new Intent().putExtra("id", "3002")).setup().get();
                server.awaitAnswer(revision.findViewById(R.id.loading));
            }
            try (FaultyServer server = new FaultyServer(200, bad.toString())) {
                HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest("3002"));
                server.awaitAnswer(loadingOf(home.findViewById(R.id.revisionar_lista)));
            }
            assertFalse(realm().isInTransaction());
            assertEquals(stored, realm().where(DiferentialAr.class).equalTo("player", "3002").findAll().size());
        }
    }

    @Test
    public void arRevisionLeftBeforeItsAnswerComesLetsTheAnswerGo() throws Exception {
        useClub("demoar");
        // The activity is only created, and it is destroyed before the answer arrives.
        ActivityController<RevisionArActivity> revision = Robolectric.buildActivity(RevisionArActivity.class, new Intent().putExtra("id", "3002")).create();
        View loading = revision.get().findViewById(R.id.loading);
        revision.destroy();
        // The request must still reach the back end and its answer must still hide the loading
        // view after the destroy.
        waitFor(() -> Backend.requests().contains("GET /json_ar.php?ply=3002") && loading.getVisibility() == View.GONE);
    }

    /** JugadorActivity as the original home opens it: in a build whose original_ui flag is true. */
    public static class OriginalUiJugadorActivity extends JugadorActivity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // A Resources wrapper over the same assets, metrics and configuration, in which
            // original_ui reads as true.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // Every other boolean id is answered by the real resources.
                    return id == R.bool.original_ui || super.getBoolean(id);
                }
            };
        }
    }

    /**
     * Builds the full expected screen text from idx2hcp for the given index and club demo: title,
     * index and button, then one name and playing-handicap pair per tee, for example "… | Calcular
     * | Azul | Hándicap de juego: 12 |".
     */
    private static void checkCalculator(CalculadorActivity calc, String index) throws Exception {
        JSONArray tees = get("http://api.example/idx2hcp.php?index=" + index + "&club=demo").getJSONArray("tees");
        String expected = "Calculadora de hándicap | " + index + " | Calcular |";
        for (int i = 0; i < tees.length(); i++) {
            expected += " " + tees.getJSONObject(i).getString("name") + " | Hándicap de juego: " + tees.getJSONObject(i).getInt("hcp") + " |";
        }
        // The text is copied into a variable that is not reassigned so the lambda can capture it.
        String shows = expected;
        // Compares the calculator's whole decor view text, so any extra or missing view makes the
        // check fail.
        waitFor(() -> screen(calc.getWindow().getDecorView()).equals(shows));
    }

    /**
     * Checks the statistics pages against the player's OnComputado and historico values, with
     * missing keys counted as 0.
     */
    private static void checkStatistics(HomeActivity home, String id) throws Exception {
        JSONObject on = player(id).getJSONObject("OnComputado");
        JSONArray history = player(id).getJSONArray("historico");
        List<Float> indexes = new ArrayList<>();
        // At most 20 history indexes are kept, cast to float to match the values of the chart
        // entries.
        for (int i = 0; i < Math.min(20, history.length()); i++) {
            indexes.add((float) history.getJSONObject(i).getDouble("index"));
        }
        ((ViewPager) home.findViewById(R.id.jugador_pager)).setCurrentItem(1);
        idle();
        List<Float> first = bars(home, R.id.estadisticas_historial_first_chart);
        // The first chart takes up to 10 indexes and the second takes the rest; for example, 14
        // history rows give charts of 10 and 4 bars.
        assertEquals(indexes.subList(0, Math.min(10, indexes.size())), first);
        assertEquals(indexes.subList(first.size(), indexes.size()), bars(home, R.id.estadisticas_historial_second_chart));
        page(home, 1);
        assertEquals(on.optDouble("ScoringAverage", 0) + " | " + on.optDouble("ScoreToPar", 0),
                texts(home, R.id.estadisticas_promedios_average, R.id.estadisticas_promedios_par));
        page(home, 2);
        // AvgTx is shown as a percent with two decimals: 0.12345 becomes Math.round(1234.5) =
        // 1235, then 12.35.
        assertEquals(Math.round(on.optDouble("AvgTx", 0) * 10000) / 100.0 + "", texts(home, R.id.estadisticas_tipos_avgx));
        // The bogey bar of the scores by type, the par 4 bar of the averages.
        assertEquals(Math.round(on.optDouble("BOG", 0) * 10) / 10.0, bars(home, R.id.estadisticas_tipos_chart).get(4), 1e-6);
        page(home, 3);
        assertEquals(on.optDouble("AVG4", 0), bars(home, R.id.estadisticas_avgs_chart).get(1), 1e-6);
        page(home, 4);
        assertEquals(on.optDouble("esc_cant", 0) + " | " + on.optDouble("esc_total", 0),
                texts(home, R.id.estadisticas_control_cant, R.id.estadisticas_control_total));
    }

    private static void page(HomeActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.estadisticas_pager)).setCurrentItem(page);
        idle();
    }

    /**
     * Reads the last value of each entry's stack in the chart's first data set.
     */
    private static List<Float> bars(HomeActivity home, int chart) {
        BarDataSet set = (BarDataSet) ((BarChart) home.findViewById(chart)).getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] stack = set.getEntryForIndex(i).getYVals();
            values.add(stack[stack.length - 1]);
        }
        return values;
    }

    /**
     * Launches a home, switches its bottom navigation to item 2 and opens the given player there.
     */
    private static HomeActivity openInNewHome(String id) {
        HomeActivity home = launchHome();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        idle();
        open(home, id);
        return home;
    }

    /**
     * Starts the given player activity with the player id extra and waits until its pager is
     * shown.
     */
    private static Activity openJugador(Class<? extends JugadorActivity> type, String id) {
        Activity jugador = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> jugador.findViewById(R.id.jugador_pager).isShown());
        return jugador;
    }

    private static void open(HomeActivity home, String id) {
        HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(id));
        waitFor(() -> home.findViewById(R.id.jugador_pager).isShown());
    }

    /** An AR player in RevisionArActivity, or in the given home's player page. */
    private static Activity openAr(HomeActivity home, String id) {
        // A null home means a new RevisionArActivity that receives the player id through its
        // intent extra.
        Activity activity = home != null ? home
                : Robolectric.buildActivity(RevisionArActivity.class, new Intent().putExtra("id", id)).setup().get();
        idle();
        // Inside a home, the player is chosen through the bus instead of through an extra.
        if (home != null) {
            HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(id));
        }
        RecyclerView list = activity.findViewById(R.id.revisionar_lista);
        // The wait lasts until the list is shown and has an adapter, so rows() can read it right
        // away.
        waitFor(() -> list.isShown() && list.getAdapter() != null);
        return activity;
    }

    private static List<String> arRows(String id) throws Exception {
        return first20(expected(ar(id), "dd/MM/yyyy", d -> true));
    }

    /**
     * Lists shorter than 20 are returned whole.
     */
    private static List<String> first20(List<String> rows) {
        return rows.subList(0, Math.min(20, rows.size()));
    }

    /**
     * Builds one expected row per differential that passes the test, for example "… | CR 130/71.2
     * | 85 | 12.4* |". The CR part is present only when there is a slope, and "*" is added when
     * is_used is "S" or "*".
     */
    private static List<String> expected(JSONObject revision, String pattern, Predicate<JSONObject> test) throws Exception {
        JSONArray difs = revision.getJSONArray("diferenciales");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < difs.length(); i++) {
            JSONObject d = difs.getJSONObject(i);
            if (test.test(d)) {
                rows.add(LocalDate.parse(d.getString("date")).format(DateTimeFormatter.ofPattern(pattern))
                        + (d.has("slope") ? " | CR " + d.getInt("slope") + "/" + d.getDouble("rating") : "") + " | " + d.getInt("score")
                        + " | " + d.getString("dif") + (d.getString("is_used").matches("[S*]") ? "*" : "") + " |");
            }
        }
        return rows;
    }

    /**
     * Every adapter position is bound, so rows that are off screen are counted as well.
     */
    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(screen(row(list, i).itemView));
        }
        return rows;
    }

    /**
     * Creates and binds a fresh holder of the position's view type, which does not depend on what
     * the RecyclerView has laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * The toast is reset so that the latest toast can only come from this tap.
     */
    private static void click(Activity activity, int position) {
        ShadowToast.reset();
        row(activity.findViewById(R.id.revision_lista), position).itemView.performClick();
        idle();
    }

    private static String texts(Activity activity, int... ids) {
        String texts = "";
        for (int id : ids) {
            texts += " | " + ((TextView) activity.findViewById(id)).getText();
        }
        // Each text was prefixed with " | ", so the first three characters are dropped.
        return texts.substring(3);
    }

    private static String index(String id, String key) throws Exception {
        return String.valueOf((float) player(id).getJSONObject("player").getDouble(key));
    }

    /**
     * The player revision is read over https and the AR revision over http.
     */
    private static JSONObject player(String id) throws Exception {
        return get("https://api.example/playerdata.php?j=" + id).getJSONObject("revision");
    }

    private static JSONObject ar(String id) throws Exception {
        return get("http://api.example/json_ar.php?ply=" + id).getJSONObject("revision");
    }

    private static JSONObject get(String url) throws Exception {
        // Reads the whole body as UTF-8 and parses it as a single JSON object.
        return new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    private static void idle() {
        // Runs every task that is due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
