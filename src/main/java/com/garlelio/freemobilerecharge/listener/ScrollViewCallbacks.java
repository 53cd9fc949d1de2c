package com.garlelio.freemobilerecharge.listener;

import com.garlelio.freemobilerecharge.util.PlaybackAction;

/**
 * Scroll callbacks of the offers screen's ObservableScrollView.
 */
public interface VideoOfferListener {

    void onOfferStateChanged(int position, boolean opened, boolean done);

    void onOffersLoaded();

    void onScrollDirectionChanged(PlaybackAction action);
}
