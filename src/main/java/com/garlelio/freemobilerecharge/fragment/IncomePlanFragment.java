/*
 * Shows an income screen with two tabs, but only when a network connection is available.
 * loadContent checks connectivity: offline it shows the no-internet panel and hides the tabs, and
 * online it builds a new pager adapter, labels both tabs and shows the first page. The retry
 * button runs the same check again. Selecting a tab changes the heading through a static setter on
 * MainActivity. Each time the view is created, a Flurry event is logged.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.adapter.ReferralPagerAdapter;
import com.garlelio.freemobilerecharge.util.NetworkUtils;

import pocket.freemobilerecharge.R;

public class IncomePlanFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    ViewPager viewPager;
    TabLayout tabLayout;
    private LinearLayout topLayout, noInternetLayout, tabContainer;
    private Button retryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        FlurryAgent.logEvent("event_income_plan_screen");
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_incomeplan);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.LayoutNoInternet);
        topLayout = (LinearLayout) view.findViewById(R.id.lineartop);
        tabContainer = (LinearLayout) view.findViewById(R.id.tablayout_linear);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_incomeplan);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);
        // Added before loadContent, so the listener is attached before any tabs are created.
        tabLayout.addOnTabSelectedListener(this);
        loadContent();
        // The retry listener is set after the first load attempt, so an offline start still leaves
        // a working retry button.
        setRetryListener();
    }

    private void setRetryListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry that finds a connection builds a new adapter and new tab labels,
                // replacing those from any earlier success.
                loadContent();
            }
        });
    }

    // Shows the no-internet layout when offline, otherwise sets up the income tabs
    private void loadContent() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            topLayout.setBackgroundColor(getResources().getColor(com.lorvinia.rubicko.R.color.milky_white));
        } else {
            noInternetLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // Uses the child fragment manager, so the page fragments are nested under this
            // fragment's lifecycle.
            ReferralPagerAdapter adapter = new ReferralPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            TextView taskTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_income, null);
            TextView referralTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_income, null);

            taskTab.setText("Task income plan");
            referralTab.setText("Referral income");

            taskTab.setGravity(Gravity.CENTER);
            referralTab.setGravity(Gravity.CENTER);

            // Requires at least two pages, because getTabAt returns null for an index past the tab
            // count.
            tabLayout.getTabAt(0).setCustomView(taskTab);
            tabLayout.getTabAt(1).setCustomView(referralTab);

            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 gets the task plan heading, and every other position gets the referral
        // heading.
        if (tab.getPosition() == 0) {
            MainActivity.setHeadingText(getString(R.string.Task_plan));
        } else {
            MainActivity.setHeadingText(getString(R.string.Referral_plan));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
