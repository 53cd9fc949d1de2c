/*
 * Hosts a tabbed pager and gives each tab a custom TextView label, using a bottom drawable on the
 * label to mark which tab is selected. onViewCreated runs initViews, which finds the balance text
 * in the host activity's layout, builds the pager and tabs in setupTabs, and then registers this
 * fragment as the click and tab listener. The four label fields are filled in setupTabs and read
 * by the tab callbacks, so setupTabs must run before any tab event arrives.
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
import android.widget.TextView;

import com.garlelio.freemobilerecharge.adapter.MainPagerAdapter;

import pocket.freemobilerecharge.R;

public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TextView balanceText;

    private int selectedPosition = -1;
    private int previousPosition = -1;
    private String currentTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // Looked up in the activity's layout rather than the fragment's own view, so the activity
        // layout must contain text_balance or the listener call below throws.
        balanceText = (TextView) getActivity().findViewById(R.id.text_balance);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_mainlayout);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_mainlayout);
        setupTabs();
        balanceText.setOnClickListener(this);
        // Registered after setupTabs, so the initial selection is not seen by this listener; tab
        // 0's underline is set by hand in setupTabs for that reason.
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Package-private labels for tab positions 0 to 3, created in setupTabs and restyled by
     * onTabSelected and onTabUnselected.
     */
    TextView offersTab, shareTab, walletTab, gamesTab;

    private void setupTabs() {
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Sets the off-screen limit to the page count, so every page stays alive; with four pages,
        // a limit of four keeps them all while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Creates one tab per adapter page, which is why the tabs exist for getTabAt below.
        tabLayout.setupWithViewPager(viewPager);

        // Inflated with a null parent, so the TabLayout supplies the layout parameters when the
        // view is set as a tab's custom view.
        offersTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_text, null);
        shareTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_text, null);
        walletTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_text, null);
        gamesTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_text, null);

        // The first tab starts selected, so it gets the underline right away
        offersTab.setText("Offers");
        offersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
        offersTab.setTextColor(getResources().getColor(R.color.white));
        shareTab.setText("Share");
        walletTab.setText("Wallet");
        gamesTab.setText("Games");

        offersTab.setGravity(Gravity.CENTER);
        shareTab.setGravity(Gravity.CENTER);
        walletTab.setGravity(Gravity.CENTER);
        gamesTab.setGravity(Gravity.CENTER);

        // Requires at least four pages: getTabAt returns null for a missing index, and the
        // setCustomView call on it would throw.
        tabLayout.getTabAt(0).setCustomView(offersTab);
        tabLayout.getTabAt(1).setCustomView(shareTab);
        tabLayout.getTabAt(2).setCustomView(walletTab);
        tabLayout.getTabAt(3).setCustomView(gamesTab);
    }

    @Override
    public void onClick(View view) {
        if (view == balanceText) {
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions map to labels as 0 Offers, 1 Share, 2 Wallet, 3 Games; any other position
        // leaves the labels unchanged.
        if (tab.getPosition() == 0) {
            offersTab.setTextColor(getResources().getColor(R.color.white));
            offersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
        } else if (tab.getPosition() == 1) {
            shareTab.setTextColor(getResources().getColor(R.color.white));
            shareTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
        } else if (tab.getPosition() == 2) {
            walletTab.setTextColor(getResources().getColor(R.color.white));
            walletTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
        } else if (tab.getPosition() == 3) {
            gamesTab.setTextColor(getResources().getColor(R.color.white));
            gamesTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Passing 0 for every drawable side removes the underline; the text colour stays white, so
        // the underline alone tells selected tabs apart.
        if (tab.getPosition() == 0) {
            offersTab.setTextColor(getResources().getColor(R.color.white));
            offersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (tab.getPosition() == 1) {
            shareTab.setTextColor(getResources().getColor(R.color.white));
            shareTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (tab.getPosition() == 2) {
            walletTab.setTextColor(getResources().getColor(R.color.white));
            walletTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (tab.getPosition() == 3) {
            gamesTab.setTextColor(getResources().getColor(R.color.white));
            gamesTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
