// Stand-in for the Google Mobile Ads SDK's ad request: nothing is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's error code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Test device ids are dropped here.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
