// Stand-in for the Google Mobile Ads SDK's banner view: an empty view, no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing and calls no listener.
     */
    public void loadAd(AdRequest request) {
    }
}
