/*
 * Keeps the user's group in step between Realm and the server. checkMyGroup downloads the whole
 * group, and storeGroup replaces the local rows in one transaction. The add and remove methods
 * change one local row first and then call postGroupChange. That method posts the change and,
 * after an add, saves the server's idmg through storeIdmg. Each server call reads the signed-in
 * user's token and the stored Configuration's codigo. Server failures are only logged, so the
 * local group can differ from the server's until the next checkMyGroup.
 */
package com.solrenor.data;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.FavoritosFragment;
import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorArItem;
import com.solrenor.Models.JugadorItem;
import com.solrenor.Models.Player;
import com.solrenor.Models.PlayerAr;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmObject;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored club configuration and the user's group ("Mi grupo"), which lives both in Realm
 * (Player rows, or PlayerAr rows in the "ar" handicap mode) and on the server.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Emits the stored row at once, while the caller is still subscribing; nothing when none is
     * stored. The Realm stays open because the row is read for as long as the screen lives.
     */
    public static Observable<Configuration> getConfiguration() {
        Configuration configuration = Realm.getDefaultInstance().where(Configuration.class).findFirst();
        return configuration != null ? Observable.just(configuration) : Observable.empty();
    }

    /**
     * Replaces the stored group with the signed-in user's group on the server.
     */
    public static void checkMyGroup(Activity activity) {
        // getSignedInUser is deferred and synchronous, so this lambda runs at once on the calling
        // thread. With nobody signed in, only the error lambda runs and nothing is requested.
        UserManager.getSignedInUser().subscribe(user -> {
            Realm realm = Realm.getDefaultInstance();
            // This assumes a Configuration row is stored, because findFirst would return null.
            Configuration configuration = realm.where(Configuration.class).findFirst();
            // Calling equalsIgnoreCase on the literal keeps a null mode from throwing. Any mode
            // other than "ar" uses Player rows.
            boolean ar = "ar".equalsIgnoreCase(configuration.getModo_handicap());
            RequestParams params = new RequestParams();
            params.put("token", user.getToken());
            params.put("club", configuration.getCodigo());
            // The Realm is closed before the network wait. The values needed later (token, club
            // code, the ar flag) have already been copied out.
            realm.close();
            Utilities.getAsyncHttpClientInstance().get(Config.MY_GROUP_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A missing "grupo" array throws JSONException, which is only logged, and
                        // the stored group is left untouched.
                        storeGroup(new JSONObject(new String(responseBody)).getJSONArray("grupo"), ar);
                    } catch (JSONException e) {
                        Log.e(TAG, "bad group answer", e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "group download failed: " + statusCode, error);
                }
            });
        }, error -> Log.e(TAG, "checkMyGroup without a signed-in user", error));
    }

    private static void storeGroup(JSONArray grupo, boolean ar) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clearing the chosen type first makes the result an exact copy of the answer, so an empty
        // array leaves an empty group. Rows of the other type are not touched.
        realm.delete(ar ? PlayerAr.class : Player.class);
        for (int i = 0; i < grupo.length(); i++) {
            JSONObject entry = grupo.optJSONObject(i);
            if (ar) {
                // Two entries with the same id make createObject throw, because the primary key
                // must be unique.
                PlayerAr player = realm.createObject(PlayerAr.class, entry.optString("id"));
                player.setNombre(entry.optString("name"));
                player.setHcp_std(entry.optString("hcp_std"));
                player.setHcp_par3(entry.optString("hcp_par3"));
                player.setStatus(entry.optString("status"));
                player.setSubidas_anio(entry.optString("subidas_anio"));
                player.setClub(entry.optString("club"));
                // vigencia must be a date text that Joda's LocalDate can parse. toDate gives
                // midnight of that day in the default time zone.
                player.setVigencia(new LocalDate(entry.optString("vigencia")).toDate());
                // optLong gives 0 when idmg is absent.
                player.setIdmg(entry.optLong("idmg"));
            } else {
                Player player = realm.createObject(Player.class, entry.optString("id"));
                player.setNombre(entry.optString("name"));
                player.setIndex(entry.optString("index"));
                player.setStatus(entry.optString("status"));
                player.setPenalty(entry.optString("penalty"));
                player.setIdmg(entry.optLong("idmg"));
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    public static void addToMyGroup(Activity activity, JugadorItem item) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // This throws if a Player with this id is already stored, so a player already in the group
        // is not posted again.
        Player player = realm.createObject(Player.class, item.getId());
        player.setNombre(item.getCustomInfo());
        player.setIndex(item.getIndex());
        player.setStatus(item.getStatus());
        player.setPenalty(item.getPenalty());
        realm.commitTransaction();
        realm.close();
        // The local row is committed first so lists can show it at once. Its idmg stays 0 until
        // the server answers.
        postGroupChange("add", item.getId(), false);
    }

    public static void addToMyGroup(Activity activity, JugadorArItem item) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // As in the Player variant, this throws when the id is already stored and leaves idmg at 0
        // until the server answers.
        PlayerAr player = realm.createObject(PlayerAr.class, item.getId());
        player.setNombre(item.getNombre());
        player.setHcp_std(item.getHcp_std());
        player.setHcp_par3(item.getHcp_par3());
        player.setStatus(item.getStatus());
        player.setSubidas_anio(item.getSubidas_anio());
        player.setClub(item.getClub());
        player.setVigencia(item.getVigencia());
        realm.commitTransaction();
        realm.close();
        postGroupChange("add", item.getId(), true);
    }

    /**
     * Removes the player here and on the server, then refreshes the list that showed the heart:
     * the Mi grupo page when given, else the adapter.
     */
    public static void removeFromMyGroup(Activity activity, JugadorItem item, RecyclerView.Adapter adapter, FavoritosFragment fragment) {
        // This deletes locally and posts the removal before the list refreshes.
        deleteFromGroup(item.getId(), false);
        if (fragment != null) {
            fragment.getListaRefresh();
        } else {
            // With no fragment given, adapter must be non-null.
            adapter.notifyDataSetChanged();
        }
    }

    public static void removeFromMyGroup(Activity activity, JugadorArItem item, RecyclerView.Adapter adapter, FavoritosFragment fragment) {
        deleteFromGroup(item.getId(), true);
        if (fragment != null) {
            fragment.getListaRefreshAr();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private static void deleteFromGroup(String id, boolean ar) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Class<? extends RealmObject> type = ar ? PlayerAr.class : Player.class;
        // An id that is not stored is skipped, but the removal is still posted to the server.
        RealmObject player = realm.where(type).equalTo("id", id).findFirst();
        if (player != null) {
            player.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
        postGroupChange("remove", id, ar);
    }

    /**
     * Tells the server about an added or removed player. After an add, the group entry's id
     * (idmg) the server answers is kept on the row.
     */
    private static void postGroupChange(String action, String id, boolean ar) {
        UserManager.getSignedInUser().subscribe(user -> {
            Realm realm = Realm.getDefaultInstance();
            RequestParams params = new RequestParams();
            params.put("token", user.getToken());
            params.put("action", action);
            params.put("id", id);
            // This again needs a stored Configuration row for the club code.
            params.put("club", realm.where(Configuration.class).findFirst().getCodigo());
            realm.close();
            Utilities.getAsyncHttpClientInstance().post(Config.MY_GROUP_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only add answers carry an idmg, and remove answers are not read.
                    if (action.equals("add")) {
                        try {
                            // The row is looked up again by id because it may have been removed
                            // while the request was out.
                            storeIdmg(id, new JSONObject(new String(responseBody)).getLong("idmg"), ar);
                        } catch (JSONException e) {
                            Log.e(TAG, "bad group answer", e);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "group " + action + " failed: " + statusCode, error);
                }
            });
        }, error -> Log.e(TAG, "group change without a signed-in user", error));
    }

    private static void storeIdmg(String id, long idmg, boolean ar) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (ar) {
            // A missing row makes this a no-op, so a late answer can't recreate a removed player.
            PlayerAr player = realm.where(PlayerAr.class).equalTo("id", id).findFirst();
            if (player != null) {
                player.setIdmg(idmg);
            }
        } else {
            Player player = realm.where(Player.class).equalTo("id", id).findFirst();
            if (player != null) {
                player.setIdmg(idmg);
            }
        }
        realm.commitTransaction();
        realm.close();
    }
}
