/*
 * Wraps two back-end posts made with the shared HTTP client. sendFireTokenIfNeeded remembers, in
 * its own preferences file, the last token the server accepted and skips a repeat. addCourse reads
 * the signed-in user's token, posts the tee's club name, country code and tee name, and reports
 * back through OnAddCourseListener. Results arrive only in the response handlers, never as return
 * values.
 */
package com.solrenor.data.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solrenor.Models.Config;
import com.solrenor.Models.Tee;
import com.solrenor.data.UserManager;
import com.solrenor.data.api.listeners.OnAddCourseListener;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back-end calls that are not tied to one screen.
 */
public class ApiFacade {

    private static final String TAG = ApiFacade.class.getSimpleName();
    private static final String PREFS = "api_facade";
    private static final String KEY_LAST_FIRE_TOKEN = "last_fire_token";

    /**
     * Posts the token unless it is the last one the server accepted, so each token is sent once.
     */
    public static void sendFireTokenIfNeeded(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // token must be non-null. A stored null never equals it, so the first call always posts.
        if (token.equals(prefs.getString(KEY_LAST_FIRE_TOKEN, null))) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", token);
        Utilities.getAsyncHttpClientInstance().post(Config.FIRETOKEN_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The token is saved only on success, so a failed post is retried the next time
                // the same token is passed.
                prefs.edit().putString(KEY_LAST_FIRE_TOKEN, token).apply();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "firetoken failed: " + statusCode, error);
            }
        });
    }

    /**
     * Adds the tee to the signed-in user's courses; the listener gets the new course id, or the
     * reason it failed (HTTP error or a result other than "ok").
     */
    public static void addCourse(Tee tee, Context context, OnAddCourseListener listener) {
        // This runs at once. With nobody signed in, the listener gets the IllegalStateException
        // wrapped in an Exception and no request is made.
        UserManager.getSignedInUser().subscribe(user -> {
            RequestParams params = new RequestParams();
            params.put("token", user.getToken());
            params.put("club", tee.getClub().getName());
            params.put("country", tee.getClub().getCountryCode());
            params.put("tee", tee.getName());
            Utilities.getAsyncHttpClientInstance().post(Config.ADD_MY_COURSES, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject answer = new JSONObject(new String(responseBody));
                        // A missing "result" or "id" key throws JSONException, which is reported
                        // as a failure below.
                        if (answer.getString("result").equals("ok")) {
                            listener.onAddCourseSuccess(answer.getString("id"));
                        } else {
                            listener.onAddCourseFailure(new Exception("mycourses_add: " + answer.getString("result")));
                        }
                    } catch (JSONException e) {
                        listener.onAddCourseFailure(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A Throwable that is not an Exception, such as an Error, is wrapped so that
                    // the listener always receives an Exception.
                    listener.onAddCourseFailure(error instanceof Exception ? (Exception) error : new Exception(error));
                }
            });
        }, error -> listener.onAddCourseFailure(new Exception(error)));
    }
}
