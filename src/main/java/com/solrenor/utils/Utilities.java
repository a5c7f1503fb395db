package com.solrenor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solrenor.Models.Configuration;
import com.solrenor.data.UserManager;
import com.solrenor.ui.WebFragment;
import com.loopj.android.http.AsyncHttpClient;

import io.realm.Realm;

/**
 * Helpers shared by the screens: the one HTTP client, a plain alert, the login gate and a few
 * launch checks.
 */
public class Utilities {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private static AsyncHttpClient client;

    /**
     * One client for the whole app. Its callbacks run on the thread that made the request, the
     * main thread for the screens.
     */
    public static AsyncHttpClient getAsyncHttpClientInstance() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    public static void alert(String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Grants access unless the stored configuration requires a login ("si", in any case) and
     * nobody is signed in.
     */
    public static void checkUserPermissions(PermissionCallback callback) {
        Realm realm = Realm.getDefaultInstance();
        Configuration configuration = realm.where(Configuration.class).findFirst();
        boolean loginRequired = configuration != null && configuration.getLogin_required().equalsIgnoreCase("si");
        realm.close();
        callback.onResult(!loginRequired || UserManager.isLoggedIn());
    }

    public static void openFullScreenURL(String url, Context context) {
        WebFragment.openFullScreenURL(url, context);
    }

    public static boolean isPackageInstalled(String name, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
