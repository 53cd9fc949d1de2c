/*
 * Reacts to a refreshed Firebase instance token in three steps: it fetches the current token,
 * stores it under regId in the private ah_firebase preferences, and sends a local
 * registrationComplete broadcast with the token as the token extra. A logging-only server step
 * runs between the store and the broadcast. The store comes first, so a receiver that reads the
 * preferences on that broadcast finds the new value.
 */
package com.garlelio.freemobilerecharge.GcmService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lorvinia.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("zandro", " refreshedToken " + refreshedToken);
        // Saving reg id to shared preferences
        saveRegistrationId(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void sendRegistrationToServer(String token) {
        // Only logs the token
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void saveRegistrationId(String registrationId) {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", registrationId);
        // commit writes synchronously, so the value is saved before the broadcast below goes out.
        editor.commit();

    }
}
