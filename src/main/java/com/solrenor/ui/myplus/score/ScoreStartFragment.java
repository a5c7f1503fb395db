/*
 * Fills the score start page with two lists from the back end for the signed-in user: the user's
 * courses under a header row, and a list of countries. onCreateView sets up both RecyclerViews and
 * calls load. It calls load again each time MyPlusBus emits event 5, until onDestroyView ends that
 * subscription. load sends two independent GET requests with the same token, and either may answer
 * first.
 */
package com.solrenor.ui.myplus.score;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrenor.Models.Club;
import com.solrenor.Models.Config;
import com.solrenor.Models.Country;
import com.solrenor.Models.Tee;
import com.solrenor.R;
import com.solrenor.adapters.CountyAdapter;
import com.solrenor.adapters.MyCourseAdapter;
import com.solrenor.adapters.TeeItem;
import com.solrenor.data.UserManager;
import com.solrenor.ui.myplus.MyPlusBus;
import com.solrenor.utils.Utilities;

import cz.msebera.android.httpclient.Header;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first score page: the signed-in user's courses, which go straight to the holes, and the
 * countries to look for a club in.
 */
public class ScoreStartFragment extends Fragment {
    private static final String TAG = ScoreStartFragment.class.getSimpleName();
    private RecyclerView rvCourses;
    private RecyclerView rvCountries;
    /**
     * Set on each onCreateView and held so onDestroyView can end the bus subscription.
     */
    private Disposable subscription;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_start, container, false);
        rvCourses = view.findViewById(R.id.rv_courses);
        rvCourses.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCountries = view.findViewById(R.id.rv_countries);
        rvCountries.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first load runs at once, signed in or not; with nobody signed in it only logs.
        load();
        // The page exists before anyone signs in, so it loads again each time the score page opens.
        subscription = MyPlusBus.getEvents().filter(event -> event == 5).subscribe(event -> load());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this, a later event 5 would still call load and set adapters on RecyclerViews of
        // a view that is gone.
        subscription.dispose();
        super.onDestroyView();
    }

    private void load() {
        // Read once, up front, so the success callback only reuses the string when it builds the
        // header row.
        String title = getString(R.string.score_my_courses);
        // Each signed-in user emitted starts both requests; an error from getSignedInUser only
        // logs, and the lists keep their previous adapters.
        UserManager.getSignedInUser().subscribe(user -> {
            AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
            RequestParams params = new RequestParams("token", user.getToken());
            // Only onSuccess for a JSON object is overridden, so a failed request or a body that
            // is not an object changes nothing on screen.
            client.get(Config.MY_COURSES, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        JSONArray courses = response.getJSONArray("courses");
                        List<TeeItem> items = new ArrayList<>();
                        // The header goes first, so two courses give the adapter three items: the
                        // title at position 0 and the courses at 1 and 2.
                        items.add(new TeeItem(title));
                        for (int i = 0; i < courses.length(); i++) {
                            JSONObject course = courses.getJSONObject(i);
                            Club club = new Club(course.getString("club"), course.getString("country_code"), course.getString("country_name"));
                            // Every course becomes a Tee passed true, with a Club built from its
                            // club and country fields and the pars that ChoiceTeeFragment.parsOf
                            // reads from the same object.
                            items.add(new TeeItem(new Tee(course.getString("id"), course.getString("name"), true, club, ChoiceTeeFragment.parsOf(course))));
                        }
                        rvCourses.setAdapter(new MyCourseAdapter(items));
                    } catch (JSONException e) {
                        // A missing key or wrong type aborts the whole list: setAdapter is skipped
                        // and the previous list stays.
                        Log.e(TAG, "bad courses", e);
                    }
                }
            });
            client.get(Config.MY_COUNTRY, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        JSONArray paises = response.getJSONArray("paises");
                        List<Country> countries = new ArrayList<>();
                        for (int i = 0; i < paises.length(); i++) {
                            countries.add(new Country(paises.getJSONObject(i).getString("code"), paises.getJSONObject(i).getString("name")));
                        }
                        rvCountries.setAdapter(new CountyAdapter(getContext(), countries));
                    } catch (JSONException e) {
                        Log.e(TAG, "bad countries", e);
                    }
                }
            });
        }, error -> Log.d(TAG, "nobody signed in"));
    }
}
