/*
 * Supplies three wallet tabs that each show a WalletFragment, told apart only by the "checkpoint"
 * string argument of "0", "1" or "2".
 */
package com.garlelio.freemobilerecharge.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garlelio.freemobilerecharge.fragment.WalletFragment;

public class TransactionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the length of titles, since getPageTitle indexes that array by position.
     */
    final int tabCount = 3;
    private String[] titles = { "bal ", "credited", "debited" };

    public TransactionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // page count
    @Override
    public int getCount() {
        return tabCount;
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {

        // Position 0 maps to "0" and position 1 to "1". The else branch gives "2" to position 2
        // and to any larger position.
        if (position == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("checkpoint", "0");
            WalletFragment fragment = new WalletFragment();
            fragment.setArguments(bundle);
            return fragment;

        } else if(position == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("checkpoint", "1");
            WalletFragment fragment = new WalletFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("checkpoint", "2");
            WalletFragment fragment = new WalletFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly, so the position must be 0, 1 or 2, matching tabCount.
        return titles[position];
    }
}
