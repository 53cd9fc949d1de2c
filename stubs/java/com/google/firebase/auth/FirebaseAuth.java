// Stand-in for the Firebase Auth SDK: the signed-in user is the first Google account on the device.
package com.google.firebase.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAuth {
    private static final String KEY_SIGNED_OUT = "signed_out";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The first account of type "com.google" on the device, or null when signed out or there is none. */
    public FirebaseUser getCurrentUser() {
        Context context = AppGlobals.getInitialApplication();
        // The signed-out flag is kept in preferences, so it survives restarts until signIn()
        // clears it.
        if (prefs(context).getBoolean(KEY_SIGNED_OUT, false)) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : new FirebaseUser(accounts[0].name);
    }

    /** Signs in with the first Google account on the device; returns null when there is none. */
    public FirebaseUser signIn() {
        prefs(AppGlobals.getInitialApplication()).edit().remove(KEY_SIGNED_OUT).apply();
        return getCurrentUser();
    }

    /** Signs out until the next signIn(). */
    public void signOut() {
        prefs(AppGlobals.getInitialApplication()).edit().putBoolean(KEY_SIGNED_OUT, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }
}
