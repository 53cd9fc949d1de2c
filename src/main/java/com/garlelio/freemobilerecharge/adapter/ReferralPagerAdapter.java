/*
 * Supplies two tabs of TaskIncomeFragment, each given a different page address in its "weburl"
 * argument.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelio.freemobilerecharge.fragment.TaskIncomeFragment;

public class ReferralPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the length of titles, which getPageTitle indexes by position.
     */
    final int tabCount = 2;
    private String[] titles = { "Referral ", "Offer" };

    public ReferralPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // page count
    @Override
    public int getCount() {
        return this.tabCount;
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {

        // Position 0 gets the first address and every other position gets the second. With a tab
        // count of 2, that means position 1.
        if(position == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", "http://offers.example/en-ti");
            TaskIncomeFragment fragment = new TaskIncomeFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", "http://offers.example/en-rp");
            TaskIncomeFragment fragment = new TaskIncomeFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed directly, so only positions 0 and 1 are valid, matching tabCount.
        return titles[position];
    }
}
