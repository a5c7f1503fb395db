/*
 * Shows one player's handicap detail: a header with name and club, a sponsor web banner, a
 * calculator shortcut and a two-page pager with revision and statistics pages. A player is
 * selected through a HandicapBus player click or through the request saved earlier in the fragment
 * arguments. showPlayer stores the player's id, blanks the header and picks one of two loaders,
 * depending on whether a Jugador row for that id is already in Realm. Both loaders call the same
 * player-data URL and, on success, write the player, its differentials, history and computed
 * online summary into Realm in one write transaction, then rebuild the pager so its pages read the
 * new rows. The Realm instance, the views and the bus subscription live from onCreateView to
 * onDestroyView, and the response callbacks drop answers that arrive once the view is gone or
 * another player has been chosen.
 */
package com.solrenor.ui.handicap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrenor.CalculadorActivity;
import com.solrenor.EstadisticasFragment;
import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Diferential;
import com.solrenor.Models.Historic;
import com.solrenor.Models.Jugador;
import com.solrenor.Models.Online;
import com.solrenor.Models.Player;
import com.solrenor.R;
import com.solrenor.RevisionFragment;
import com.solrenor.utils.Utilities;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selected player's id, index and names so that the bus event, the HTTP callbacks, the
 * calculator click and the pager adapter share them. Every Realm write for a player happens in one
 * of the two loaders. The pages read what those loaders committed, using the id this fragment
 * hands them.
 */
public class FullPlayerFragment extends Fragment {
    /**
     * Created once for each fragment instance. onDestroyView only clears it and never disposes it,
     * so the same container accepts the new bus subscription when the view is built again. A
     * disposed CompositeDisposable would dispose anything added to it at once.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    ViewPager pager;
    TabLayout tabLayout;
    ConstraintLayout calculador;
    ImageView background;
    /**
     * Opened in onCreateView and closed in onDestroyView. Every query and write transaction in the
     * loaders and in the key helpers runs on this instance, so they may run only while the view
     * exists, which is what the onSuccess guards check.
     */
    Realm realm;
    ProgressBar loading;
    /**
     * Id of the player currently shown. Only showPlayer writes it. Each loader copies it before
     * sending its request and compares the copy when the response arrives, and the pager adapter
     * reads it whenever it builds a page.
     */
    String id;
    TextView club, apellido;
    /**
     * Index from the last successful response. It is boxed, so it stays null until a response
     * arrives, and the calculator click passes it on unchanged.
     */
    Float idx;
    Config config;
    /**
     * Set by showPlayer and cleared only just before a loader commits. While it is set, the
     * calculator click only shows a toast. A failed, dropped or cancelled load leaves it set until
     * a later load for any player succeeds.
     */
    boolean isLoading;
    /**
     * Name and last name from the last successful response, kept for the calculator request. The
     * header line is built from the same two values in upper and mixed case.
     */
    private String playerName;
    private String playerLastName;
    /**
     * First Configuration row in Realm, read once per view. It supplies the sponsor banner URL,
     * the header tint colour and the player-data URL that both loaders call.
     */
    Configuration configuration;

    /**
     * Gives every instance an empty arguments Bundle, so getArguments() is never null in
     * onCreateView and the bus callback can store the selected player in it. The fragment keeps
     * the Bundle, so the last selection is shown again when the view is recreated.
     */
    public FullPlayerFragment() {
        setArguments(new Bundle());

    }

    /**
     * Factory with no parameters. The player arrives later, through HandicapBus or through the
     * arguments the subscription fills in, not through arguments set here.
     */
    public static FullPlayerFragment newInstance() {
        return new FullPlayerFragment();
    }

    /**
     * Builds the view, opens Realm and reads the configuration first, because the banner, the tint
     * and both loaders depend on it. It then wires the calculator click and subscribes to player
     * clicks. If an earlier selection is stored in the arguments, it loads that player straight
     * away, before the tabs are linked to the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Each onCreateView opens its own Realm instance and onDestroyView closes it, so opens and
        // closes stay balanced across view recreation.
        realm = Realm.getDefaultInstance();
        config = new Config();
        // findFirst returns null when no Configuration row exists, and the lines below dereference
        // the result, so a Configuration row must be stored before this fragment is shown.
        configuration =realm.where(Configuration.class).findFirst();
        WebView wvHeader = view.findViewById(R.id.wv_header);
        // A null sponsor URL hides the banner. Any other value is loaded into the WebView and the
        // banner is made visible.
        if (configuration.getSponsorHandicapUrl() == null) {
            wvHeader.setVisibility(View.GONE);
        } else {
            // Loaded once per view creation. The banner is not reloaded when the selected player
            // changes.
            wvHeader.loadUrl(configuration.getSponsorHandicapUrl());
            wvHeader.setVisibility(View.VISIBLE);
        }
        // The spinner is shown and hidden by the request handlers' onStart and onFinish, not by
        // showPlayer.
        loading = view.findViewById(R.id.loading);
        apellido = view.findViewById(R.id.jugador_apellido);
        background = view.findViewById(R.id.jugador_calculador_background);
        club = view.findViewById(R.id.jugador_club);
        calculador = view.findViewById(R.id.jugador_calculador);
        tabLayout = view.findViewById(R.id.jugador_tap);
        pager = view.findViewById(R.id.jugador_pager);

        // Read from the assets folder on every view creation. createFromAsset throws when the
        // asset is missing, so the font file must ship with the app.
        Typeface centuryGothic = Typeface.createFromAsset(getContext().getAssets(), "fonts/century.ttf");
        apellido.setTypeface(centuryGothic);
        club.setTypeface(centuryGothic);
        // parseColor accepts #RRGGBB, #AARRGGBB or a colour name and throws
        // IllegalArgumentException for anything else, so the configured colour must be in one of
        // those forms. With PorterDuff SRC the filter colour replaces the image's own pixels, so
        // the background shows as a solid block of the configured colour.
        background.setColorFilter(Color.parseColor(configuration.getColor()), PorterDuff.Mode.SRC);

        // Blocked while a load is in progress, so the calculator never receives the index of the
        // previously shown player. The original_ui boolean resource chooses between opening
        // CalculadorActivity with the index as an extra and publishing a CalculatorRequest on the
        // bus for another screen to handle.
        calculador.setOnClickListener(v -> {
            // isLoading is set in showPlayer and cleared only on a committed load, so a click
            // during a request, or after a failed one, ends here.
            if (isLoading) {
                Toast.makeText(getContext(), "Espera", Toast.LENGTH_SHORT).show();
                return;
            }
            // Before any player has loaded, isLoading is false and idx is null, so either branch
            // passes a null index.
            if (getContext().getResources().getBoolean(R.bool.original_ui)) {
                Intent intent = new Intent(getActivity(), CalculadorActivity.class);
                // Only the index goes to the activity, under the key index, as a Float. The bus
                // request also carries the id, both names and the club text shown in the header.
                intent.putExtra("index", idx);
                startActivity(intent);
            } else {
                // The fifth argument is passed as an empty string. The club comes from the header
                // TextView, so it is whatever the last successful load wrote there.
                HandicapBus.publishCalculatorRequest(
                        new HandicapBus.CalculatorRequest(id, idx, playerName, playerLastName, "", club.getText().toString())
                );
            }
        });

        // Each player click is stored in the arguments before it is shown, so a later onCreateView
        // shows the same player again. The cast at the restore below requires PlayerRequest to be
        // Serializable. onDestroyView clears the disposable, so clicks made while the view is gone
        // are not received.
        subscriptions.add(HandicapBus.getPlayerClicks()
                .subscribe(playerRequest -> {
                    // The key player is shared with the restore check below; changing it in one
                    // place and not the other loses the saved selection.
                    getArguments().putSerializable("player", playerRequest);
                    showPlayer(playerRequest);
                }));

        // Restores the selection saved by the subscription above, whether it came from this view
        // or from an earlier view of the same fragment instance.
        if (getArguments().containsKey("player")) {
            showPlayer((HandicapBus.PlayerRequest) getArguments().getSerializable("player"));
        }

        // Links the tabs to the pager. The tab titles come from the adapter's getPageTitle once a
        // loader has set an adapter.
        tabLayout.setupWithViewPager(pager);

        return view;
    }

    /**
     * Runs on every teardown of the view, not only when the fragment is destroyed for good. The
     * arguments and the subscriptions container outlive it and are reused by the next
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point the views and the Realm are gone. Response callbacks check that the
        // view still exists before touching them.
        realm.close();
        // The check always passes here, because the container is only ever cleared. clear()
        // disposes the bus subscription and keeps the container open for the next view.
        if (!subscriptions.isDisposed()) {
            subscriptions.clear();
        }
    }

    /**
     * Entry point for every selection. The order matters. id is set first, so the response guards
     * and the pager pages see the new player. isLoading is raised before the request, so the
     * calculator waits. The header is blanked and the pager hidden until a response arrives. An
     * existing Jugador row sends the load through getDetalleEdit, which replaces that row's child
     * rows; otherwise getDetalleHcpAsocDir creates the row.
     */
    private void showPlayer(HandicapBus.PlayerRequest playerRequest) {
        // Replacing id here is what makes any response still in flight for the previous player
        // fail its requested.equals(id) check.
        id = playerRequest.playerId;
        isLoading = true;
        clear();
        // Only decides which loader runs; the object itself is not used further. getDetalleEdit
        // looks the row up again inside its own transaction.
        Jugador jugador = realm.where(Jugador.class).equalTo("id", id).findFirst();
        if (jugador != null) {
            getDetalleEdit();
        } else {
            getDetalleHcpAsocDir();
        }
        // getTabAt returns null while the pager has no adapter, as on the first selection before
        // any load has succeeded, hence the check. Otherwise the revision tab is selected for each
        // new player.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Only hides the pager and does not remove its adapter, so the old pages stay attached until a
     * loader replaces the adapter.
     */
    private void clear() {
        apellido.setText("");
        club.setText("");
        pager.setVisibility(View.GONE);
    }

    /**
     * Refreshes a player already stored in Realm. It requests the player data with the id as
     * parameter j. Then, inside one transaction, it deletes the player's old differentials,
     * history and online summary and writes the new ones. It keeps the existing Jugador row and
     * overwrites its fields, so a field the response does not set stays as it was.
     */
    void getDetalleEdit() {
        // The answer counts only while this player is still the one selected.
        final String requested = id;
        // The client comes from Utilities. The request is asynchronous and its handler methods run
        // later, possibly after the fragment's state has changed.
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        // The only parameter is j, carrying the player id; getDetalleHcpAsocDir sends the same
        // one.
        RequestParams params = new RequestParams();
        params.put("j", id);
        // Both loaders use this same URL, so the response shape parsed below is the same on both
        // paths.
        String url = configuration.getPlayerdata_url();
        Log.e("url",url);
        client.get(url, params, new AsyncHttpResponseHandler() {

            // Shows the spinner when the request starts. onFinish hides it again after either
            // onSuccess or onFailure.
            @Override
            public void onStart() {
                super.onStart();
                loading.setVisibility(View.VISIBLE);
            }

            // Called after onSuccess or onFailure has returned, so the spinner stays up for the
            // whole parse and Realm write.
            @Override
            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the fragment has been detached, after its view was
                // destroyed or after another player was selected. The views, the Realm, the activity
                // and getString() in the pager adapter are only usable while the view exists.
                if (isAdded() && getView() != null && requested.equals(id)) {
                    // A JSONException from a missing key or a wrong type, or any other exception
                    // such as a NumberFormatException from a field's text, ends the parse. The
                    // four top-level parts are read before the transaction opens, so a response
                    // lacking one of them changes nothing in Realm.
                    try {
                        // Decodes the body with the platform default charset. The whole response
                        // is one JSON object whose revision member holds everything read below.
                        JSONObject object = new JSONObject(new String(responseBody));
                        // revision must contain the object player, the arrays diferenciales and
                        // historico, and the object OnComputado; each get call throws if its
                        // member is missing or has another type.
                        JSONObject revision = object.getJSONObject("revision");
                        JSONObject player = revision.getJSONObject("player");
                        JSONArray diferenciales = revision.getJSONArray("diferenciales");
                        // OnComputado is required even though it only feeds the single Online
                        // summary row at the end.
                        JSONObject onComputado = revision.getJSONObject("OnComputado");
                        JSONArray historico = revision.getJSONArray("historico");
                        Log.d("res", object.toString());

                        // Every Realm change from here to the commit belongs to one transaction.
                        // The header texts set just below are not part of it and stay set even if
                        // the transaction is cancelled later.
                        realm.beginTransaction();
                        // Name and LastName are required; the header shows the last name
                        // upper-cased followed by the name.
                        playerName = player.getString("Name");
                        playerLastName = player.getString("LastName");
                        apellido.setText(String.format("%s %s",
                                playerLastName.toUpperCase(), playerName));
                        club.setText(player.getString("Club"));
                        // The row found by showPlayer is looked up again by the same id, here
                        // inside the transaction, and is then updated field by field.
                        Jugador jugador = realm.where(Jugador.class).equalTo("id", id).findFirst();

                        // Every Diferential and Historic row tagged with this player id is removed
                        // before new rows are created, so after the commit the tables hold exactly
                        // this response's rows for the player. Deleting first also lets the key
                        // helpers reuse freed ids. If this player's rows held ids 40 and 41 and
                        // the highest remaining id is 39, the first new Diferential gets 40.
                        RealmResults<Diferential> rowsOldDiferenciales = realm.where(Diferential.class).equalTo("player", id).findAll();
                        RealmResults<Historic> rowsOldHistoricos = realm.where(Historic.class).equalTo("player", id).findAll();

                        // The deletes belong to the open transaction, so a failure later in the
                        // parse brings these rows back when the transaction is cancelled.
                        rowsOldDiferenciales.deleteAllFromRealm();
                        rowsOldHistoricos.deleteAllFromRealm();
                        // getDouble accepts a number or numeric text. The cast to float and
                        // String.valueOf then store, for example, 12.3 as the text 12.3 on both
                        // Player and Jugador, and the same float stays in idx for the calculator.
                        idx = (float) player.getDouble("index_actual");

                        // Player rows are a separate table from Jugador. When a Player row exists
                        // for this id, its index is kept in step with the new value; when none
                        // exists, nothing is created.
                        Player playerRow = realm.where(Player.class).equalTo("id", id).findFirst();

                        if (playerRow != null) {
                            playerRow.setIndex(String.valueOf(idx));
                            realm.copyToRealmOrUpdate(playerRow);
                        }

                        // Removes the previous online summary row, so the Jugador does not keep it
                        // alongside the new one. The new summary is created and linked near the
                        // end of the parse.
                        if (jugador.getOnline() != null) {
                            jugador.getOnline().deleteFromRealm();
                        }

                        // Stored as text, in the same float form as on the Player row.
                        jugador.setIndex(String.valueOf(idx));

                        // A missing or non-numeric index_low leaves the stored IndexLow unchanged
                        // instead of stopping the load.
                        try {
                            jugador.setIndexLow(String.valueOf((float) player.getDouble("index_low")));
                        } catch (JSONException e) {
                            // index_low is optional
                        }

                        // Overwrites name, last name, penalty, expiry, club and the two message
                        // fields. Each of those keys is required, and a missing one stops the
                        // whole transaction.
                        setJugadorFromPlayer(jugador, player);

                        // One Diferential row per array element. An empty array creates none,
                        // which leaves the player with no differentials, because the old ones were
                        // deleted above.
                        for (int i = 0; i < diferenciales.length(); i++) {
                            // getNextKeyDiferential queries the highest id inside this open
                            // transaction, so it sees the rows created in earlier iterations, and
                            // each new row gets the next id. With a table maximum of 57,
                            // iterations 0, 1 and 2 get 58, 59 and 60.
                            Diferential poco = realm.createObject(Diferential.class, getNextKeyDiferential());
                            // date must be ISO text of the form yyyy-MM-dd. LocalDate.parse throws
                            // IllegalArgumentException otherwise, and the generic catch handles
                            // that like any other failure.
                            LocalDate idrev = LocalDate.parse(diferenciales.getJSONObject(i).getString("date"));
                            // Each numeric field below follows the same rule. The key must be
                            // present, an empty text gives 0, and any other value is read as text
                            // and parsed. For example 2.5 gives 2.5, a JSON number 3 is read as
                            // the text 3 and gives 3.0, and text that is not a number throws
                            // NumberFormatException, which ends the parse.
                            double ALB = 0;
                            if (diferenciales.getJSONObject(i).getString("ALB") != null && !diferenciales.getJSONObject(i).getString("ALB").equals("")) {
                                ALB = Double.parseDouble(diferenciales.getJSONObject(i).getString("ALB"));
                            }
                            double AVG3 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG3") != null && !diferenciales.getJSONObject(i).getString("AVG3").equals("")) {
                                AVG3 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG3"));
                            }

                            double AVG4 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG4") != null && !diferenciales.getJSONObject(i).getString("AVG4").equals("")) {
                                AVG4 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG4"));
                            }

                            double AvgTx = 0;
                            if (diferenciales.getJSONObject(i).getString("AvgTx") != null && !diferenciales.getJSONObject(i).getString("AvgTx").equals("")) {
                                AvgTx = Double.parseDouble(diferenciales.getJSONObject(i).getString("AvgTx"));
                            }

                            double AVG5 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG5") != null && !diferenciales.getJSONObject(i).getString("AVG5").equals("")) {
                                AVG5 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG5"));
                            }
                            double BIR = 0;
                            if (diferenciales.getJSONObject(i).getString("BIR") != null && !diferenciales.getJSONObject(i).getString("BIR").equals("")) {
                                BIR = Double.parseDouble(diferenciales.getJSONObject(i).getString("BIR"));
                            }
                            double BOG = 0;
                            if (diferenciales.getJSONObject(i).getString("BOG") != null && !diferenciales.getJSONObject(i).getString("BOG").equals("")) {
                                BOG = Double.parseDouble(diferenciales.getJSONObject(i).getString("BOG"));
                            }
                            double DBG = 0;
                            if (diferenciales.getJSONObject(i).getString("DBG") != null && !diferenciales.getJSONObject(i).getString("DBG").equals("")) {
                                DBG = Double.parseDouble(diferenciales.getJSONObject(i).getString("DBG"));
                            }
                            double EAG = 0;
                            if (diferenciales.getJSONObject(i).getString("EAG") != null && !diferenciales.getJSONObject(i).getString("EAG").equals("")) {
                                EAG = Double.parseDouble(diferenciales.getJSONObject(i).getString("EAG"));
                            }
                            double esc_cant = 0;
                            if (diferenciales.getJSONObject(i).getString("esc_cant") != null && !diferenciales.getJSONObject(i).getString("esc_cant").equals("")) {
                                esc_cant = Double.parseDouble(diferenciales.getJSONObject(i).getString("esc_cant"));
                            }
                            double esc_total = 0;
                            if (diferenciales.getJSONObject(i).getString("esc_total") != null && !diferenciales.getJSONObject(i).getString("esc_total").equals("")) {
                                esc_total = Double.parseDouble(diferenciales.getJSONObject(i).getString("esc_total"));
                            }

                            double OTH = 0;
                            if (diferenciales.getJSONObject(i).getString("OTH") != null && !diferenciales.getJSONObject(i).getString("OTH").equals("")) {
                                OTH = Double.parseDouble(diferenciales.getJSONObject(i).getString("OTH"));
                            }
                            double PAR = 0;
                            if (diferenciales.getJSONObject(i).getString("PAR") != null && !diferenciales.getJSONObject(i).getString("PAR").equals("")) {
                                PAR = Double.parseDouble(diferenciales.getJSONObject(i).getString("PAR"));
                            }
                            // par and PAR are separate keys, because JSON keys are case-sensitive.
                            // Each is read on its own and stored through its own setter, setPar
                            // and setPAR.
                            double par = 0;
                            if (diferenciales.getJSONObject(i).getString("par") != null && !diferenciales.getJSONObject(i).getString("par").equals("")) {
                                par = Double.parseDouble(diferenciales.getJSONObject(i).getString("par"));
                            }
                            double ScoreToPar = 0;
                            if (diferenciales.getJSONObject(i).getString("ScoreToPar") != null && !diferenciales.getJSONObject(i).getString("ScoreToPar").equals("")) {
                                ScoreToPar = Double.parseDouble(diferenciales.getJSONObject(i).getString("ScoreToPar"));
                            }
                            // dif uses the same rule, so an empty dif is stored as 0, just as a
                            // real zero would be.
                            double dif = 0;
                            if (diferenciales.getJSONObject(i).getString("dif") != null && !diferenciales.getJSONObject(i).getString("dif").equals("")) {
                                dif = Double.parseDouble(diferenciales.getJSONObject(i).getString("dif"));
                            }

                            // c01 to c18 are eighteen keys read with the same rule. Each value
                            // lands in the matching setC01 to setC18 call below, so adding or
                            // renaming a key needs a change in both places, and in
                            // getDetalleHcpAsocDir as well.
                            double c01 = 0;
                            if (diferenciales.getJSONObject(i).getString("c01") != null && !diferenciales.getJSONObject(i).getString("c01").equals("")) {
                                c01 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c01"));
                            }
                            double c02 = 0;
                            if (diferenciales.getJSONObject(i).getString("c02") != null && !diferenciales.getJSONObject(i).getString("c02").equals("")) {
                                c02 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c02"));
                            }
                            double c03 = 0;
                            if (diferenciales.getJSONObject(i).getString("c03") != null && !diferenciales.getJSONObject(i).getString("c03").equals("")) {
                                c03 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c03"));
                            }
                            double c04 = 0;
                            if (diferenciales.getJSONObject(i).getString("c04") != null && !diferenciales.getJSONObject(i).getString("c04").equals("")) {
                                c04 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c04"));
                            }
                            double c05 = 0;
                            if (diferenciales.getJSONObject(i).getString("c05") != null && !diferenciales.getJSONObject(i).getString("c05").equals("")) {
                                c05 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c05"));
                            }
                            double c06 = 0;
                            if (diferenciales.getJSONObject(i).getString("c06") != null && !diferenciales.getJSONObject(i).getString("c06").equals("")) {
                                c06 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c06"));
                            }
                            double c07 = 0;
                            if (diferenciales.getJSONObject(i).getString("c07") != null && !diferenciales.getJSONObject(i).getString("c07").equals("")) {
                                c07 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c07"));
                            }
                            double c08 = 0;
                            if (diferenciales.getJSONObject(i).getString("c08") != null && !diferenciales.getJSONObject(i).getString("c08").equals("")) {
                                c08 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c08"));
                            }
                            double c09 = 0;
                            if (diferenciales.getJSONObject(i).getString("c09") != null && !diferenciales.getJSONObject(i).getString("c09").equals("")) {
                                c09 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c09"));
                            }

                            double c10 = 0;
                            if (diferenciales.getJSONObject(i).getString("c10") != null && !diferenciales.getJSONObject(i).getString("c10").equals("")) {
                                c10 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c10"));
                            }

                            double c11 = 0;
                            if (diferenciales.getJSONObject(i).getString("c11") != null && !diferenciales.getJSONObject(i).getString("c11").equals("")) {
                                c11 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c11"));
                            }

                            double c12 = 0;
                            if (diferenciales.getJSONObject(i).getString("c12") != null && !diferenciales.getJSONObject(i).getString("c12").equals("")) {
                                c12 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c12"));
                            }

                            double c13 = 0;
                            if (diferenciales.getJSONObject(i).getString("c13") != null && !diferenciales.getJSONObject(i).getString("c13").equals("")) {
                                c13 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c13"));
                            }

                            double c14 = 0;
                            if (diferenciales.getJSONObject(i).getString("c14") != null && !diferenciales.getJSONObject(i).getString("c14").equals("")) {
                                c14 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c14"));
                            }

                            double c15 = 0;
                            if (diferenciales.getJSONObject(i).getString("c15") != null && !diferenciales.getJSONObject(i).getString("c15").equals("")) {
                                c15 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c15"));
                            }

                            double c16 = 0;
                            if (diferenciales.getJSONObject(i).getString("c16") != null && !diferenciales.getJSONObject(i).getString("c16").equals("")) {
                                c16 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c16"));
                            }

                            double c17 = 0;
                            if (diferenciales.getJSONObject(i).getString("c17") != null && !diferenciales.getJSONObject(i).getString("c17").equals("")) {
                                c17 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c17"));
                            }

                            double c18 = 0;
                            if (diferenciales.getJSONObject(i).getString("c18") != null && !diferenciales.getJSONObject(i).getString("c18").equals("")) {
                                c18 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c18"));
                            }

                            // H101 to H118, and CE101 to CE118 after them, follow the same
                            // pattern: eighteen keys each, every one required in every element of
                            // the array.
                            double H101 = 0;
                            if (diferenciales.getJSONObject(i).getString("H101") != null && !diferenciales.getJSONObject(i).getString("H101").equals("")) {
                                H101 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H101"));
                            }

                            double H102 = 0;
                            if (diferenciales.getJSONObject(i).getString("H102") != null && !diferenciales.getJSONObject(i).getString("H102").equals("")) {
                                H102 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H102"));
                            }

                            double H103 = 0;
                            if (diferenciales.getJSONObject(i).getString("H103") != null && !diferenciales.getJSONObject(i).getString("H103").equals("")) {
                                H103 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H103"));
                            }

                            double H104 = 0;
                            if (diferenciales.getJSONObject(i).getString("H104") != null && !diferenciales.getJSONObject(i).getString("H104").equals("")) {
                                H104 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H104"));
                            }

                            double H105 = 0;
                            if (diferenciales.getJSONObject(i).getString("H105") != null && !diferenciales.getJSONObject(i).getString("H105").equals("")) {
                                H105 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H105"));
                            }

                            double H106 = 0;
                            if (diferenciales.getJSONObject(i).getString("H106") != null && !diferenciales.getJSONObject(i).getString("H106").equals("")) {
                                H106 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H106"));
                            }

                            double H107 = 0;
                            if (diferenciales.getJSONObject(i).getString("H107") != null && !diferenciales.getJSONObject(i).getString("H107").equals("")) {
                                H107 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H107"));
                            }

                            double H108 = 0;
                            if (diferenciales.getJSONObject(i).getString("H108") != null && !diferenciales.getJSONObject(i).getString("H108").equals("")) {
                                H108 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H108"));
                            }

                            double H109 = 0;
                            if (diferenciales.getJSONObject(i).getString("H109") != null && !diferenciales.getJSONObject(i).getString("H109").equals("")) {
                                H109 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H109"));
                            }

                            double H110 = 0;
                            if (diferenciales.getJSONObject(i).getString("H110") != null && !diferenciales.getJSONObject(i).getString("H110").equals("")) {
                                H110 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H110"));
                            }

                            double H111 = 0;
                            if (diferenciales.getJSONObject(i).getString("H111") != null && !diferenciales.getJSONObject(i).getString("H111").equals("")) {
                                H111 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H111"));
                            }

                            double H112 = 0;
                            if (diferenciales.getJSONObject(i).getString("H112") != null && !diferenciales.getJSONObject(i).getString("H112").equals("")) {
                                H112 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H112"));
                            }

                            double H113 = 0;
                            if (diferenciales.getJSONObject(i).getString("H113") != null && !diferenciales.getJSONObject(i).getString("H113").equals("")) {
                                H113= Double.parseDouble(diferenciales.getJSONObject(i).getString("H113"));
                            }

                            double H114 = 0;
                            if (diferenciales.getJSONObject(i).getString("H114") != null && !diferenciales.getJSONObject(i).getString("H114").equals("")) {
                                H114 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H114"));
                            }

                            double H115 = 0;
                            if (diferenciales.getJSONObject(i).getString("H115") != null && !diferenciales.getJSONObject(i).getString("H115").equals("")) {
                                H115 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H115"));
                            }

                            double H116 = 0;
                            if (diferenciales.getJSONObject(i).getString("H116") != null && !diferenciales.getJSONObject(i).getString("H116").equals("")) {
                                H116 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H116"));
                            }

                            double H117 = 0;
                            if (diferenciales.getJSONObject(i).getString("H117") != null && !diferenciales.getJSONObject(i).getString("H117").equals("")) {
                                H117 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H117"));
                            }

                            double H118 = 0;
                            if (diferenciales.getJSONObject(i).getString("H118") != null && !diferenciales.getJSONObject(i).getString("H118").equals("")) {
                                H118 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H118"));
                            }

                            // The CE values are only collected here; they are written to the row
                            // together with all the other fields after the idcard check.
                            double CE101 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE101") != null && !diferenciales.getJSONObject(i).getString("CE101").equals("")) {
                                CE101 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE101"));
                            }

                            double CE102 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE102") != null && !diferenciales.getJSONObject(i).getString("CE102").equals("")) {
                                CE102 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE102"));
                            }

                            double CE103 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE103") != null && !diferenciales.getJSONObject(i).getString("CE103").equals("")) {
                                CE103 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE103"));
                            }

                            double CE104 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE104") != null && !diferenciales.getJSONObject(i).getString("CE104").equals("")) {
                                CE104 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE104"));
                            }

                            double CE105 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE105") != null && !diferenciales.getJSONObject(i).getString("CE105").equals("")) {
                                CE105 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE105"));
                            }

                            double CE106 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE106") != null && !diferenciales.getJSONObject(i).getString("CE106").equals("")) {
                                CE106 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE106"));
                            }

                            double CE107 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE107") != null && !diferenciales.getJSONObject(i).getString("CE107").equals("")) {
                                CE107 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE107"));
                            }

                            double CE108 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE108") != null && !diferenciales.getJSONObject(i).getString("CE108").equals("")) {
                                CE108 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE108"));
                            }

                            double CE109 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE109") != null && !diferenciales.getJSONObject(i).getString("CE109").equals("")) {
                                CE109 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE109"));
                            }

                            double CE110 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE110") != null && !diferenciales.getJSONObject(i).getString("CE110").equals("")) {
                                CE110 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE110"));
                            }

                            double CE111 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE111") != null && !diferenciales.getJSONObject(i).getString("CE111").equals("")) {
                                CE111 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE111"));
                            }

                            double CE112 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE112") != null && !diferenciales.getJSONObject(i).getString("CE112").equals("")) {
                                CE112 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE112"));
                            }

                            double CE113 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE113") != null && !diferenciales.getJSONObject(i).getString("CE113").equals("")) {
                                CE113 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE113"));
                            }

                            double CE114 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE114") != null && !diferenciales.getJSONObject(i).getString("CE114").equals("")) {
                                CE114 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE114"));
                            }

                            double CE115 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE115") != null && !diferenciales.getJSONObject(i).getString("CE115").equals("")) {
                                CE115 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE115"));
                            }

                            double CE116 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE116") != null && !diferenciales.getJSONObject(i).getString("CE116").equals("")) {
                                CE116 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE116"));
                            }

                            double CE117 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE117") != null && !diferenciales.getJSONObject(i).getString("CE117").equals("")) {
                                CE117 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE117"));
                            }

                            double CE118 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE118") != null && !diferenciales.getJSONObject(i).getString("CE118").equals("")) {
                                CE118 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE118"));
                            }

                            // isNull is true both for a missing key and for a JSON null, so in
                            // either case the Diferential keeps its default idCard. Any other
                            // value must be readable as a long.
                            if (!diferenciales.getJSONObject(i).isNull("idcard")) {
                                poco.setIdCard(diferenciales.getJSONObject(i).getLong("idcard"));
                            }

                            poco.setALB(ALB);
                            poco.setAVG3(AVG3);
                            poco.setAVG4(AVG4);
                            poco.setAVG5(AVG5);
                            poco.setAvgTx(AvgTx);
                            poco.setBIR(BIR);
                            poco.setBOG(BOG);
                            // club, tiposcore and is_used are copied as text, and each of these
                            // keys must be present.
                            poco.setClub(diferenciales.getJSONObject(i).getString("club"));
                            // toDate gives midnight of that day in the device's default time zone.
                            poco.setDate(idrev.toDate());
                            poco.setDBG(DBG);

                            poco.setDif(dif);
                            poco.setEAG(EAG);
                            poco.setEsc_total(esc_total);
                            poco.setTiposcore(diferenciales.getJSONObject(i).getString("tiposcore"));
                            poco.setEsc_cant(esc_cant);
                            // getInt accepts a number or numeric text. A fractional value is
                            // truncated, so 125.7 gives 125.
                            poco.setSlope(diferenciales.getJSONObject(i).getInt("slope"));
                            poco.setIs_used(diferenciales.getJSONObject(i).getString("is_used"));
                            poco.setPar(par);
                            poco.setScoreToPar(ScoreToPar);
                            // score and rating are required and read directly with getDouble,
                            // without the empty-means-zero rule, so an empty text here throws
                            // JSONException.
                            poco.setScore(diferenciales.getJSONObject(i).getDouble("score"));
                            poco.setRating(diferenciales.getJSONObject(i).getDouble("rating"));
                            // Only the exact text N turns the flag off. Any other value, including
                            // a lowercase n, turns it on.
                            poco.setHasShowCard(!diferenciales.getJSONObject(i).getString("show_card").equals("N"));
                            poco.setPAR(PAR);
                            poco.setOTH(OTH);

                            poco.setC01(c01);
                            poco.setC02(c02);
                            poco.setC03(c03);
                            poco.setC04(c04);
                            poco.setC05(c05);
                            poco.setC06(c06);
                            poco.setC07(c07);
                            poco.setC08(c08);
                            poco.setC09(c09);
                            poco.setC10(c10);

                            poco.setC11(c11);
                            poco.setC12(c12);
                            poco.setC13(c13);
                            poco.setC14(c14);
                            poco.setC15(c15);
                            poco.setC16(c16);
                            poco.setC17(c17);
                            poco.setC18(c18);


                            poco.setH101(H101);
                            poco.setH102(H102);
                            poco.setH103(H103);
                            poco.setH104(H104);
                            poco.setH105(H105);
                            poco.setH106(H106);
                            poco.setH107(H107);
                            poco.setH108(H108);
                            poco.setH109(H109);
                            poco.setH110(H110);

                            poco.setH111(H111);
                            poco.setH112(H112);
                            poco.setH113(H113);
                            poco.setH114(H114);
                            poco.setH115(H115);
                            poco.setH116(H116);
                            poco.setH117(H117);
                            poco.setH118(H118);

                            poco.setCE101(CE101);
                            poco.setCE102(CE102);
                            poco.setCE103(CE103);
                            poco.setCE104(CE104);
                            poco.setCE105(CE105);
                            poco.setCE106(CE106);
                            poco.setCE107(CE107);
                            poco.setCE108(CE108);
                            poco.setCE109(CE109);
                            poco.setCE110(CE110);

                            poco.setCE111(CE111);
                            poco.setCE112(CE112);
                            poco.setCE113(CE113);
                            poco.setCE114(CE114);
                            poco.setCE115(CE115);
                            poco.setCE116(CE116);
                            poco.setCE117(CE117);
                            poco.setCE118(CE118);

                            // Tags the row with the player id. This is the column that the
                            // deletion at the top of the next refresh matches on.
                            poco.setPlayer(id);

                        }

                        // History rows are rebuilt the same way, keyed by getNextKeyHistoric, with
                        // idrev parsed as an ISO date like the differential date.
                        for (int i = 0; i < historico.length(); i++) {
                            Historic poco = realm.createObject(Historic.class, getNextKeyHistoric());
                            LocalDate idrev = LocalDate.parse(historico.getJSONObject(i).getString("idrev"));

                            // A missing or non-numeric index is logged and stored as 0, so one bad
                            // history entry does not stop the refresh.
                            double index = 0;
                            try {
                                index = historico.getJSONObject(i).getDouble("index");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // With the fallback above, a history entry whose index failed is
                            // stored with 0, and idrev still has to parse.
                            poco.setIndex(index);
                            poco.setIdrev(idrev.toDate());
                            poco.setPlayer(id);
                        }


                        // Exactly one Online summary is created for each successful response. It
                        // is keyed by getNextKeyOnline and linked to the Jugador below.
                        Online poco = realm.createObject(Online.class, getNextKeyOnline());
                        // Revision is parsed like the other dates. The numeric fields that follow
                        // use the same empty-means-zero rule.
                        LocalDate idrev = LocalDate.parse(onComputado.getString("Revision"));
                        double ALB = 0;
                        if (onComputado.getString("ALB") != null && !onComputado.getString("ALB").equals("")) {
                            ALB = Double.parseDouble(onComputado.getString("ALB"));
                        }
                        double AVG3 = 0;
                        if (onComputado.getString("AVG3") != null && !onComputado.getString("AVG3").equals("")) {
                            AVG3 = Double.parseDouble(onComputado.getString("AVG3"));
                        }

                        double AVG4 = 0;
                        if (onComputado.getString("AVG4") != null && !onComputado.getString("AVG4").equals("")) {
                            AVG4 = Double.parseDouble(onComputado.getString("AVG4"));
                        }

                        double AvgTx = 0;
                        if (onComputado.getString("AvgTx") != null && !onComputado.getString("AvgTx").equals("")) {
                            AvgTx = Double.parseDouble(onComputado.getString("AvgTx"));
                        }

                        double AVG5 = 0;
                        if (onComputado.getString("AVG5") != null && !onComputado.getString("AVG5").equals("")) {
                            AVG5 = Double.parseDouble(onComputado.getString("AVG5"));
                        }
                        double BIR = 0;
                        if (onComputado.getString("BIR") != null && !onComputado.getString("BIR").equals("")) {
                            BIR = Double.parseDouble(onComputado.getString("BIR"));
                        }
                        double BOG = 0;
                        if (onComputado.getString("BOG") != null && !onComputado.getString("BOG").equals("")) {
                            BOG = Double.parseDouble(onComputado.getString("BOG"));
                        }
                        double DBG = 0;
                        if (onComputado.getString("DBG") != null && !onComputado.getString("DBG").equals("")) {
                            DBG = Double.parseDouble(onComputado.getString("DBG"));
                        }
                        double EAG = 0;
                        if (onComputado.getString("EAG") != null && !onComputado.getString("EAG").equals("")) {
                            EAG = Double.parseDouble(onComputado.getString("EAG"));
                        }
                        double esc_cant = 0;
                        if (onComputado.getString("esc_cant") != null && !onComputado.getString("esc_cant").equals("")) {
                            esc_cant = Double.parseDouble(onComputado.getString("esc_cant"));
                        }
                        double esc_total = 0;
                        if (onComputado.getString("esc_total") != null && !onComputado.getString("esc_total").equals("")) {
                            esc_total = Double.parseDouble(onComputado.getString("esc_total"));
                        }

                        double OTH = 0;
                        if (onComputado.getString("OTH") != null && !onComputado.getString("OTH").equals("")) {
                            OTH = Double.parseDouble(onComputado.getString("OTH"));
                        }
                        double PAR = 0;
                        if (onComputado.getString("PAR") != null && !onComputado.getString("PAR").equals("")) {
                            PAR = Double.parseDouble(onComputado.getString("PAR"));
                        }
                        // ScoringAverage appears only in this summary, not in the differential
                        // rows.
                        double ScoringAverage = 0;
                        if (onComputado.getString("ScoringAverage") != null && !onComputado.getString("ScoringAverage").equals("")) {
                            ScoringAverage = Double.parseDouble(onComputado.getString("ScoringAverage"));
                        }
                        double ScoreToPar = 0;
                        if (onComputado.getString("ScoreToPar") != null && !onComputado.getString("ScoreToPar").equals("")) {
                            ScoreToPar = Double.parseDouble(onComputado.getString("ScoreToPar"));
                        }
                        poco.setALB(ALB);
                        poco.setAVG3(AVG3);
                        poco.setAVG4(AVG4);
                        poco.setAVG5(AVG5);
                        poco.setAvgTx(AvgTx);
                        poco.setBIR(BIR);
                        poco.setBOG(BOG);
                        poco.setDBG(DBG);
                        poco.setEAG(EAG);
                        poco.setEsc_cant(esc_cant);
                        poco.setEsc_total(esc_total);
                        poco.setOTH(OTH);
                        poco.setPAR(PAR);
                        poco.setRevision(idrev.toDate());
                        poco.setScoringAverage(ScoringAverage);
                        poco.setScoreToPar(ScoreToPar);
                        // Links the new summary in place of the one deleted earlier. The Jugador
                        // is a managed row, so this change is part of the open transaction.
                        jugador.setOnline(poco);
                        // Jugador was obtained from this Realm inside the transaction, so this
                        // call writes it back under the same primary key rather than adding a
                        // second row.
                        realm.copyToRealmOrUpdate(jugador);
                        // Clearing the adapter first makes the pager drop its current pages. The
                        // new adapter then builds fresh RevisionFragment and EstadisticasFragment
                        // instances, which are handed the id of the new player.
                        pager.setAdapter(null);
                        // As in getDetalleHcpAsocDir, the pages belong to this fragment's child
                        // FragmentManager.
                        pager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
                        // Called again because setupWithViewPager rebuilds the tabs from the new
                        // adapter's page titles.
                        tabLayout.setupWithViewPager(pager);
                        // Reverses the hiding done by clear() in showPlayer; the pager becomes
                        // visible only here, on a successful parse.
                        pager.setVisibility(View.VISIBLE);

                        // Cleared just before the commit. After any earlier failure the flag stays
                        // set and the calculator stays blocked.
                        isLoading = false;
                        realm.commitTransaction();

                    } catch (JSONException e) {
                        // Both catches only log. The cleanup is in finally, so a parse error and
                        // any runtime exception end the same way.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // After an exception the transaction is cancelled, so the rows deleted or
                        // written before the failure are as they were.
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                    }
                }
            }

            // Only logs. onFinish still hides the spinner, but the pager stays hidden and
            // isLoading stays true, so the calculator keeps showing the toast until another load
            // succeeds. No Realm data is touched.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Logs the throwable together with its message.
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    /**
     * Copies the text fields shared by both loaders from the player object onto a managed Jugador,
     * so it must run inside an open write transaction. Each getString throws JSONException on a
     * missing key, which reaches the calling loader and ends its transaction.
     */
    private void setJugadorFromPlayer(Jugador jugador, JSONObject object) throws JSONException {
        jugador.setNombre(object.getString("Name"));
        // Sexo and Status are always set to empty text, whatever the response holds.
        jugador.setSexo("");
        jugador.setStatus("");
        // penalidad, vence, mensaje_adicional and mensaje_nocard are copied as text with no checks
        // or conversion.
        jugador.setPenalty(object.getString("penalidad"));
        jugador.setApellido(object.getString("LastName"));
        jugador.setVence(object.getString("vence"));
        jugador.setClub(object.getString("Club"));
        jugador.setMensajeAdicional(object.getString("mensaje_adicional"));
        jugador.setMensajeNocard(object.getString("mensaje_nocard"));
    }

    /**
     * Loads a player that has no Jugador row yet. It calls the same URL with the same parameter
     * and reads the same JSON shape as getDetalleEdit, but creates the Jugador row with the id as
     * its primary key. Compared with the refresh path, it deletes no earlier rows, a bad history
     * index stops the load instead of becoming 0, and a missing index_low leaves the new row with
     * that field's default.
     */
    void getDetalleHcpAsocDir() {
        // The answer counts only while this player is still the one selected.
        final String requested = id;
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        RequestParams params = new RequestParams();
        params.put("j", id);
        // Same URL and parameter as the refresh path, so the parsing below follows the same
        // structure.
        String url = configuration.getPlayerdata_url();
        client.get(url, params, new AsyncHttpResponseHandler() {

            // Same spinner handling as the refresh path: shown on start and hidden in onFinish
            // after either outcome.
            @Override
            public void onStart() {
                super.onStart();
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Same guard as the refresh path. The response is ignored unless the fragment is
                // attached, its view exists and the response is for the player still selected.
                if (isAdded() && getView() != null && requested.equals(id)) {

                    try {
                        // The top-level members are read before the transaction opens, so a
                        // response missing one of them creates no Jugador row.
                        JSONObject object = new JSONObject(new String(responseBody));
                        JSONObject revision = object.getJSONObject("revision");
                        JSONObject player = revision.getJSONObject("player");
                        JSONArray diferenciales = revision.getJSONArray("diferenciales");
                        JSONObject onComputado = revision.getJSONObject("OnComputado");
                        JSONArray historico = revision.getJSONArray("historico");
                        Log.e("res", object.toString());

                        // Opens the transaction before the Jugador is created, so a failure
                        // anywhere below drops the new row together with its differentials,
                        // history and summary.
                        realm.beginTransaction();
                        // The names and club reach the header before the row is committed, as in
                        // the refresh path.
                        playerName = player.getString("Name");
                        playerLastName = player.getString("LastName");
                        apellido.setText(String.format("%s %s",
                                playerLastName.toUpperCase(), playerName));
                        club.setText(player.getString("Club"));
                        // createObject with a primary key throws if a Jugador with this id already
                        // exists. showPlayer takes this path only when its query found no such
                        // row, and once this transaction commits, later selections of the same
                        // player go through getDetalleEdit.
                        Jugador jugador = realm.createObject(Jugador.class, id);


                        // Same float conversion as the refresh path. The value also reaches the
                        // calculator through idx.
                        idx = (float) player.getDouble("index_actual");

                        // Keeps an existing Player row's index in step with the new value, exactly
                        // as in the refresh path.
                        Player playerRow = realm.where(Player.class).equalTo("id", id).findFirst();

                        if (playerRow != null) {
                            playerRow.setIndex(String.valueOf(idx));
                            realm.copyToRealmOrUpdate(playerRow);
                        }

                        // Stored as text in the same float form as on the Player row.
                        jugador.setIndex(String.valueOf(idx));

                        // When index_low is missing, the new row keeps that field's default value.
                        try {
                            jugador.setIndexLow(String.valueOf((float) player.getDouble("index_low")));
                        } catch (JSONException e) {
                            // index_low is optional
                        }

                        // Fills the remaining text fields of the newly created row; a missing key
                        // here drops the whole new row.
                        setJugadorFromPlayer(jugador, player);

                        // Unlike the refresh path, no Diferential or Historic rows are deleted
                        // before this loop. New rows are added with keys from
                        // getNextKeyDiferential, exactly as in getDetalleEdit.
                        for (int i = 0; i < diferenciales.length(); i++) {
                            Diferential poco = realm.createObject(Diferential.class, getNextKeyDiferential());
                            LocalDate idrev = LocalDate.parse(diferenciales.getJSONObject(i).getString("date"));
                            // Same field rule as in getDetalleEdit. The key is required, an empty
                            // text gives 0, and anything else is parsed with Double.parseDouble,
                            // so 0.75 as text or as a number gives 0.75.
                            double ALB = 0;
                            if (diferenciales.getJSONObject(i).getString("ALB") != null && !diferenciales.getJSONObject(i).getString("ALB").equals("")) {
                                ALB = Double.parseDouble(diferenciales.getJSONObject(i).getString("ALB"));
                            }
                            double AVG3 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG3") != null && !diferenciales.getJSONObject(i).getString("AVG3").equals("")) {
                                AVG3 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG3"));
                            }

                            double AVG4 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG4") != null && !diferenciales.getJSONObject(i).getString("AVG4").equals("")) {
                                AVG4 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG4"));
                            }

                            double AvgTx = 0;
                            if (diferenciales.getJSONObject(i).getString("AvgTx") != null && !diferenciales.getJSONObject(i).getString("AvgTx").equals("")) {
                                AvgTx = Double.parseDouble(diferenciales.getJSONObject(i).getString("AvgTx"));
                            }

                            double AVG5 = 0;
                            if (diferenciales.getJSONObject(i).getString("AVG5") != null && !diferenciales.getJSONObject(i).getString("AVG5").equals("")) {
                                AVG5 = Double.parseDouble(diferenciales.getJSONObject(i).getString("AVG5"));
                            }
                            double BIR = 0;
                            if (diferenciales.getJSONObject(i).getString("BIR") != null && !diferenciales.getJSONObject(i).getString("BIR").equals("")) {
                                BIR = Double.parseDouble(diferenciales.getJSONObject(i).getString("BIR"));
                            }
                            double BOG = 0;
                            if (diferenciales.getJSONObject(i).getString("BOG") != null && !diferenciales.getJSONObject(i).getString("BOG").equals("")) {
                                BOG = Double.parseDouble(diferenciales.getJSONObject(i).getString("BOG"));
                            }
                            double DBG = 0;
                            if (diferenciales.getJSONObject(i).getString("DBG") != null && !diferenciales.getJSONObject(i).getString("DBG").equals("")) {
                                DBG = Double.parseDouble(diferenciales.getJSONObject(i).getString("DBG"));
                            }
                            double EAG = 0;
                            if (diferenciales.getJSONObject(i).getString("EAG") != null && !diferenciales.getJSONObject(i).getString("EAG").equals("")) {
                                EAG = Double.parseDouble(diferenciales.getJSONObject(i).getString("EAG"));
                            }
                            double esc_cant = 0;
                            if (diferenciales.getJSONObject(i).getString("esc_cant") != null && !diferenciales.getJSONObject(i).getString("esc_cant").equals("")) {
                                esc_cant = Double.parseDouble(diferenciales.getJSONObject(i).getString("esc_cant"));
                            }
                            double esc_total = 0;
                            if (diferenciales.getJSONObject(i).getString("esc_total") != null && !diferenciales.getJSONObject(i).getString("esc_total").equals("")) {
                                esc_total = Double.parseDouble(diferenciales.getJSONObject(i).getString("esc_total"));
                            }

                            double OTH = 0;
                            if (diferenciales.getJSONObject(i).getString("OTH") != null && !diferenciales.getJSONObject(i).getString("OTH").equals("")) {
                                OTH = Double.parseDouble(diferenciales.getJSONObject(i).getString("OTH"));
                            }
                            double PAR = 0;
                            if (diferenciales.getJSONObject(i).getString("PAR") != null && !diferenciales.getJSONObject(i).getString("PAR").equals("")) {
                                PAR = Double.parseDouble(diferenciales.getJSONObject(i).getString("PAR"));
                            }
                            // par and PAR are read as two separate keys here too, matching setPar
                            // and setPAR below.
                            double par = 0;
                            if (diferenciales.getJSONObject(i).getString("par") != null && !diferenciales.getJSONObject(i).getString("par").equals("")) {
                                par = Double.parseDouble(diferenciales.getJSONObject(i).getString("par"));
                            }
                            double ScoreToPar = 0;
                            if (diferenciales.getJSONObject(i).getString("ScoreToPar") != null && !diferenciales.getJSONObject(i).getString("ScoreToPar").equals("")) {
                                ScoreToPar = Double.parseDouble(diferenciales.getJSONObject(i).getString("ScoreToPar"));
                            }
                            double dif = 0;
                            if (diferenciales.getJSONObject(i).getString("dif") != null && !diferenciales.getJSONObject(i).getString("dif").equals("")) {
                                dif = Double.parseDouble(diferenciales.getJSONObject(i).getString("dif"));
                            }

                            // c01 to c18, then H101 to H118 and CE101 to CE118, are read and
                            // stored one by one through matching setters. The key list must stay
                            // identical to the one in getDetalleEdit, or the two paths store
                            // different data for the same response.
                            double c01 = 0;
                            if (diferenciales.getJSONObject(i).getString("c01") != null && !diferenciales.getJSONObject(i).getString("c01").equals("")) {
                                c01 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c01"));
                            }
                            double c02 = 0;
                            if (diferenciales.getJSONObject(i).getString("c02") != null && !diferenciales.getJSONObject(i).getString("c02").equals("")) {
                                c02 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c02"));
                            }
                            double c03 = 0;
                            if (diferenciales.getJSONObject(i).getString("c03") != null && !diferenciales.getJSONObject(i).getString("c03").equals("")) {
                                c03 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c03"));
                            }
                            double c04 = 0;
                            if (diferenciales.getJSONObject(i).getString("c04") != null && !diferenciales.getJSONObject(i).getString("c04").equals("")) {
                                c04 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c04"));
                            }
                            double c05 = 0;
                            if (diferenciales.getJSONObject(i).getString("c05") != null && !diferenciales.getJSONObject(i).getString("c05").equals("")) {
                                c05 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c05"));
                            }
                            double c06 = 0;
                            if (diferenciales.getJSONObject(i).getString("c06") != null && !diferenciales.getJSONObject(i).getString("c06").equals("")) {
                                c06 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c06"));
                            }
                            double c07 = 0;
                            if (diferenciales.getJSONObject(i).getString("c07") != null && !diferenciales.getJSONObject(i).getString("c07").equals("")) {
                                c07 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c07"));
                            }
                            double c08 = 0;
                            if (diferenciales.getJSONObject(i).getString("c08") != null && !diferenciales.getJSONObject(i).getString("c08").equals("")) {
                                c08 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c08"));
                            }
                            double c09 = 0;
                            if (diferenciales.getJSONObject(i).getString("c09") != null && !diferenciales.getJSONObject(i).getString("c09").equals("")) {
                                c09 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c09"));
                            }

                            double c10 = 0;
                            if (diferenciales.getJSONObject(i).getString("c10") != null && !diferenciales.getJSONObject(i).getString("c10").equals("")) {
                                c10 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c10"));
                            }

                            double c11 = 0;
                            if (diferenciales.getJSONObject(i).getString("c11") != null && !diferenciales.getJSONObject(i).getString("c11").equals("")) {
                                c11 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c11"));
                            }

                            double c12 = 0;
                            if (diferenciales.getJSONObject(i).getString("c12") != null && !diferenciales.getJSONObject(i).getString("c12").equals("")) {
                                c12 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c12"));
                            }

                            double c13 = 0;
                            if (diferenciales.getJSONObject(i).getString("c13") != null && !diferenciales.getJSONObject(i).getString("c13").equals("")) {
                                c13 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c13"));
                            }

                            double c14 = 0;
                            if (diferenciales.getJSONObject(i).getString("c14") != null && !diferenciales.getJSONObject(i).getString("c14").equals("")) {
                                c14 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c14"));
                            }

                            double c15 = 0;
                            if (diferenciales.getJSONObject(i).getString("c15") != null && !diferenciales.getJSONObject(i).getString("c15").equals("")) {
                                c15 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c15"));
                            }

                            double c16 = 0;
                            if (diferenciales.getJSONObject(i).getString("c16") != null && !diferenciales.getJSONObject(i).getString("c16").equals("")) {
                                c16 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c16"));
                            }

                            double c17 = 0;
                            if (diferenciales.getJSONObject(i).getString("c17") != null && !diferenciales.getJSONObject(i).getString("c17").equals("")) {
                                c17 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c17"));
                            }

                            double c18 = 0;
                            if (diferenciales.getJSONObject(i).getString("c18") != null && !diferenciales.getJSONObject(i).getString("c18").equals("")) {
                                c18 = Double.parseDouble(diferenciales.getJSONObject(i).getString("c18"));
                            }

                            double H101 = 0;
                            if (diferenciales.getJSONObject(i).getString("H101") != null && !diferenciales.getJSONObject(i).getString("H101").equals("")) {
                                H101 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H101"));
                            }

                            double H102 = 0;
                            if (diferenciales.getJSONObject(i).getString("H102") != null && !diferenciales.getJSONObject(i).getString("H102").equals("")) {
                                H102 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H102"));
                            }

                            double H103 = 0;
                            if (diferenciales.getJSONObject(i).getString("H103") != null && !diferenciales.getJSONObject(i).getString("H103").equals("")) {
                                H103 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H103"));
                            }

                            double H104 = 0;
                            if (diferenciales.getJSONObject(i).getString("H104") != null && !diferenciales.getJSONObject(i).getString("H104").equals("")) {
                                H104 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H104"));
                            }

                            double H105 = 0;
                            if (diferenciales.getJSONObject(i).getString("H105") != null && !diferenciales.getJSONObject(i).getString("H105").equals("")) {
                                H105 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H105"));
                            }

                            double H106 = 0;
                            if (diferenciales.getJSONObject(i).getString("H106") != null && !diferenciales.getJSONObject(i).getString("H106").equals("")) {
                                H106 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H106"));
                            }

                            double H107 = 0;
                            if (diferenciales.getJSONObject(i).getString("H107") != null && !diferenciales.getJSONObject(i).getString("H107").equals("")) {
                                H107 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H107"));
                            }

                            double H108 = 0;
                            if (diferenciales.getJSONObject(i).getString("H108") != null && !diferenciales.getJSONObject(i).getString("H108").equals("")) {
                                H108 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H108"));
                            }

                            double H109 = 0;
                            if (diferenciales.getJSONObject(i).getString("H109") != null && !diferenciales.getJSONObject(i).getString("H109").equals("")) {
                                H109 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H109"));
                            }

                            double H110 = 0;
                            if (diferenciales.getJSONObject(i).getString("H110") != null && !diferenciales.getJSONObject(i).getString("H110").equals("")) {
                                H110 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H110"));
                            }

                            double H111 = 0;
                            if (diferenciales.getJSONObject(i).getString("H111") != null && !diferenciales.getJSONObject(i).getString("H111").equals("")) {
                                H111 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H111"));
                            }

                            double H112 = 0;
                            if (diferenciales.getJSONObject(i).getString("H112") != null && !diferenciales.getJSONObject(i).getString("H112").equals("")) {
                                H112 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H112"));
                            }

                            double H113 = 0;
                            if (diferenciales.getJSONObject(i).getString("H113") != null && !diferenciales.getJSONObject(i).getString("H113").equals("")) {
                                H113= Double.parseDouble(diferenciales.getJSONObject(i).getString("H113"));
                            }

                            double H114 = 0;
                            if (diferenciales.getJSONObject(i).getString("H114") != null && !diferenciales.getJSONObject(i).getString("H114").equals("")) {
                                H114 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H114"));
                            }

                            double H115 = 0;
                            if (diferenciales.getJSONObject(i).getString("H115") != null && !diferenciales.getJSONObject(i).getString("H115").equals("")) {
                                H115 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H115"));
                            }

                            double H116 = 0;
                            if (diferenciales.getJSONObject(i).getString("H116") != null && !diferenciales.getJSONObject(i).getString("H116").equals("")) {
                                H116 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H116"));
                            }

                            double H117 = 0;
                            if (diferenciales.getJSONObject(i).getString("H117") != null && !diferenciales.getJSONObject(i).getString("H117").equals("")) {
                                H117 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H117"));
                            }

                            double H118 = 0;
                            if (diferenciales.getJSONObject(i).getString("H118") != null && !diferenciales.getJSONObject(i).getString("H118").equals("")) {
                                H118 = Double.parseDouble(diferenciales.getJSONObject(i).getString("H118"));
                            }

                            double CE101 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE101") != null && !diferenciales.getJSONObject(i).getString("CE101").equals("")) {
                                CE101 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE101"));
                            }

                            double CE102 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE102") != null && !diferenciales.getJSONObject(i).getString("CE102").equals("")) {
                                CE102 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE102"));
                            }

                            double CE103 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE103") != null && !diferenciales.getJSONObject(i).getString("CE103").equals("")) {
                                CE103 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE103"));
                            }

                            double CE104 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE104") != null && !diferenciales.getJSONObject(i).getString("CE104").equals("")) {
                                CE104 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE104"));
                            }

                            double CE105 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE105") != null && !diferenciales.getJSONObject(i).getString("CE105").equals("")) {
                                CE105 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE105"));
                            }

                            double CE106 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE106") != null && !diferenciales.getJSONObject(i).getString("CE106").equals("")) {
                                CE106 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE106"));
                            }

                            double CE107 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE107") != null && !diferenciales.getJSONObject(i).getString("CE107").equals("")) {
                                CE107 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE107"));
                            }

                            double CE108 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE108") != null && !diferenciales.getJSONObject(i).getString("CE108").equals("")) {
                                CE108 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE108"));
                            }

                            double CE109 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE109") != null && !diferenciales.getJSONObject(i).getString("CE109").equals("")) {
                                CE109 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE109"));
                            }

                            double CE110 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE110") != null && !diferenciales.getJSONObject(i).getString("CE110").equals("")) {
                                CE110 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE110"));
                            }

                            double CE111 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE111") != null && !diferenciales.getJSONObject(i).getString("CE111").equals("")) {
                                CE111 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE111"));
                            }

                            double CE112 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE112") != null && !diferenciales.getJSONObject(i).getString("CE112").equals("")) {
                                CE112 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE112"));
                            }

                            double CE113 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE113") != null && !diferenciales.getJSONObject(i).getString("CE113").equals("")) {
                                CE113 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE113"));
                            }

                            double CE114 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE114") != null && !diferenciales.getJSONObject(i).getString("CE114").equals("")) {
                                CE114 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE114"));
                            }

                            double CE115 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE115") != null && !diferenciales.getJSONObject(i).getString("CE115").equals("")) {
                                CE115 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE115"));
                            }

                            double CE116 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE116") != null && !diferenciales.getJSONObject(i).getString("CE116").equals("")) {
                                CE116 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE116"));
                            }

                            double CE117 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE117") != null && !diferenciales.getJSONObject(i).getString("CE117").equals("")) {
                                CE117 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE117"));
                            }

                            double CE118 = 0;
                            if (diferenciales.getJSONObject(i).getString("CE118") != null && !diferenciales.getJSONObject(i).getString("CE118").equals("")) {
                                CE118 = Double.parseDouble(diferenciales.getJSONObject(i).getString("CE118"));
                            }

                            // A missing or null idcard leaves the default on the new row, as in
                            // the refresh path.
                            if (!diferenciales.getJSONObject(i).isNull("idcard")) {
                                poco.setIdCard(diferenciales.getJSONObject(i).getLong("idcard"));
                            }

                            poco.setALB(ALB);
                            poco.setAVG3(AVG3);
                            poco.setAVG4(AVG4);
                            poco.setAVG5(AVG5);
                            poco.setAvgTx(AvgTx);
                            poco.setBIR(BIR);
                            poco.setBOG(BOG);
                            // club, tiposcore and is_used are required text fields, as in the
                            // refresh path.
                            poco.setClub(diferenciales.getJSONObject(i).getString("club"));
                            poco.setDate(idrev.toDate());
                            poco.setDBG(DBG);

                            poco.setDif(dif);
                            poco.setEAG(EAG);
                            poco.setEsc_total(esc_total);
                            poco.setTiposcore(diferenciales.getJSONObject(i).getString("tiposcore"));
                            poco.setEsc_cant(esc_cant);
                            // getInt truncates a fractional slope, the same as on the refresh
                            // path.
                            poco.setSlope(diferenciales.getJSONObject(i).getInt("slope"));
                            poco.setIs_used(diferenciales.getJSONObject(i).getString("is_used"));
                            poco.setPar(par);
                            poco.setScoreToPar(ScoreToPar);
                            // score and rating must be numeric; an empty text throws JSONException
                            // and ends the load.
                            poco.setScore(diferenciales.getJSONObject(i).getDouble("score"));
                            poco.setRating(diferenciales.getJSONObject(i).getDouble("rating"));
                            // Only the exact text N sets the flag to false.
                            poco.setHasShowCard(!diferenciales.getJSONObject(i).getString("show_card").equals("N"));
                            poco.setPAR(PAR);
                            poco.setOTH(OTH);

                            poco.setC01(c01);
                            poco.setC02(c02);
                            poco.setC03(c03);
                            poco.setC04(c04);
                            poco.setC05(c05);
                            poco.setC06(c06);
                            poco.setC07(c07);
                            poco.setC08(c08);
                            poco.setC09(c09);
                            poco.setC10(c10);

                            poco.setC11(c11);
                            poco.setC12(c12);
                            poco.setC13(c13);
                            poco.setC14(c14);
                            poco.setC15(c15);
                            poco.setC16(c16);
                            poco.setC17(c17);
                            poco.setC18(c18);


                            poco.setH101(H101);
                            poco.setH102(H102);
                            poco.setH103(H103);
                            poco.setH104(H104);
                            poco.setH105(H105);
                            poco.setH106(H106);
                            poco.setH107(H107);
                            poco.setH108(H108);
                            poco.setH109(H109);
                            poco.setH110(H110);

                            poco.setH111(H111);
                            poco.setH112(H112);
                            poco.setH113(H113);
                            poco.setH114(H114);
                            poco.setH115(H115);
                            poco.setH116(H116);
                            poco.setH117(H117);
                            poco.setH118(H118);

                            poco.setCE101(CE101);
                            poco.setCE102(CE102);
                            poco.setCE103(CE103);
                            poco.setCE104(CE104);
                            poco.setCE105(CE105);
                            poco.setCE106(CE106);
                            poco.setCE107(CE107);
                            poco.setCE108(CE108);
                            poco.setCE109(CE109);
                            poco.setCE110(CE110);

                            poco.setCE111(CE111);
                            poco.setCE112(CE112);
                            poco.setCE113(CE113);
                            poco.setCE114(CE114);
                            poco.setCE115(CE115);
                            poco.setCE116(CE116);
                            poco.setCE117(CE117);
                            poco.setCE118(CE118);

                            // Tags the row so that the next refresh, which now goes through
                            // getDetalleEdit because a Jugador row exists, finds and deletes it.
                            poco.setPlayer(id);

                        }

                        RealmList<Historic> historicRealmList = new RealmList<>();

                        // Here index is read with getDouble and no fallback, so a missing or
                        // non-numeric index in any history entry stops the whole first load and
                        // cancels the transaction.
                        for (int i = 0; i < historico.length(); i++) {
                            Historic poco = realm.createObject(Historic.class, getNextKeyHistoric());
                            LocalDate idrev = LocalDate.parse(historico.getJSONObject(i).getString("idrev"));
                            // Unlike getDetalleEdit, there is no try around this read.
                            poco.setIndex(historico.getJSONObject(i).getDouble("index"));
                            poco.setIdrev(idrev.toDate());
                            poco.setPlayer(id);

                            historicRealmList.add(poco);
                        }


                        // One Online summary per response, keyed by getNextKeyOnline and linked to
                        // the new Jugador below.
                        Online poco = realm.createObject(Online.class, getNextKeyOnline());
                        // Revision must parse as an ISO date, or the whole first load is
                        // cancelled.
                        LocalDate idrev = LocalDate.parse(onComputado.getString("Revision"));
                        double ALB = 0;
                        if (onComputado.getString("ALB") != null && !onComputado.getString("ALB").equals("")) {
                            ALB = Double.parseDouble(onComputado.getString("ALB"));
                        }
                        double AVG3 = 0;
                        if (onComputado.getString("AVG3") != null && !onComputado.getString("AVG3").equals("")) {
                            AVG3 = Double.parseDouble(onComputado.getString("AVG3"));
                        }

                        double AVG4 = 0;
                        if (onComputado.getString("AVG4") != null && !onComputado.getString("AVG4").equals("")) {
                            AVG4 = Double.parseDouble(onComputado.getString("AVG4"));
                        }

                        double AvgTx = 0;
                        if (onComputado.getString("AvgTx") != null && !onComputado.getString("AvgTx").equals("")) {
                            AvgTx = Double.parseDouble(onComputado.getString("AvgTx"));
                        }

                        double AVG5 = 0;
                        if (onComputado.getString("AVG5") != null && !onComputado.getString("AVG5").equals("")) {
                            AVG5 = Double.parseDouble(onComputado.getString("AVG5"));
                        }
                        double BIR = 0;
                        if (onComputado.getString("BIR") != null && !onComputado.getString("BIR").equals("")) {
                            BIR = Double.parseDouble(onComputado.getString("BIR"));
                        }
                        double BOG = 0;
                        if (onComputado.getString("BOG") != null && !onComputado.getString("BOG").equals("")) {
                            BOG = Double.parseDouble(onComputado.getString("BOG"));
                        }
                        double DBG = 0;
                        if (onComputado.getString("DBG") != null && !onComputado.getString("DBG").equals("")) {
                            DBG = Double.parseDouble(onComputado.getString("DBG"));
                        }
                        double EAG = 0;
                        if (onComputado.getString("EAG") != null && !onComputado.getString("EAG").equals("")) {
                            EAG = Double.parseDouble(onComputado.getString("EAG"));
                        }
                        double esc_cant = 0;
                        if (onComputado.getString("esc_cant") != null && !onComputado.getString("esc_cant").equals("")) {
                            esc_cant = Double.parseDouble(onComputado.getString("esc_cant"));
                        }
                        double esc_total = 0;
                        if (onComputado.getString("esc_total") != null && !onComputado.getString("esc_total").equals("")) {
                            esc_total = Double.parseDouble(onComputado.getString("esc_total"));
                        }

                        double OTH = 0;
                        if (onComputado.getString("OTH") != null && !onComputado.getString("OTH").equals("")) {
                            OTH = Double.parseDouble(onComputado.getString("OTH"));
                        }
                        double PAR = 0;
                        if (onComputado.getString("PAR") != null && !onComputado.getString("PAR").equals("")) {
                            PAR = Double.parseDouble(onComputado.getString("PAR"));
                        }
                        // ScoringAverage is read only for the summary, with the same
                        // empty-means-zero rule.
                        double ScoringAverage = 0;
                        if (onComputado.getString("ScoringAverage") != null && !onComputado.getString("ScoringAverage").equals("")) {
                            ScoringAverage = Double.parseDouble(onComputado.getString("ScoringAverage"));
                        }
                        double ScoreToPar = 0;
                        if (onComputado.getString("ScoreToPar") != null && !onComputado.getString("ScoreToPar").equals("")) {
                            ScoreToPar = Double.parseDouble(onComputado.getString("ScoreToPar"));
                        }
                        poco.setALB(ALB);
                        poco.setAVG3(AVG3);
                        poco.setAVG4(AVG4);
                        poco.setAVG5(AVG5);
                        poco.setAvgTx(AvgTx);
                        poco.setBIR(BIR);
                        poco.setBOG(BOG);
                        poco.setDBG(DBG);
                        poco.setEAG(EAG);
                        poco.setEsc_cant(esc_cant);
                        poco.setEsc_total(esc_total);
                        poco.setOTH(OTH);
                        poco.setPAR(PAR);
                        poco.setRevision(idrev.toDate());
                        poco.setScoringAverage(ScoringAverage);
                        poco.setScoreToPar(ScoreToPar);
                        // The Jugador came from createObject, so it is already managed, and
                        // linking the summary needs no extra copy call.
                        jugador.setOnline(poco);

                        // Same page rebuild as in the refresh path. After it, the header, pager
                        // and tabs show the new player.
                        pager.setAdapter(null);
                        pager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
                        tabLayout.setupWithViewPager(pager);
                        // The pager is made visible only on this successful path.
                        pager.setVisibility(View.VISIBLE);

                        // Cleared only here and in the refresh path, both times just before the
                        // commit.
                        isLoading = false;
                        realm.commitTransaction();

                    } catch (JSONException e) {
                        // Logged only; the finally block below decides whether a transaction has
                        // to be cancelled.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // No transaction is open when the JSON failed before beginTransaction ran.
                        // One left open by a later failure is cancelled, with the new Jugador row.
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }

                    }
                }
            }

            // Only logs. The new Jugador row is never created, so the next selection of this
            // player takes this path again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    /**
     * Derives the next primary key as the largest stored id plus one, or 1 for an empty table, so
     * stored ids 3, 7 and 9 give 10. The query reads the live table, so a call inside an open
     * transaction counts the rows created earlier in that transaction.
     */
    public int getNextKeyOnline() {
        // max returns null when the table has no rows, which is the case handled next.
        Number maxId = realm.where(Online.class).max("id");
        // An empty table starts numbering at 1.
        if (maxId == null) {
            return 1;
        } else {
            // intValue narrows whatever Number max returned to an int before adding one.
            return maxId.intValue() + 1;
        }
    }

    /**
     * Same max-plus-one rule for Diferential ids. Called once per differential inside the loaders'
     * transactions, so consecutive calls return consecutive ids.
     */
    public int getNextKeyDiferential() {
        Number maxId = realm.where(Diferential.class).max("id");
        if (maxId == null) {
            return 1;
        } else {
            return maxId.intValue() + 1;
        }
    }

    /**
     * Same max-plus-one rule for Historic ids. After the refresh path deletes this player's
     * history, ids above the remaining maximum are handed out again.
     */
    public int getNextKeyHistoric() {
        Number maxId = realm.where(Historic.class).max("id");
        if (maxId == null) {
            return 1;
        } else {
            return maxId.intValue() + 1;
        }
    }

    /**
     * Pager adapter with the revision and statistics pages of the player.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The titles are resolved with getString when the adapter is constructed, which the
         * loaders do only while the fragment is attached. Entry 0 is the revision title and entry
         * 1 the statistics title, matching the positions in getItem.
         */
        private final List<String> fragmentTitleList = Arrays.asList(getString(R.string.revision), getString(R.string.estadisticas));

        /**
         * The pages are owned by the child FragmentManager passed in by the loaders.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new page each time the pager asks for one, handing it the current id under the
         * key id. getCount allows only positions 0 and 1; any other position would leave frag null
         * and fail at setArguments. Because id is read at call time, a page built after a new
         * selection carries the new id.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            Bundle args = new Bundle();
            // Both pages receive the same single argument, the player id as a String.
            args.putString("id", id);

            // 0 is the revision page and 1 the statistics page, in the same order as the title
            // list.
            switch (position) {
                case 0:
                    frag = new RevisionFragment();
                    break;
                case 1:
                    frag = new EstadisticasFragment();
                    break;
            }

            // Arguments are set before the fragment is returned, so the pager attaches each page
            // with its id already in place.
            frag.setArguments(args);

            return frag;
        }

        /**
         * Fixed at two pages, and must match both the title list and the switch in getItem.
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Used by TabLayout.setupWithViewPager to label the tabs. A position outside 0 and 1 would
         * make the list lookup throw.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
