package com.garlelio.freemobilerecharge.listener;

import com.garlelio.freemobilerecharge.util.ScrollState;

/**
 * Scroll callbacks of the offers screen's ObservableScrollView.
 */
public interface ScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
