// Stand-in for Google Play services' API status: only its optional resolution is kept.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class Status {
    private final PendingIntent resolution;

    /**
     * Code and message are dropped here.
     */
    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
