package com.welvador.nvengineer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.welvador.nvengineer.holders.GeoBondUserDetails;

import unnamed.AppUtils;
import unnamed.DbController;

/**
 * The logged-in campaign user for the recipe and work-order screens: the stored login details,
 * whether a user is logged in, the access-token status ("200" while a token is stored, "401"
 * after the server refused it) and the one-time download flags ("wptDownload", "recipeDownload").
 */
public class UserSession {
    private static UserSession instance;
    public Context context;
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) instance = new UserSession(context);
        return instance;
    }

    public static void setupActionBar(Context context, LinearLayout actionBarLayout, String title) {
        AppUtils.setupActionBar(context, actionBarLayout, title);
    }

    public GeoBondUserDetails getUserDetails() {
        return DbController.getInstance(context).getDecryptedGeoBondUserDetails();
    }

    public boolean isUserLoggedIn() {
        GeoBondUserDetails details = getUserDetails();
        return details != null && details.getAccessToken() != null;
    }

    public String getAccessTokenStatus() {
        if (!isUserLoggedIn()) return null;
        return prefs.getBoolean("token_refused", false) ? "401" : "200";
    }

    /** Records the server's answer to the token: 401 marks it refused, anything else accepted. */
    public static void refreshAccessToken(int status) {
        if (instance != null) {
            instance.prefs.edit().putBoolean("token_refused", status == 401).apply();
        }
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
