package com.garlelio.freemobilerecharge.listener;

/**
 * Taps on the offer tiles: video offers (grid) and offer walls (list).
 */
public interface OfferClickListener {

    /**
     * Each position counts within its own list: the video grid or the offer wall list.
     */
    void onVideoOfferClicked(int position);

    void onOfferwallClicked(int position);
}
