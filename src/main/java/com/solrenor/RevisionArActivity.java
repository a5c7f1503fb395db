/*
 * Shows a player's handicap revision: header fields plus a list of score differentials. onCreate
 * opens a Realm, themes the screen from the first Configuration row, binds the views, and picks
 * one of two fetches by whether a PlayerAr row exists for the id extra. Both fetches request
 * REVISION_AR_URL with ?ply=id, fill the header views and replace that player's DiferentialAr rows
 * inside one Realm transaction. They then call getLista, which builds the RecyclerView from the
 * stored rows. getNextKeyDiferential supplies primary keys during that transaction, and onDestroy
 * closes the Realm that both success callbacks check before touching it.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.DiferentialAr;
import com.solrenor.Models.PlayerAr;
import com.solrenor.Models.RevisionItem;
import com.solrenor.adapters.RevisionArAdapter;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and state are bound in onCreate. id holds the player key from the launching intent and
 * serves both as the URL parameter and as the player value on stored differentials.
 */
public class RevisionArActivity extends AppCompatActivity {
    Activity activity;
    RecyclerView lista;
    RevisionArAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    Realm realm;
    Config config;
    Configuration configuration;
    ProgressBar loading;
    TextView nombre,club,vigencia,titulo,par,standard,parT,standardT,line;
    String id;
    ArrayList<RevisionItem> revisionItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        config = new Config();
        // Only the first Configuration row is used. Its colour string themes the toolbar, the
        // divider line and the title text.
        configuration = realm.where(Configuration.class).findFirst();
        setContentView(R.layout.activity_revisionar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(configuration.getColor()));
        setSupportActionBar(toolbar);
        // Up navigation is enabled here and handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity = this;
        loading = this.findViewById(R.id.loading);

        nombre = findViewById(R.id.revisionar_nombre);
        lista = findViewById(R.id.revisionar_lista);
        line = findViewById(R.id.line);
        vigencia = findViewById(R.id.revisionar_vigencia);
        titulo = findViewById(R.id.revisionar_title);
        club = findViewById(R.id.revisionar_club);
        par = findViewById(R.id.revisionar_par);
        standard = findViewById(R.id.revisionar_standar);
        standardT = findViewById(R.id.revisionar_standar_titulo);
        parT = findViewById(R.id.revisionar_par_titulo);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/cuprum.ttf");
        line.setBackgroundColor(Color.parseColor(configuration.getColor()));
        titulo.setTextColor(Color.parseColor(configuration.getColor()));
        nombre.setTypeface(typeface);
        vigencia.setTypeface(typeface);
        titulo.setTypeface(typeface);
        club.setTypeface(typeface);
        parT.setTypeface(typeface);
        par.setTypeface(typeface);
        standardT.setTypeface(typeface);
        standard.setTypeface(typeface);
        // With no extras nothing is fetched and the list stays empty. With extras, an existing
        // PlayerAr row for id selects getdetalleEdit, which also updates that row; otherwise
        // getdetalle stores only the differentials.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id= bundle.getString("id");
            PlayerAr playerAr = realm.where(PlayerAr.class).equalTo("id", id).findFirst();
            if(playerAr != null){
                getdetalleEdit();
            }else{
                getdetalle();
            }

        }
    }
    /**
     * Fetches the revision for a player that already has a PlayerAr row. In one transaction it
     * updates that row's name, club, both handicaps and validity date, and it replaces the
     * player's differentials.
     */
    void getdetalleEdit(){
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        String url = Config.REVISION_AR_URL+"?ply="+id;
        Log.e("url",url);
        // The handler shows the spinner when the request starts and hides it in onFinish, which
        // runs after success and after failure alike.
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
                // Back may have closed the screen and its Realm while the request ran.
                if (realm.isClosed()) {
                    return;
                }
                try {

                    JSONObject res = new JSONObject(new String(responseBody));
                    JSONObject revision = res.getJSONObject("revision");
                    JSONObject player = revision.getJSONObject("player");
                    JSONArray diferencia = revision.getJSONArray("diferenciales");
                    Log.e("res",res.toString());
                    // The transaction opens before the views are filled. A parse error later in
                    // the try therefore cancels the Realm writes, but any header text already set
                    // stays on screen.
                    realm.beginTransaction();
                    nombre.setText(player.getString("Name"));
                    club.setText(player.getString("Club"));
                    // Joda parses the revision string as an ISO yyyy-MM-dd date, and it is shown
                    // reformatted as dd/MM/yyyy after the vigencia prefix. An unparsable value
                    // throws IllegalArgumentException, which the catch handles.
                    LocalDate localDate = new LocalDate( player.getString("revision"));
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy");
                    vigencia.setText(getString(R.string.vigencia)+localDate.toString(formatter));
                    PlayerAr playerAr = realm.where(PlayerAr.class).equalTo("id",id).findFirst();
                    // All stored differentials for this player are deleted before the new ones are
                    // created. After a successful response the stored rows therefore match it
                    // instead of piling up alongside older copies.
                    RealmResults<DiferentialAr> items = realm.where(DiferentialAr.class).equalTo("player", id).findAll();
                    items.deleteAllFromRealm();
                    playerAr.setNombre(player.getString("Name"));
                    playerAr.setHcp_par3(player.getString("handicap_par3"));
                    playerAr.setHcp_std(player.getString("handicap_st"));
                    playerAr.setVigencia(localDate.toDate());
                    playerAr.setClub(player.getString("Club"));
                    standard.setText(player.getString("handicap_st"));
                    par.setText(player.getString("handicap_par3"));
                    for(int i = 0; i < diferencia.length(); i++){
                        // Each new row takes its key from getNextKeyDiferential, which sees rows
                        // created earlier in this same transaction. If the highest remaining id is
                        // 7, the loop assigns 8, 9, 10 and so on. Because deletion runs first, ids
                        // of deleted rows above the remaining maximum can be handed out again.
                        DiferentialAr diferentialAr = realm.createObject(DiferentialAr.class,getNextKeyDiferential());
                        LocalDate date = LocalDate.parse(diferencia.getJSONObject(i).getString("date"));
                        double dif;
                        // An empty dif string becomes 0.0 instead of failing: "" gives 0.0 and
                        // "12.4" gives 12.4. A non-numeric value makes parseDouble throw
                        // NumberFormatException, a subclass of IllegalArgumentException, so the
                        // catch cancels the whole transaction.
                        if (diferencia.getJSONObject(i).getString("dif")!= null && !diferencia.getJSONObject(i).getString("dif").equals("")){
                            dif = Double.parseDouble(diferencia.getJSONObject(i).getString("dif"));
                        }
                        else{
                            dif = 0.0;
                        }
                        diferentialAr.setClub(diferencia.getJSONObject(i).getString("club"));
                        diferentialAr.setDate(date.toDate());
                        diferentialAr.setDif(dif);
                        diferentialAr.setTiposcore(diferencia.getJSONObject(i).getString("tiposcore"));
                        diferentialAr.setIs_used(diferencia.getJSONObject(i).getString("is_used"));
                        // The org.json getters accept numeric strings as well as numbers, and a
                        // missing key throws JSONException, which rolls everything back.
                        diferentialAr.setScore(diferencia.getJSONObject(i).getInt("score"));
                        diferentialAr.setRating(diferencia.getJSONObject(i).getDouble("rating"));
                        diferentialAr.setPlayer(id);
                    }
                    // playerAr was read from this Realm and edited inside the open transaction.
                    // The commit below persists those edits and the new differentials together.
                    realm.copyToRealmOrUpdate(playerAr);
                    realm.commitTransaction();
                    // Runs only after a successful commit, so the list reads the rows just
                    // written.
                    getLista();
                } catch (JSONException | IllegalArgumentException e) {
                    // A missing or malformed field leaves the stored rows as they were.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    Log.e("e",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("errpr",error.getMessage(),error);
            }
        });
    }
    /**
     * Fetches the revision for a player with no PlayerAr row. It fills the header views and replaces
     * the player's stored differentials with the returned ones without creating a player row.
     */
    void getdetalle(){
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        String url = Config.REVISION_AR_URL+"?ply="+id;
        Log.e("url",url);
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
                // Back may have closed the screen and its Realm while the request ran.
                if (realm.isClosed()) {
                    return;
                }
                try {

                    JSONObject res = new JSONObject(new String(responseBody));
                    JSONObject revision = res.getJSONObject("revision");
                    JSONObject player = revision.getJSONObject("player");
                    JSONArray diferencia = revision.getJSONArray("diferenciales");
                    Log.e("res",res.toString());
                    realm.beginTransaction();
                    nombre.setText(player.getString("Name"));
                    club.setText(player.getString("Club"));
                    LocalDate localDate = new LocalDate( player.getString("revision"));
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy");
                    vigencia.setText(getString(R.string.vigencia)+localDate.toString(formatter));
                    standard.setText(player.getString("handicap_st"));
                    par.setText(player.getString("handicap_par3"));
                    // Same replace-then-insert sequence as getdetalleEdit, but without the
                    // PlayerAr update. Name, club and handicap values appear only in the views and
                    // are not stored.
                    realm.where(DiferentialAr.class).equalTo("player", id).findAll().deleteAllFromRealm();
                    for(int i = 0; i < diferencia.length(); i++){
                        DiferentialAr diferentialAr = realm.createObject(DiferentialAr.class,getNextKeyDiferential());
                        LocalDate date = LocalDate.parse(diferencia.getJSONObject(i).getString("date"));
                        double dif;
                        if (diferencia.getJSONObject(i).getString("dif")!= null && !diferencia.getJSONObject(i).getString("dif").equals("")){
                            dif = Double.parseDouble(diferencia.getJSONObject(i).getString("dif"));
                        }
                        else{
                            dif = 0.0;
                        }
                        diferentialAr.setClub(diferencia.getJSONObject(i).getString("club"));
                        diferentialAr.setDate(date.toDate());
                        diferentialAr.setDif(dif);
                        diferentialAr.setTiposcore(diferencia.getJSONObject(i).getString("tiposcore"));
                        diferentialAr.setIs_used(diferencia.getJSONObject(i).getString("is_used"));
                        diferentialAr.setScore(diferencia.getJSONObject(i).getInt("score"));
                        diferentialAr.setRating(diferencia.getJSONObject(i).getDouble("rating"));
                        diferentialAr.setPlayer(id);
                    }
                    realm.commitTransaction();
                    getLista();
                } catch (JSONException | IllegalArgumentException e) {
                    // A missing or malformed field leaves the stored rows as they were.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    Log.e("e",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("errpr",error.getMessage(),error);
            }
        });
    }
    /**
     * Rebuilds the adapter from scratch on every call. It reads every DiferentialAr for id and
     * turns the first entries, in the results' order, into RevisionItem display strings. It then
     * installs a fresh adapter and layout manager. With 35 stored rows, items 0 to 19 become list
     * rows; with none, the list is emptied.
     */
    void getLista(){
        int size;
        revisionItems = new ArrayList<>();
        RealmResults<DiferentialAr> diferencias = realm.where(DiferentialAr.class).equalTo("player",id).findAll();
        // At most 20 differentials are shown
        if(diferencias.size() < 20){
            size = diferencias.size();
        }else{
            size = 20;
        }
        for(int i = 0; i<size;i++){
            // Each date is formatted as dd/MM/yyyy, and numbers become strings by concatenation
            // with an empty string, so the adapter receives only text. The club value is passed in
            // two argument positions.
            LocalDate date = new LocalDate(diferencias.get(i).getDate());
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy");
            revisionItems.add(new RevisionItem(diferencias.get(i).getId(),
                    date.toString(formatter),
                    ""+ Math.round(diferencias.get(i).getScore()),
                    ""+diferencias.get(i).getDif(),
                    diferencias.get(i).getClub(),
                    ""+diferencias.get(i).getRating(),
                    diferencias.get(i).getIs_used(),
                    diferencias.get(i).getClub()));
        }
        adapter = new RevisionArAdapter(activity,revisionItems);
        linearLayoutManager = new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(adapter);

    }
    /**
     * Returns one more than the largest stored DiferentialAr id, or 1 when the table is empty,
     * because max then returns null. Called inside the write transaction, it counts rows created
     * moments earlier, so 20 new rows after a maximum of 40 get ids 41 through 60.
     */
    public int getNextKeyDiferential() {
        Number number = realm.where(DiferentialAr.class).max("id");
        if(number != null) {
            return number.intValue() + 1;
        } else {
            return 1;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow is handled, and it closes the activity. Every item, handled or
        // not, still reaches the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this closes the Realm, the isClosed checks in both success callbacks make a
        // response that arrives later return before touching the Realm or the views.
        realm.close();
    }
}
