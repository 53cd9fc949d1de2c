/*
 * Supplies two tabs of OverallEarningFragment that differ only in the "setearning" argument each
 * receives.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelio.freemobilerecharge.fragment.OverallEarningFragment;

public class EarningsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the length of tabTitles, since getPageTitle indexes that array by position.
     */
    final int PAGE_COUNT = 2;
    private String tabTitles[] = { "Overall ", "Month" };

    public EarningsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // page count
    @Override
    public int getCount() {
        return this.PAGE_COUNT;
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {

        // Position 0 gets "overall". Every other position falls to the else branch and gets
        // "month", which within the two-page count means position 1.
        if(position == 0) {
            Bundle bundle = new Bundle();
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
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so only positions 0 and 1 are valid, in line with PAGE_COUNT
        // of 2.
        return tabTitles[position];
    }

}
