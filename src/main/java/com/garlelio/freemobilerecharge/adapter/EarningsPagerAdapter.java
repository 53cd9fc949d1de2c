package com.garlelio.freemobilerecharge.adapter;

import android.os.Bundle;
import android.support.v4.b.ab;
import android.support.v4.b.s;
import android.support.v4.b.x;

import com.garlelio.freemobilerecharge.fragment.OverallEarningFragment;

/**
 * Two pages, both the same earnings fragment, told apart only by the "setearning" argument.
 */
public class EarningsPagerAdapter extends ab {

    final int PAGE_COUNT = 2;
    private String tabTitles[] = { "Overall ", "Month" };

    public EarningsPagerAdapter(x fm) {
        super(fm);
    }

    // page count
    @Override
    public int b() {
        return this.PAGE_COUNT;
    }

    // fragment shown at the given page
    @Override
    public s a(int position) {

        if(position == 0) {
            Bundle bundle = new Bundle();
            // Any position other than 0 falls to "month", so the count of 2 must match this split.
            bundle.putString("setearning", "overall");
            OverallEarningFragment fragment = new OverallEarningFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("setearning", "month");
            OverallEarningFragment fragment = new OverallEarningFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    // title of the given page
    @Override
    public CharSequence c(int position) {
        // Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

}
