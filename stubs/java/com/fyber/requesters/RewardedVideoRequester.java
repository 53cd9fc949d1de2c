// Stand-in for the Fyber SDK's rewarded video request: there are no videos, so the callback hears "not available".
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /**
     * The flag is ignored here, so the user is never notified.
     */
    public RewardedVideoRequester notifyUserOnCompletion(boolean notifyUser) {
        return this;
    }

    public void request(Context context) {
        callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
    }
}
