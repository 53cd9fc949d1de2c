// Stand-in for the Flurry Analytics SDK: sessions and events go to android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static class Builder {

        /**
         * Only logs; Flurry starts its agent with this key.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "init");
        }
    }
}
