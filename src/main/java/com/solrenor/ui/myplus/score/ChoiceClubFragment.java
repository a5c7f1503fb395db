/*
 * Lists the clubs of one country. It reads the country name and code from the arguments, shows the
 * name, and asks the server for that country's clubs. When the reply arrives it builds a Club for
 * each entry and fills the list. Only a successful reply is handled, and a reply that cannot be
 * parsed is logged and leaves the list empty.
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
import com.solrenor.R;
import com.solrenor.adapters.ClubAdapter;
import com.solrenor.utils.Utilities;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clubs of the country in the arguments, to choose the club to play.
 */
public class ChoiceClubFragment extends Fragment {
    /**
     * The same key strings as ChoiceTeeFragment's country extras, so one Bundle can serve both
     * pages.
     */
    public static final String EXTRA_STRING_COUNTRY_CODE = "country_code";
    public static final String EXTRA_STRING_COUNTRY_NAME = "country_name";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_club, container, false);
        ((TextView) view.findViewById(R.id.tv_country)).setText(requireArguments().getString(EXTRA_STRING_COUNTRY_NAME));
        RecyclerView list = view.findViewById(R.id.rv_clubs);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The pairs become the query action=clubs and country=<code>.
        RequestParams params = new RequestParams("action", "clubs", "country", requireArguments().getString(EXTRA_STRING_COUNTRY_CODE));
        // Asynchronous: the handler runs when the response comes, after this method has returned
        // the view.
        Utilities.getAsyncHttpClientInstance().get(Config.COUNTRIES_TO_ADD_TEE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply without a "clubs" array throws and goes to the catch.
                    JSONArray array = response.getJSONArray("clubs");
                    List<Club> clubs = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject club = array.getJSONObject(i);
                        // Each entry needs the name, country_code and country_name strings, or the
                        // whole list is dropped.
                        clubs.add(new Club(club.getString("name"), club.getString("country_code"), club.getString("country_name")));
                    }
                    // The adapter is set only after the whole array parsed.
                    list.setAdapter(new ClubAdapter(clubs));
                } catch (JSONException e) {
                    // Logged only; no message is shown to the user.
                    Log.e("ChoiceClubFragment", "bad clubs", e);
                }
            }
        });
        return view;
    }
}
