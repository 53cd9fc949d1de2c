/*
 * Callback contract for a scrolling view: changes in scroll position, the finger touching down,
 * and the gesture ending with a PlaybackAction state.
 */
package com.garlelio.freemobilerecharge.listener;

import com.garlelio.freemobilerecharge.util.PlaybackAction;

/**
 * Scroll callbacks of the offers screen's ObservableScrollView.
 */
public interface VideoOfferListener {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(PlaybackAction scrollState);
}
