/*
 * Wraps one private SharedPreferences file holding string, long and boolean values plus the stored
 * advertising id. get and put are aliases for getString and putString.
 */
package com.lorvinia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store; every screen and the offer wall read and write the same file.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "sharedPreferences_data";
    private static final String KEY_GAID = "gaid";

    private final SharedPreferences prefs;

    /**
     * Uses the application context so that a wrapper made from an activity does not hold on to
     * that activity.
     */
    private AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        // Returns a new wrapper on each call. All wrappers read and write the same file, so values
        // are shared between them.
        return new AppPreferences(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once through
        // any wrapper.
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The advertising id stored by DeviceInfo.initTask; empty until it has run.
     */
    public String getGaid() {
        return getString(KEY_GAID, "");
    }

    /**
     * Package-private, so only classes in this package, such as DeviceInfo, can set it.
     */
    void putGaid(String gaid) {
        putString(KEY_GAID, gaid);
    }
}
