/*
 * Shows a player's handicap revision. A player arrives either from a HandicapBus click or from the
 * fragment arguments. showPlayerRevision clears the views and fetches the revision from
 * REVISION_AR_URL. The response fills the text views and replaces that player's stored
 * DiferentialAr rows in Realm. If a PlayerAr row already exists locally, getdetalleEdit also
 * rewrites its fields; otherwise getdetalle leaves player rows alone. Both handlers build the list
 * through getLista inside the same write transaction. They share the id field and one Realm
 * instance, which is opened in onCreateView and closed in onDestroyView.
 */
package com.solrenor.ui.handicap;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.DiferentialAr;
import com.solrenor.Models.PlayerAr;
import com.solrenor.Models.RevisionItem;
import com.solrenor.R;
import com.solrenor.adapters.RevisionArAdapter;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArPlayerRevisionFragment extends Fragment {

    /**
     * Holds the player-click subscription made in onCreateView; it is cleared when the view is
     * destroyed so clicks stop reaching views that no longer exist.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    RecyclerView lista;
    TextView nombre;
    TextView vigencia;
    TextView titulo;
    TextView standard;
    TextView standardT;

    TextView par;
    TextView parT;

    TextView club;
    /**
     * Id of the player currently shown; the response handlers compare it with the id they were
     * started for and drop answers for a player no longer selected.
     */
    String id;

    TextView line;
    ProgressBar loading;
    Config config;
    /**
     * Opened in onCreateView and closed in onDestroyView, so any use outside that span, including
     * late network callbacks, must first check isClosed.
     */
    Realm realm;
    Configuration configuration;

    RevisionArAdapter adapter;
    ArrayList<RevisionItem> revisionItems;
    LinearLayoutManager linearLayoutManager;

    /**
     * An empty Bundle is set here so getArguments() is non-null in onCreateView and the click
     * handler can store the last player request under the "player" key.
     */
    public ArPlayerRevisionFragment(){
        setArguments(new Bundle());
    }

    public static ArPlayerRevisionFragment newInstance() {
        return new ArPlayerRevisionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_revisionar, container, false);

        // The first Configuration row supplies the accent colour for the line and the title.
        realm = Realm.getDefaultInstance();
        config = new Config();
        configuration = realm.where(Configuration.class).findFirst();

        loading = rootView.findViewById(R.id.loading);
        nombre = rootView.findViewById(R.id.revisionar_nombre);
        lista = rootView.findViewById(R.id.revisionar_lista);
        line = rootView.findViewById(R.id.line);
        vigencia = rootView.findViewById(R.id.revisionar_vigencia);
        titulo = rootView.findViewById(R.id.revisionar_title);
        club = rootView.findViewById(R.id.revisionar_club);
        par = rootView.findViewById(R.id.revisionar_par);
        standard = rootView.findViewById(R.id.revisionar_standar);
        standardT = rootView.findViewById(R.id.revisionar_standar_titulo);
        parT = rootView.findViewById(R.id.revisionar_par_titulo);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cuprum.ttf");

        line.setBackgroundColor(Color.parseColor(configuration.getColor()));
        titulo.setTextColor(Color.parseColor(configuration.getColor()));
        nombre.setTypeface(tf);
        vigencia.setTypeface(tf);
        titulo.setTypeface(tf);
        club.setTypeface(tf);

        parT.setTypeface(tf);
        par.setTypeface(tf);
        standardT.setTypeface(tf);
        standard.setTypeface(tf);


        // Each click is saved into the arguments before it is shown, so when the view is rebuilt
        // the block below can show the same player again.
        subscriptions.add(HandicapBus.getPlayerClicks().subscribe(r -> {
            getArguments().putSerializable("player", r);
            showPlayerRevision(r);
        }));

        // Replays the last saved request, which restores the shown player after the view is
        // recreated.
        if(getArguments().containsKey("player")){
            showPlayerRevision((HandicapBus.PlayerRequest) getArguments().getSerializable("player"));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this close, pending responses find realm.isClosed() true and return without
        // touching views or data.
        realm.close();
        if (!subscriptions.isDisposed()) {
            // clear() disposes the current subscription but keeps the container usable, so the
            // next onCreateView can add a fresh one.
            subscriptions.clear();
        }
    }

    /**
     * The request is routed by local state: an existing PlayerAr row with this id takes the path
     * that updates that row, and a missing one takes the path that only stores differentials.
     */
    public void showPlayerRevision(HandicapBus.PlayerRequest event) {
        id = event.playerId;
        // Blanks the previous player's text and hides the list before the new request starts, so
        // old data is not shown while loading.
        clear();

        PlayerAr p = realm.where(PlayerAr.class)
                .equalTo("id", id)
                .findFirst();

        if (p!= null)
        {
            getdetalleEdit();

        }else{
            getdetalle();
        }

    }

    /**
     * Empties every value field but leaves the title fields and the typefaces as they are.
     */
    private void clear() {
        nombre.setText("");
        club.setText("");
        vigencia.setText("");
        standard.setText("");
        par.setText("");
        lista.setVisibility(View.GONE);
    }

    /**
     * Fetches the revision for the current id, shows it, updates the local PlayerAr row and
     * replaces the player's differentials in one transaction.
     */
    void getdetalleEdit() {

        // The answer counts only while this player is still the one selected.
        final String requested = id;
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        String url = Config.REVISION_AR_URL + "?ply=" + id;
        Log.e("url", url);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress bar is shown at start and hidden in onFinish, which runs after both
                // success and failure.
                loading.setVisibility(View.VISIBLE);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The view may have closed the Realm, or another player been chosen, meanwhile.
                if (realm.isClosed() || !requested.equals(id)) {
                    return;
                }
                try {

                    // Expects a body of the form {"revision": {"player": {...}, "diferenciales":
                    // [...]}}; a missing key throws JSONException and is caught below.
                    JSONObject r = new JSONObject(new String(responseBody));
                    JSONObject revision = r.getJSONObject("revision");
                    JSONObject data = revision.getJSONObject("player");

                    JSONArray diferenciales = revision.getJSONArray("diferenciales");

                    Log.e("res", r.toString());

                    // The transaction opens before any parsing of player fields. It is committed
                    // once all is written; after a failure partway the finally block cancels it, so
                    // the stored rows stay as they were.
                    realm.beginTransaction();
                    nombre.setText(data.getString("Name"));
                    club.setText(data.getString("Club"));
                    // The "revision" string is parsed by LocalDate's string constructor and shown
                    // as day/month/year after the vigencia label.
                    LocalDate ldate = new LocalDate(data.getString("revision"));
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
                    vigencia.setText(getString(R.string.vigencia) + ldate.toString(fmt));

                    // This row was found before the request, so it is expected to exist here; it
                    // is read again inside the transaction so the setters below write to it.
                    PlayerAr p = realm.where(PlayerAr.class)
                            .equalTo("id", id)
                            .findFirst();

                    RealmResults<DiferentialAr> d = realm.where(DiferentialAr.class)
                            .equalTo("player", id).findAll();
                    // All old differentials of this player are deleted before the new ones are
                    // created, so the stored set matches the response exactly rather than growing
                    // with each fetch.
                    d.deleteAllFromRealm();

                    p.setNombre(data.getString("Name"));
                    p.setHcp_par3(data.getString("handicap_par3"));
                    p.setHcp_std(data.getString("handicap_st"));
                    p.setVigencia(ldate.toDate());
                    p.setClub(data.getString("Club"));

                    standard.setText(data.getString("handicap_st"));
                    par.setText(data.getString("handicap_par3"));

                    for (int i = 0; i < diferenciales.length(); i++) {
                        // Keys are taken one at a time inside the transaction, so each call sees
                        // the row just created: with a maximum id of 7 and three entries, the new
                        // ids are 8, 9 and 10.
                        DiferentialAr dif = realm.createObject(DiferentialAr.class, getNextKeyDiferential());

                        LocalDate date = LocalDate.parse(diferenciales.getJSONObject(i).getString("date"));
                        // An empty "dif" string is stored as 0.0; any other text is parsed as a
                        // double, for example "12.4" gives 12.4, and text that is not a number
                        // throws and cancels the whole transaction.
                        double diff =( diferenciales.getJSONObject(i).getString("dif")==null || diferenciales.getJSONObject(i).getString("dif").equals(""))?0.0:  Double.parseDouble(diferenciales.getJSONObject(i).getString("dif"));
                        dif.setClub(diferenciales.getJSONObject(i).getString("club"));
                        dif.setDate(date.toDate());
                        dif.setDif(diff);
                        dif.setTiposcore(diferenciales.getJSONObject(i).getString("tiposcore"));
                        dif.setIs_used(diferenciales.getJSONObject(i).getString("is_used"));
                        dif.setScore(diferenciales.getJSONObject(i).getInt("score"));
                        dif.setRating(diferenciales.getJSONObject(i).getDouble("rating"));
                        dif.setPlayer(id);

                    }


                    realm.copyToRealmOrUpdate(p);
                    // getLista runs before the commit and reads through the same Realm instance,
                    // so it sees the rows just written in this transaction.
                    getLista();
                    realm.commitTransaction();


                } catch (JSONException e) {
                    // Parse and write errors are only logged; any text already set on the views
                    // stays shown while the finally block rolls back the stored data.
                    Log.e("e", e.getMessage());
                }catch (Exception e){
                    Log.e("e", e.getMessage());
                } finally {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures are only logged; the view keeps the cleared fields from
                // showPlayerRevision.
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    /**
     * This fetches the revision, shows it, and replaces its stored differentials without touching
     * a PlayerAr row.
     */
    void getdetalle() {

        // The answer counts only while this player is still the one selected.
        final String requested = id;
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        String url = Config.REVISION_AR_URL + "?ply=" + id;
        Log.e("url", url);
        client.get(url, new AsyncHttpResponseHandler() {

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
                // The view may have closed the Realm, or another player been chosen, meanwhile.
                if (realm.isClosed() || !requested.equals(id)) {
                    return;
                }
                try {

                    // Parses the same response shape as getdetalleEdit.
                    JSONObject r = new JSONObject(new String(responseBody));
                    JSONObject revision = r.getJSONObject("revision");
                    JSONObject data = revision.getJSONObject("player");

                    JSONArray diferenciales = revision.getJSONArray("diferenciales");

                    Log.e("res", r.toString());

                    // As in getdetalleEdit, the deletion and new rows below are committed together
                    // or cancelled by the finally block, so a parse error partway keeps the old
                    // differentials.
                    realm.beginTransaction();
                    nombre.setText(data.getString("Name"));
                    club.setText(data.getString("Club"));
                    LocalDate ldate = new LocalDate(data.getString("revision"));
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
                    vigencia.setText(getString(R.string.vigencia) + ldate.toString(fmt));



                    standard.setText(data.getString("handicap_st"));
                    par.setText(data.getString("handicap_par3"));
                    // Replaces the player's stored differentials with those in the response, keyed
                    // by the player id string.
                    realm.where(DiferentialAr.class).equalTo("player", id).findAll().deleteAllFromRealm();


                    for (int i = 0; i < diferenciales.length(); i++) {
                        DiferentialAr dif = realm.createObject(DiferentialAr.class, getNextKeyDiferential());

                        LocalDate date = LocalDate.parse(diferenciales.getJSONObject(i).getString("date"));
                        // An empty "dif" string becomes 0.0; any other value must parse as a
                        // double or the transaction is cancelled.
                        double diff =( diferenciales.getJSONObject(i).getString("dif")==null || diferenciales.getJSONObject(i).getString("dif").equals(""))?0.0:  Double.parseDouble(diferenciales.getJSONObject(i).getString("dif"));
                        dif.setClub(diferenciales.getJSONObject(i).getString("club"));
                        dif.setDate(date.toDate());
                        dif.setDif(diff);
                        dif.setTiposcore(diferenciales.getJSONObject(i).getString("tiposcore"));
                        dif.setIs_used(diferenciales.getJSONObject(i).getString("is_used"));
                        dif.setScore(diferenciales.getJSONObject(i).getInt("score"));
                        dif.setRating(diferenciales.getJSONObject(i).getDouble("rating"));
                        dif.setPlayer(id);

                    }


                    getLista();
                    realm.commitTransaction();


                } catch (JSONException e) {
                    Log.e("e", e.getMessage());
                }catch (Exception e){
                    Log.e("e", e.getMessage());
                } finally {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    /**
     * Builds the list shown on screen from the stored differentials of the current id, not from
     * the JSON, and installs a new adapter and layout manager on each call.
     */
    void getLista() {

        revisionItems = new ArrayList<>();

        RealmResults<DiferentialAr> diferenciales = realm.where(DiferentialAr.class)
                .equalTo("player", id).findAll();

        // Show at most 20 differentials
        int cant= 20;
        // cant is the smaller of 20 and the row count: 35 stored rows show 20 items, 6 rows show
        // all 6, and none leaves an empty visible list.
        if(diferenciales.size() < 20){
            cant = diferenciales.size();
        }

        // No sort is applied, so items appear in the order the query returns them.
        for (int i = 0; i< cant; i++){
            LocalDate ldate = new LocalDate(diferenciales.get(i).getDate());
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            // The club value is passed to RevisionItem twice, in the fifth and the last positions;
            // the score goes through Math.round before it is turned into text.
            revisionItems.add(new RevisionItem(diferenciales.get(i).getId(), ldate.toString(fmt),"" + Math.round(diferenciales.get(i).getScore()), "" + diferenciales.get(i).getDif(),
                    diferenciales.get(i).getClub(),""+diferenciales.get(i).getRating(), diferenciales.get(i).getIs_used(), diferenciales.get(i).getClub()));
        }

        adapter = new RevisionArAdapter(getContext(), revisionItems);
        linearLayoutManager = new LinearLayoutManager(getContext());
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(adapter);
        lista.setVisibility(View.VISIBLE);

    }

    /**
     * Returns one more than the largest stored DiferentialAr id, or 1 when the table is empty;
     * callers run it inside a write transaction so the rows they create count toward the maximum.
     */
    public int getNextKeyDiferential() {
        Number maxId = realm.where(DiferentialAr.class).max("id");
        if (maxId == null) {
            return 1;
        }
        return maxId.intValue() + 1;
    }

}
