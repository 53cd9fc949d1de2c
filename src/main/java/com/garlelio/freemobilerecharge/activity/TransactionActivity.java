/*
 * Builds a two-tab spending screen. The "open" extra chooses the action-bar title and is passed to
 * the first tab's RechargeFragment as its "recharge" argument; the second tab is a
 * GiftCodeFragment. A FragmentPagerAdapter supplies both pages, and setupWithViewPager makes
 * TabLayout take its labels from the adapter's page titles.
 */
package com.garlelio.freemobilerecharge.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.garlelio.freemobilerecharge.fragment.GiftCodeFragment;
import com.garlelio.freemobilerecharge.fragment.RechargeFragment;

import pocket.freemobilerecharge.R;

/**
 * Spending screen opened from the wallet with the extra "open" = "mobile", "datacard" or "dth":
 * a recharge of that kind (RechargeFragment, argument "recharge") and the gift code page.
 */
public class TransactionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // The extra must be present: calling equals on a null value throws before the screen is
        // built.
        final String open = getIntent().getStringExtra("open");
        if (getSupportActionBar() != null) {
            // Any value other than "dth" or "datacard", "mobile" included, gets the Mobile
            // Recharge title.
            getSupportActionBar().setTitle(open.equals("dth") ? "DTH Recharge"
                    : open.equals("datacard") ? "Datacard Recharge" : "Mobile Recharge");
        }
        final String[] titles = {getString(R.string.home_tab_recharge), getString(R.string.home_tab_giftcode)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_transaction);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_transaction);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the recharge page and every other position falls through to the
                // gift code page. Only position 1 reaches that branch, because getCount returns
                // the two titles.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("recharge", open);
                    RechargeFragment fragment = new RechargeFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                return new GiftCodeFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
