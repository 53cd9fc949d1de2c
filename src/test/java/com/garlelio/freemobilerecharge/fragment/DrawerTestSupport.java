/*
 * Returns the fragment that the main activity currently holds in its content frame, which the
 * drawer tests read after each screen switch.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.support.v4.app.Fragment;

import com.garlelio.freemobilerecharge.activity.MainActivity;

import pocket.freemobilerecharge.R;

/** The screen the drawer shell shows. */
final class DrawerTestSupport {

    private DrawerTestSupport() {
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }
}
