/*
 * Passes a ScrollView's scroll offsets and the start and end of each touch to one
 * VideoOfferListener, together with two gesture flags. A touch-down seen in onInterceptTouchEvent
 * marks the view as dragging and the next scroll as the first one. Each scroll change reports
 * those flags, then clears the first-scroll flag and records the direction. A touch-up or cancel
 * clears both flags and reports the last direction. With no listener set, nothing is tracked or
 * reported.
 */
package com.garlelio.freemobilerecharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.garlelio.freemobilerecharge.listener.VideoOfferListener;
import com.garlelio.freemobilerecharge.util.PlaybackAction;

/**
 * ScrollView that reports its scrolling to the callbacks: each scroll change with its offset, the
 * start of a touch, and, when the touch ends, the direction of the last scroll.
 */
public class ObservableScrollView extends ScrollView {

    private VideoOfferListener callbacks;
    private int prevScrollY;
    /**
     * True only between a touch-down and the first scroll change after it, so the listener can
     * pick out the opening scroll of a gesture.
     */
    private boolean firstScroll;
    private boolean dragging;
    /**
     * Not reset on touch-down: a gesture that never scrolls reports the direction left by the
     * previous gesture, or STOP if nothing has scrolled yet.
     */
    private PlaybackAction scrollState = PlaybackAction.STOP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(VideoOfferListener listener) {
        callbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
            // A growing offset gives UP and a shrinking one gives DOWN; for example, 120 after 80
            // is UP. An equal offset keeps the earlier direction.
            if (prevScrollY < t) {
                scrollState = PlaybackAction.UP;
            } else if (t < prevScrollY) {
                scrollState = PlaybackAction.DOWN;
            }
            prevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                firstScroll = false;
                callbacks.onUpOrCancelMotionEvent(scrollState);
            }
        }
        return super.onTouchEvent(ev);
    }
}
