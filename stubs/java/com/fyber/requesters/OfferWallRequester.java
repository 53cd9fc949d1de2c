// Stand-in for the Fyber SDK's offer wall request: there are no offers, so the callback hears "not available".
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        callback.onAdNotAvailable(AdFormat.OFFER_WALL);
    }
}
