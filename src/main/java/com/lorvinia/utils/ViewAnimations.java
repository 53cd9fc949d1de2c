/*
 * Fades views with each view's property animator. show makes a hidden view transparent and
 * visible, then fades it to opaque over 300 ms. hide fades a view to transparent, then sets it
 * GONE.
 */
package com.lorvinia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades a view in to VISIBLE or out to GONE.
 */
public class ViewAnimations {

    private static final long DURATION = 300;

    public static void show(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            // Starting a hidden view at alpha 0 makes it fade in instead of appearing at its old
            // alpha. A view that is already visible fades from its current alpha.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        // setListener(null) clears an end listener that hide left on the same animator, so this
        // fade-in does not end by hiding the view.
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    public static void hide(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 so a view later made visible directly shows fully opaque.
                view.setAlpha(1f);
            }
        });
    }
}
