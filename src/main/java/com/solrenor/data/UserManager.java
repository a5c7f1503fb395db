package com.solrenor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrenor.Golf;
import com.solrenor.Models.User;
import com.solrenor.ui.myplus.MyPlusBus;

import io.reactivex.Observable;

/**
 * The signed-in user, kept across runs in its own preferences file. Nothing is cached in memory,
 * so the preferences are the only truth.
 */
public class UserManager {

    private static final String PREFS = "user_manager";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static User readUser(Context context) {
        String token = prefs(context).getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        User user = new User();
        user.setToken(token);
        return user;
    }

    public static boolean isLoggedIn() {
        return readUser(Golf.getContext()) != null;
    }

    /**
     * Stores the user and tells the MyPlus listeners (event 0) that someone signed in.
     */
    public static void setSignedInUser(User user) {
        prefs(Golf.getContext()).edit().putString(KEY_TOKEN, user.getToken()).apply();
        MyPlusBus.publish(0);
    }

    /**
     * Emits the stored user at subscription, or an error when nobody is signed in.
     */
    public static Observable<User> getSignedInUser() {
        return Observable.defer(() -> {
            User user = readUser(Golf.getContext());
            return user != null ? Observable.just(user) : Observable.error(new IllegalStateException("No signed-in user"));
        });
    }

    /**
     * Forgets the stored user and emits the one that was signed in, or an error when there was none.
     */
    public static Observable<User> signOut(Context context) {
        return Observable.defer(() -> {
            User user = readUser(context);
            if (user == null) {
                return Observable.error(new IllegalStateException("No signed-in user"));
            }
            prefs(context).edit().remove(KEY_TOKEN).apply();
            return Observable.just(user);
        });
    }
}
