package com.garlelio.freemobilerecharge.wallet;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth page animation: the page leaving to the left slides out as usual, the page coming from
 * the right fades in and grows from 75 % as it moves forward.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    private Context context;

    public DepthPageTransformer(Context context) {
        this.context = context;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) {
            // off screen to the left
            page.setAlpha(0f);
        } else if (position <= 0) {
            // moving to the left: the default slide
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // coming in from the right: fade, and counter the slide so it rises from behind
            page.setAlpha(1 - position);
            // Cancels the pager's own offset so the incoming page stays in place behind the
            // outgoing one.
            page.setTranslationX(pageWidth * -position);
            // Runs from 1 at position 0 to MIN_SCALE at position 1; e.g. position 0.5 gives 0.75 +
            // 0.25 * 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // off screen to the right
            page.setAlpha(0f);
        }
    }
}
