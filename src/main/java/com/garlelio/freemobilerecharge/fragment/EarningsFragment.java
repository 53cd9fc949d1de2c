/*
 * Shows the user's earnings either as two tabs backed by EarningsPagerAdapter or, when there is no
 * network, as an offline panel with a retry button. onViewCreated reads the shared user profile,
 * looks up the views and hands off to loadEarnings. The retry button reruns that same check. It
 * then logs a screen event. Tab labels are custom TextViews and can only be attached after the
 * pager has been linked to the TabLayout, because that linking creates the tabs.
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

import com.lorvinia.util.AppConfig;
import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.adapter.EarningsPagerAdapter;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.util.NetworkUtils;

import pocket.freemobilerecharge.R;

public class EarningsFragment extends Fragment {
    ViewPager viewPager;
    TabLayout tabLayout;

    private LinearLayout topLayout;
    private LinearLayout noInternetLayout;
    private LinearLayout tabContainerLayout;
    private Button retryButton;

    private UserDataResponse userSession = null;
    private AppConfig apiClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_yourearning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both are created fresh each time the view is created, and before initViews runs, so they
        // exist by the time loadEarnings executes.
        apiClient = new AppConfig();
        userSession = MyApplication.getInstance().getUserProfile();
        initViews(view);

        FlurryAgent.logEvent("event_your_earning_screen");
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_earning);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.LayoutNoInternet);
        topLayout = (LinearLayout) view.findViewById(R.id.lineartop);
        tabContainerLayout = (LinearLayout) view.findViewById(R.id.tablayout_linear);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_earning);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);

        // The first load attempt happens right away. setupRetry only attaches the listener that
        // repeats the attempt later.
        loadEarnings();
        setupRetry();
    }

    private void setupRetry() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEarnings();
            }
        });
    }

    private void loadEarnings() {
        // Every call derives the whole screen state from current connectivity. Offline hides the
        // tab container and shows the retry panel. Online reverses that and rebuilds the pager, so
        // a retry after reconnecting fully restores the tabs.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.VISIBLE);
            tabContainerLayout.setVisibility(View.GONE);
            // The offline background colour comes from the com.lorvinia.rubicko resources rather
            // than this app's own R.
            topLayout.setBackgroundColor(getResources().getColor(com.lorvinia.rubicko.R.color.milky_white));
        } else {
            noInternetLayout.setVisibility(View.GONE);
            tabContainerLayout.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));

            // A new adapter on the child fragment manager is built on each successful load, and
            // setAdapter replaces whatever adapter the pager held before.
            EarningsPagerAdapter adapter = new EarningsPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            // setupWithViewPager recreates the tabs from the adapter's pages, so the custom views
            // below must be set after it. getTabAt(0) and getTabAt(1) need the adapter to supply
            // at least two pages.
            tabLayout.setupWithViewPager(viewPager);

            // Inflated without a parent because each TextView is handed straight to a tab via
            // setCustomView.
            TextView tab1 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_income, null);
            TextView tab2 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_income, null);

            tab1.setText(getString(R.string.overall_earning));
            tab2.setText(getString(R.string.month_earning));

            tab1.setGravity(Gravity.CENTER);
            tab2.setGravity(Gravity.CENTER);

            tabLayout.getTabAt(0).setCustomView(tab1);
            tabLayout.getTabAt(1).setCustomView(tab2);

        }
    }
}
