/*
 * Lists the tees of one club and parses their pars. It rebuilds the Club from the name and country
 * in the arguments and asks the same endpoint as the club list for that club's tees. Each tee in
 * the reply becomes a Tee with no id, its name, a ready flag, the club and its list of pars. A bad
 * reply is logged and leaves the list empty.
 */
package com.solrenor.ui.myplus.score;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrenor.Models.Club;
import com.solrenor.Models.Config;
import com.solrenor.Models.Tee;
import com.solrenor.R;
import com.solrenor.adapters.TeeAdapter;
import com.solrenor.utils.Utilities;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tees of the club in the arguments. A tee has no id until it is added to the user's courses.
 */
public class ChoiceTeeFragment extends Fragment {
    /**
     * Only these three strings are read; they rebuild the club, so no club object is passed.
     */
    public static final String EXTRA_STRING_CLUB_NAME = "club_name";
    public static final String EXTRA_STRING_COUNTRY_NAME = "country_name";
    public static final String EXTRA_STRING_COUNTRY_CODE = "country_code";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_tee, container, false);
        Bundle args = requireArguments();
        // The arguments follow the Club constructor's order: name, country code, country name.
        Club club = new Club(args.getString(EXTRA_STRING_CLUB_NAME), args.getString(EXTRA_STRING_COUNTRY_CODE), args.getString(EXTRA_STRING_COUNTRY_NAME));
        ((TextView) view.findViewById(R.id.tv_club)).setText(club.getName());
        RecyclerView list = view.findViewById(R.id.rv_tees);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The query is action=tees, club=<name>, country=<code>; the club is found by name and
        // country.
        RequestParams params = new RequestParams("action", "tees", "club", club.getName(), "country", club.getCountryCode());
        Utilities.getAsyncHttpClientInstance().get(Config.COUNTRIES_TO_ADD_TEE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("tees");
                    List<Tee> tees = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tee = array.getJSONObject(i);
                        // The id is null because the tee is not yet in the user's courses. The tee
                        // is ready only when "ready" is exactly "S"; any other value, such as "N",
                        // gives false.
                        tees.add(new Tee(null, tee.getString("name"), "S".equals(tee.getString("ready")), club, parsOf(tee)));
                    }
                    // Set once, after every tee has parsed.
                    list.setAdapter(new TeeAdapter(getContext(), tees));
                } catch (JSONException e) {
                    Log.e("ChoiceTeeFragment", "bad tees", e);
                }
            }
        });
        return view;
    }

    /**
     * The "pars" array of a tee or course, one par per hole.
     */
    static List<Integer> parsOf(JSONObject tee) throws JSONException {
        // A tee without "pars" throws, and the caller then drops the whole list.
        JSONArray array = tee.getJSONArray("pars");
        List<Integer> pars = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A value that cannot be read as an int throws; [4, 3, 5] gives pars 4, 3 and 5, which
            // ScorePagerFragment turns into three holes.
            pars.add(array.getInt(i));
        }
        // The list has one entry per hole, in the order the server sends them.
        return pars;
    }
}
