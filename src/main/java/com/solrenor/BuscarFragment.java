/*
 * Runs a player search by surname and lists the results. The button accepts input only after
 * trimming, then hides the keyboard and calls loadList, which picks one of two request paths from
 * the stored configuration's handicap mode. Each path sends a GET to the configured search URL,
 * reads the "Lista_Jugadores" array, refreshes the status of any player already stored in Realm
 * and marks it as a favourite, then shows the rows in the RecyclerView. The Realm instance and
 * Configuration set in onViewCreated are used by every later method, so a search only works after
 * the view exists. The inicial flag, cleared by the first search, lets setUserVisibleHint repeat
 * the search when the fragment becomes visible again.
 */
package com.solrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorArItem;
import com.solrenor.Models.JugadorItem;
import com.solrenor.Models.Player;
import com.solrenor.Models.PlayerAr;
import com.solrenor.adapters.JugadorAdapter;
import com.solrenor.adapters.JugadorArAdapter;
import com.solrenor.ui.handicap.HandicapBus;
import com.solrenor.utils.Utilities;
import com.solrenor.view.LovelyInfoDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarFragment extends Fragment {
    Activity activity;
    JugadorAdapter adapter;
    EditText apellido;
    Button buscar;
    Config config;
    Configuration configuration;
    TextView des;
    /**
     * Stays true until a search request is first sent; while true, setUserVisibleHint does not
     * refresh anything.
     */
    boolean inicial = true;
    JugadorArAdapter jugadorArAdapter;
    /**
     * getListaAr replaces this list and getListaArRefresh clears and refills it. The adapter keeps
     * the same reference, so a refresh must change this list rather than swap it.
     */
    ArrayList<JugadorArItem> jugadorArItems;
    ArrayList<JugadorItem> jugadorItems;
    LinearLayoutManager linearLayoutManager;
    RecyclerView lista;
    ProgressBar loading;
    Realm realm;
    TextView titulo;
    Typeface type;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_player, container, false);
    }

    /**
     * findFirst returns null when no Configuration row is stored, and every method here calls
     * configuration without a check. A stored configuration is therefore required before this view
     * opens.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = getActivity();
        this.config = new Config();
        this.realm = Realm.getDefaultInstance();
        this.configuration = this.realm.where(Configuration.class).findFirst();
        this.loading = view.findViewById(R.id.loading);
        this.lista = view.findViewById(R.id.jugadores_lista);
        this.apellido = view.findViewById(R.id.buscar_jugar_apellido);
        this.titulo = view.findViewById(R.id.buscar_jugar_titulo);
        this.des = view.findViewById(R.id.buscar_jugar_des);
        this.buscar = view.findViewById(R.id.buscar_jugar_aceptar);
        // The configured color string must be something Color.parseColor accepts, such as
        // "#1E88E5"; otherwise parseColor throws before the rest of the setup runs.
        Drawable dr = ContextCompat.getDrawable(this.activity, R.drawable.button_bg);
        if (dr != null) {
            dr.setColorFilter(Color.parseColor(this.configuration.getColor()), PorterDuff.Mode.SRC);
        }
        this.type = Typeface.createFromAsset(this.activity.getAssets(), "fonts/century.ttf");
        this.apellido.setTypeface(this.type);
        this.des.setTypeface(this.type);
        this.des.setText(this.configuration.getHcp_note());
        this.titulo.setTypeface(this.type);
        this.titulo.setText(this.configuration.getHcp_main_text());
        this.buscar.setTypeface(this.type);
        this.lista.setNestedScrollingEnabled(true);
        this.buscar.setOnClickListener(v -> {
            // Trimmed length must be at least 3: "Ro " trims to "Ro" (2) and shows the toast,
            // while "Rod" searches. The request then uses the untrimmed text.
            if (apellido.getText().toString().trim().length() > 2) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                loadList();
                return;
            }
            Toast.makeText(activity, getString(R.string.error_buscar), Toast.LENGTH_LONG).show();
        });
    }

    /**
     * The mode is compared ignoring case, so "AR" and "ar" both take the Ar path and any other
     * value takes getLista.
     */
    public void loadList() {
        if (this.configuration.getModo_handicap().equalsIgnoreCase("ar")) {
            getListaAr();
        } else {
            getLista();
        }
    }

    void getLista() {
        // Cleared before the request is sent, so a failed search still turns on later refreshes.
        this.inicial = false;
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        // The surname is appended URL-encoded. The search URL must already contain a query string,
        // because the surname is added with "&".
        String url = this.configuration.getSearch_url() + "&apellido=" + Uri.encode(this.apellido.getText().toString());
        Log.e("url", url);
        client.get(url, new AsyncHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // The bar is shown while the request runs.
                loading.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the bar is
                // always hidden again.
                loading.setVisibility(View.GONE);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The bytes are decoded with the platform default charset. A missing
                    // "Lista_Jugadores" key throws JSONException and leaves the shown list
                    // unchanged.
                    JSONArray lista = new JSONObject(new String(responseBody)).getJSONArray("Lista_Jugadores");
                    // A new list only now: until the new adapter is set, taps read the shown one.
                    jugadorItems = new ArrayList<>();
                    for (int i = 0; i < lista.length(); i++) {
                        // Only players already stored in Realm are touched. For those, the
                        // server's status (and index) overwrite the stored values inside a
                        // transaction, and the row is flagged with fav = true. Players that
                        // aren't stored are listed but never saved.
                        Player player = realm.where(Player.class).equalTo("id", lista.getJSONObject(i).getString("id")).findFirst();
                        boolean fav = false;
                        if (player != null) {
                            fav = true;
                            realm.beginTransaction();
                            player.setStatus(lista.getJSONObject(i).getString("status"));
                            player.setIndex(lista.getJSONObject(i).getString("index"));
                            realm.copyToRealmOrUpdate(player);
                            realm.commitTransaction();
                        }
                        // Every field is read with getString, which throws on a missing key. One
                        // bad entry ends the loop before the adapter is set, so nothing from this
                        // response is shown. Favourites committed for earlier entries stay saved.
                        jugadorItems.add(new JugadorItem(lista.getJSONObject(i).getString("id"), lista.getJSONObject(i).getString("custom_info"), lista.getJSONObject(i).getString("index"), "", lista.getJSONObject(i).getString("status"), lista.getJSONObject(i).getString("penalty"), fav));
                    }
                    adapter = new JugadorAdapter(activity, jugadorItems);
                    // Each search builds a new layout manager and adapter, so the list is rebuilt
                    // from the top every time.
                    linearLayoutManager = new LinearLayoutManager(activity);
                    BuscarFragment.this.lista.setLayoutManager(linearLayoutManager);
                    BuscarFragment.this.lista.setAdapter(adapter);
                    adapter.setOnItemClickListener(position -> {
                        // A status of "b", in any case, shows an info dialog instead of opening
                        // the player.
                        if (jugadorItems.get(position).getStatus().equalsIgnoreCase("b")) {
                            new LovelyInfoDialog(activity).setIcon(R.mipmap.ic_launcher).setTopColor(Color.parseColor(configuration.getColor())).setMessage(getString(R.string.jugador_baja)).setConfirmButtonColor(ContextCompat.getColor(activity, R.color.negro)).setConfirmButtonText("Ok").show();
                        } else if (getContext().getResources().getBoolean(R.bool.original_ui)) {
                            Intent intent = new Intent(activity, JugadorActivity.class);
                            intent.putExtra("id", jugadorItems.get(position).getId());
                            startActivity(intent);
                        } else {
                            HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(jugadorItems.get(position).getId()));
                        }
                    });
                } catch (JSONException e) {
                    // If a getString inside the transaction throws, for example on a missing
                    // "index", the transaction is still open. Cancelling it rolls back that one
                    // player's edits so Realm is not left mid-write.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged; the list keeps the results of the previous search.
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    void getListaAr() {
        this.inicial = false;
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        String url = this.configuration.getSearch_url() + "&apellido=" + Uri.encode(this.apellido.getText().toString());
        Log.e("url", url);
        client.get(url, new AsyncHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                loading.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray lista = new JSONObject(new String(responseBody)).getJSONArray("Lista_Jugadores");
                    jugadorArItems = new ArrayList<>();
                    for (int i = 0; i < lista.length(); i++) {
                        // Same flow as getLista, but only status is copied to the stored PlayerAr;
                        // there is no index field here.
                        PlayerAr player = realm.where(PlayerAr.class).equalTo("id", lista.getJSONObject(i).getString("id")).findFirst();
                        boolean fav = false;
                        if (player != null) {
                            fav = true;
                            realm.beginTransaction();
                            player.setStatus(lista.getJSONObject(i).getString("status"));
                            realm.copyToRealmOrUpdate(player);
                            realm.commitTransaction();
                        }
                        // LocalDate parses "vigencia" as an ISO date string in yyyy-MM-dd form.
                        LocalDate end = new LocalDate(lista.getJSONObject(i).getString("vigencia"));
                        String apellido = lista.getJSONObject(i).getString("lastname");
                        // toDate gives a java.util.Date at the start of that day in the default
                        // time zone.
                        jugadorArItems.add(new JugadorArItem(lista.getJSONObject(i).getString("id"), apellido, lista.getJSONObject(i).getString("hcp_std"), lista.getJSONObject(i).getString("hcp_par3"), lista.getJSONObject(i).getString("status"), lista.getJSONObject(i).getString("subidas_anio"), lista.getJSONObject(i).getString("club"), end.toDate(), fav));
                    }
                    jugadorArAdapter = new JugadorArAdapter(activity, jugadorArItems);
                    linearLayoutManager = new LinearLayoutManager(activity);
                    BuscarFragment.this.lista.setLayoutManager(linearLayoutManager);
                    BuscarFragment.this.lista.setAdapter(jugadorArAdapter);
                    // Unlike getLista, rows in this mode open on tap whatever their status. The
                    // tap starts RevisionArActivity or publishes the id on HandicapBus.
                    jugadorArAdapter.setOnItemClickListener(position -> {
                        if (getContext().getResources().getBoolean(R.bool.original_ui)) {
                            Intent intent = new Intent(activity, RevisionArActivity.class);
                            intent.putExtra("id", jugadorArItems.get(position).getId());
                            startActivity(intent);
                            return;
                        }
                        HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(jugadorArItems.get(position).getId()));
                    });
                } catch (JSONException e) {
                    // As in getLista, this rolls back a PlayerAr edit left open when a field read
                    // fails inside the transaction.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    Log.e("e", e.getMessage());
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("errpr", error.getMessage(), error);
            }
        });
    }

    /**
     * Reuses jugadorArAdapter instead of building a new one. Until a search has built it, this runs
     * the full search.
     */
    void getListaArRefresh() {
        if (this.jugadorArAdapter == null) {
            getListaAr();
            return;
        }
        // Only emptiness is checked here, not the three-character rule of the button, so a text
        // made only of spaces still sends a request. An empty field sends nothing.
        if (!TextUtils.isEmpty(this.apellido.getText().toString())) {
            Utilities.getAsyncHttpClientInstance().get(this.configuration.getSearch_url() + "&apellido=" + Uri.encode(this.apellido.getText().toString()), new AsyncHttpResponseHandler() {
                public void onStart() {
                    super.onStart();
                    loading.setVisibility(View.VISIBLE);
                }

                public void onFinish() {
                    super.onFinish();
                    loading.setVisibility(View.GONE);
                }

                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONArray lista = new JSONObject(new String(responseBody)).getJSONArray("Lista_Jugadores");
                        // Refilled in place: the adapter holds this list.
                        jugadorArItems.clear();
                        for (int i = 0; i < lista.length(); i++) {
                            // Builds each row exactly as getListaAr does, but adds it to the list
                            // the adapter already holds.
                            PlayerAr player = realm.where(PlayerAr.class).equalTo("id", lista.getJSONObject(i).getString("id")).findFirst();
                            boolean fav = false;
                            if (player != null) {
                                fav = true;
                                realm.beginTransaction();
                                player.setStatus(lista.getJSONObject(i).getString("status"));
                                realm.copyToRealmOrUpdate(player);
                                realm.commitTransaction();
                            }
                            LocalDate end = new LocalDate(lista.getJSONObject(i).getString("vigencia"));
                            String apellido = lista.getJSONObject(i).getString("lastname");
                            jugadorArItems.add(new JugadorArItem(lista.getJSONObject(i).getString("id"), apellido, lista.getJSONObject(i).getString("hcp_std"), lista.getJSONObject(i).getString("hcp_par3"), lista.getJSONObject(i).getString("status"), lista.getJSONObject(i).getString("subidas_anio"), lista.getJSONObject(i).getString("club"), end.toDate(), fav));
                        }
                        // The whole data set is replaced, so the adapter is told to redraw
                        // everything rather than given item ranges.
                        jugadorArAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        Log.e("e", e.getMessage());
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("errpr", error.getMessage(), error);
                }
            });
        }
    }

    /**
     * A parent that switches pages calls this when visibility changes. isVisible() is false before
     * the view is attached, so early calls, and calls made before any search, do nothing. In Ar
     * mode the list is refreshed in place; in any other mode getLista runs again and builds a new
     * adapter.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            if (!this.inicial) {
                // toLowerCase().equals("ar") picks the same branch as the equalsIgnoreCase check
                // in loadList for "ar" and "AR".
                if (this.configuration.getModo_handicap().toLowerCase().equals("ar")) {
                    getListaArRefresh();
                } else {
                    getLista();
                }
            }
            // Logged on every visible call, whether or not a refresh ran; the text does not
            // describe what this method does.
            Log.e("MyFragment", "Not visible anymore.  Stopping audio.");
        }
    }
}
