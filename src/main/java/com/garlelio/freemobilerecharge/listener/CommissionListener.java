package com.garlelio.freemobilerecharge.listener;

/**
 * A tap on a level row of the commission list.
 */
public interface CommissionListener {

    /**
     * position is the index of the tapped level row.
     */
    void onLevelClicked(int position);
}
