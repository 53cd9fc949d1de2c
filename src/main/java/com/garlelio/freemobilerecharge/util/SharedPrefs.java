/*
 * Single shared instance over the private "sharedPreferences_data" preference file. getInstance
 * reloads the static prefs from the given context on every call, takes a new editor and returns
 * the one instance.
 */
package com.garlelio.freemobilerecharge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class maintains shared preferences data
 */
public class SharedPrefs {

    //shared preferences data
    private static SharedPreferences prefs;
    /**
     * Replaced on each getInstance call, so changes pending on an earlier editor stay with that
     * older Editor object.
     */
    private static SharedPreferences.Editor editor;

    private static SharedPrefs instance = new SharedPrefs();

    private SharedPrefs() {

    }

    /**
     * Must run before prefs or editor are used, since both start null.
     */
    public static SharedPrefs getInstance(Context context) {
        prefs = context.getSharedPreferences("sharedPreferences_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
        return instance;
    }

}
