// Stand-in for the IronSource mediation SDK: no rewarded video or offer wall is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
    private static final String TAG = "IronSource";

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init " + appKey);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Always false, unlike IronSource, which tells whether a video is ready; shows below only log.
     */
    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "no rewarded video for " + placementName);
    }

    public static void showOfferwall(String placementName) {
        Log.i(TAG, "no offer wall for " + placementName);
    }
}
