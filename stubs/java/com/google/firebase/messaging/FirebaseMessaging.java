// Stand-in for Firebase Cloud Messaging topics: subscriptions are kept in SharedPreferences and readable.
package com.google.firebase.messaging;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only saved in local preferences, unlike FCM, which registers the topic with its servers.
     */
    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = getTopics();
        topics.add(topic);
        prefs().edit().putStringSet("topics", topics).apply();
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Set<String> topics = getTopics();
        topics.remove(topic);
        prefs().edit().putStringSet("topics", topics).apply();
    }

    /** The topics this install is subscribed to. */
    public Set<String> getTopics() {
        return new HashSet<>(prefs().getStringSet("topics", new HashSet<String>()));
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getInitialApplication().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }
}
