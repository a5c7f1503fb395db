/*
 * Holds the server endpoints the app calls: most are public static strings that other code reads
 * directly, and three instance methods build or return further addresses. getUrl chooses between
 * two address schemes using a boolean resource, and both schemes end in the app_code string
 * resource, so a build's resources decide which address is fetched.
 */
package com.solrenor.Models;

import android.content.Context;

import com.solrenor.R;

public class Config {

    public static String COUNTRIES_TO_ADD_TEE = "https://api.example/mydataconn.php";
    public static String LOGIN_PID = "https://shop.example/pid/login-pid.php";
    public static String REVISION_AR_URL       = "http://api.example/json_ar.php";
    public static String IDX_TO_HCP_URL       = "http://api.example/idx2hcp.php";
    public static String FIRETOKEN_URL       = "https://api.example/firetoken.php";

    public static String MY_COUNTRY   = "https://api.example/mypaises.php";
    public static String ADD_MY_COURSES       = "https://api.example/mycourses_add.php";
    public static String MY_COURSES       = "https://api.example/mycourses.php";


    /**
     * When original_ui is true, the address is the app code plus ".php" under one path; otherwise
     * it is the app code plus ".json" under a versioned path. For example, app code "abc" gives
     * "abc.php" or "abc.json".
     */
    public String getUrl(Context context) {
        if(context.getResources().getBoolean(R.bool.original_ui)) {
            return "https://shop.example/appx/" + context.getString(R.string.app_code) + ".php";
        } else {
            return "https://shop.example/appini/v5/" + context.getString(R.string.app_code) + ".json";
        }
    }

    /**
     * Returns the same address as the LOGIN_PID constant, written here as its own literal rather
     * than a reference to that constant.
     */
    public String getSiginInUrl() {
        return "https://shop.example/pid/login-pid.php";
    }

    public String getResetMyPasswordUrl() {
        return "https://account.example/register/reset?or=app";
    }

    public static String MY_GROUP_URL       = "http://api.example/mygroup.php";


}
