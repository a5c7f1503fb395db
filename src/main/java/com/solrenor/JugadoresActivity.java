/*
 * Shows the players found for a surname and lets the user open one of them. onCreate opens a
 * Realm, reads the first stored Configuration for the colours and the search URL, and takes the
 * "apellido" extra before calling getLista. getLista sends an asynchronous GET and parses the
 * "Lista_Jugadores" array. Players already stored locally get their status and index updated, and
 * every entry becomes a JugadorItem row in the RecyclerView. The Realm opened in onCreate is
 * shared with the response callback and closed in onDestroy.
 */
package com.solrenor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorItem;
import com.solrenor.Models.Player;
import com.solrenor.adapters.JugadorAdapter;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JugadoresActivity extends AppCompatActivity {

    /**
     * First Configuration record, read once in onCreate; onCreate needs one to exist, since it
     * calls getColor on it straight away.
     */
    Configuration configuration;
    /**
     * Opened in onCreate, used by the HTTP callback to look up and update Player records, and
     * closed in onDestroy.
     */
    Realm realm;

    /**
     * Rebuilt by each getLista call; the row click listener indexes it by adapter position when
     * the tap happens.
     */
    ArrayList<JugadorItem> jugadorItems;
    JugadorAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    Activity activity;

    TextView subtitulo;
    TextView titulo;

    /**
     * Stays null when the Intent carries no extras.
     */
    String apellido;

    ProgressBar loading;

    RecyclerView lista;

    /**
     * Returns true without inflating a menu, so no items are shown; the up arrow is answered in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Realm must be open before the Configuration query below.
        realm = Realm.getDefaultInstance();

        configuration = realm.where(Configuration.class).findFirst();

        setContentView( R.layout.jugadores);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The stored colour must be a string Color.parseColor accepts, such as "#1A7F3C"; any
        // other value throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor(configuration.getColor()));
        setSupportActionBar(toolbar);
        // Showing the up arrow makes it arrive as android.R.id.home, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        activity = this;

        titulo = findViewById(R.id.jugadores_titulo);
        subtitulo = findViewById(R.id.jugadores_eliga);

        loading = findViewById(R.id.loading);

        titulo.setTextColor(Color.parseColor(configuration.getColor()));

        lista = findViewById(R.id.jugadores_lista);

        Typeface cf = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        titulo.setTypeface(cf);
        subtitulo.setTypeface(cf);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            apellido = extras.getString("apellido");
        }

        // Runs last because its callbacks use loading and lista, and the URL uses apellido, all
        // set above.
        getLista();
    }

    void getLista(){

        // A fresh list per call, so rows from an earlier search are not kept.
        jugadorItems = new ArrayList<>();

        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();

        // The search URL must already carry a query string, since the surname is appended, encoded,
        // with "&". A missing "apellido" extra leaves the field null, which concatenation sends as the
        // text "null".
        String url = configuration.getSearch_url() + "&apellido=" + Uri.encode(apellido);

        Log.e("url", url);

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown on start and hidden in onFinish, which runs after both success and
                // failure.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The screen may have closed its Realm while the request ran.
                if (realm.isClosed()) {
                    return;
                }
                JSONObject res;
                try {
                    res = new JSONObject(new String(responseBody));
                    Log.e("res", res.toString());
                    // A missing "Lista_Jugadores" key throws JSONException, so the catch below
                    // runs and no list is bound.
                    JSONArray jugadores = res.getJSONArray("Lista_Jugadores");
                    for (int i = 0; i < jugadores.length(); i++) {
                        // Records whether this id already exists locally; it becomes the last
                        // JugadorItem argument.
                        boolean hay_jugador = false;
                        Player jugador = realm.where(Player.class).equalTo("id", jugadores.getJSONObject(i).getString("id")).findFirst();
                        if(jugador != null){
                            hay_jugador = true;
                            // The write is wrapped in a transaction; if a getString below throws
                            // before commit, the catch cancels it.
                            realm.beginTransaction();
                            jugador.setStatus(jugadores.getJSONObject(i).getString("status"));
                            jugador.setIndex(jugadores.getJSONObject(i).getString("index"));
                            realm.copyToRealmOrUpdate(jugador);
                            realm.commitTransaction();
                        }
                        // Joins first name and surname with a space, for example "Ana" and "Ruiz"
                        // give "Ana Ruiz".
                        String nombre = jugadores.getJSONObject(i).getString("name") + " " + jugadores.getJSONObject(i).getString("lastname");
                        // Any missing key throws JSONException and ends the loop; the rows added
                        // so far are never shown, because the adapter is built only after the
                        // loop.
                        jugadorItems.add(new JugadorItem(jugadores.getJSONObject(i).getString("id"), nombre, jugadores.getJSONObject(i).getString("index"), "", jugadores.getJSONObject(i).getString("status"), jugadores.getJSONObject(i).getString("penalty"), hay_jugador));
                    }

                    // Each successful response installs a new adapter and layout manager,
                    // replacing any earlier list.
                    adapter = new JugadorAdapter(activity, jugadorItems);
                    linearLayoutManager = new LinearLayoutManager(activity);
                    lista.setLayoutManager(linearLayoutManager);
                    lista.setAdapter(adapter);
                    // Passes the tapped row's fields to JugadorActivity as string extras under
                    // "id", "nombre", "index", "status" and "penalty".
                    adapter.setOnItemClickListener(position -> {
                        Intent intent = new Intent(activity, JugadorActivity.class);
                        intent.putExtra("id", jugadorItems.get(position).getId());
                        intent.putExtra("nombre", jugadorItems.get(position).getCustomInfo());
                        intent.putExtra("index", jugadorItems.get(position).getIndex());
                        intent.putExtra("status", jugadorItems.get(position).getStatus());
                        intent.putExtra("penalty", jugadorItems.get(position).getPenalty());
                        startActivity(intent);
                    });
                } catch (JSONException e) {
                    // Closes a write that an exception left open between beginTransaction and
                    // commitTransaction, so the Realm is not left in a transaction.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    Log.e("e" , e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is only logged; the list stays as it was, and onFinish still hides the
                // progress bar.
                Log.e("errpr", error.getMessage(), error);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the screen; super then also sees the item.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super; a response that arrives later sees isClosed and returns early.
        realm.close();
    }

}
