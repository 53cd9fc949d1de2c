// Stand-in for the Google Mobile Ads SDK's interstitial: no ad is ever loaded, so isLoaded() is false.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "no ad for " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, as no ad ever loads.
     */
    public void show() {
    }
}
