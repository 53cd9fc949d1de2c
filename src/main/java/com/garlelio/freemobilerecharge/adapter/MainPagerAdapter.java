/*
 * Provides the four main tabs, creating a new fragment for each requested position and naming each
 * tab from a fixed array.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garlelio.freemobilerecharge.fragment.GameHomeFragment;
import com.garlelio.freemobilerecharge.fragment.OffersFragment;
import com.garlelio.freemobilerecharge.fragment.ReferralFragment;
import com.garlelio.freemobilerecharge.fragment.WalletTabsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the length of titles, which getPageTitle indexes by position.
     */
    final int tabCount = 4;
    private Activity activity;
    private String[] titles = { "home ", "refer", "wallet", "games" };

    public MainPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 2 map to offers, referral and wallet. Any other position, including 3,
        // yields GameHomeFragment.
        if (position == 0)
            return new OffersFragment();
        else if (position == 1)
            return new ReferralFragment();
        else if (position == 2)
            return new WalletTabsFragment();

        return new GameHomeFragment();
    }

    // page count
    @Override
    public int getCount() {
        return this.tabCount;
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by index, so the position must lie in 0 to 3, matching tabCount.
        return titles[position];
    }
}
