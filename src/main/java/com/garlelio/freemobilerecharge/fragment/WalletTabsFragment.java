/*
 * Hosts the wallet's three transaction tabs (balance, credited, debited) in a ViewPager and asks
 * the user to complete their profile when the fragment becomes visible. The fragment is its own
 * tab listener and swaps each tab's icon between a coloured version when selected and a grey one
 * when not. The profile check needs both a created view and a true visible hint, so it runs from
 * whichever of setUserVisibleHint and onViewCreated comes second. It shows a non-cancelable dialog
 * whose button asks MainActivity to display screen 0.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.adapter.TransactionsPagerAdapter;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;

import pocket.freemobilerecharge.R;

public class WalletTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    TextView balanceTabText, creditedTabText, debitedTabText;
    LinearLayout balanceTabView, creditedTabView, debitedTabView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView balanceLabel;
    private UserDataResponse userSession = null;

    private int selectedTabIndex = -1;
    private int pendingTabIndex = -1;

    private String lastTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet_tabs, container, false);
    }

    /**
     * This runs only when a pager hosting this fragment reports visibility, and it can arrive
     * before onViewCreated, as it does for the initially shown page; onViewCreated then runs the
     * check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check matters because checkProfileComplete reads userSession, which is assigned
        // only inside initViews.
        if (isVisibleToUser && getView() != null) {
            checkProfileComplete();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Covers the case where the visible hint was already true before the view existed, so that
        // earlier hint call skipped the check.
        if (getUserVisibleHint()) {
            checkProfileComplete();
        }
    }

    private void initViews(View view) {

        // Looked up in the hosting activity's layout, not in this fragment's view, so the activity
        // must contain R.id.text_balance.
        balanceLabel = (TextView) getActivity().findViewById(R.id.text_balance);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_mainlayout);
        userSession = MyApplication.getInstance().getUserProfile();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_mainlayout);
        setupTabs();
        balanceLabel.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setupTabs() {

        TransactionsPagerAdapter adapter = new TransactionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every transaction page alive once
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // setupWithViewPager creates one tab per adapter page. The getTabAt(0) to getTabAt(2)
        // calls below need at least three pages.
        tabLayout.setupWithViewPager(viewPager);

        // Inflated against tabLayout for its layout parameters but not attached. Only the inner
        // TextView found by R.id.tab is later given to a tab.
        balanceTabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_home, tabLayout, false);
        creditedTabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_home, tabLayout, false);
        debitedTabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_home, tabLayout, false);

        balanceTabText = (TextView) balanceTabView.findViewById(R.id.tab);
        creditedTabText = (TextView) creditedTabView.findViewById(R.id.tab);
        debitedTabText = (TextView) debitedTabView.findViewById(R.id.tab);

        balanceTabText.setText("Wallet Balance");
        // Tab 0 starts with the same pink icon onTabSelected uses, and the other two start with
        // the grey icons from onTabUnselected, matching the pager's first page.
        balanceTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bal_pink, 0, 0);

        creditedTabText.setText("Total Credited");
        creditedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_credit_gery, 0, 0);

        debitedTabText.setText("Total Debited");
        debitedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_debit_gery, 0, 0);

        balanceTabText.setGravity(Gravity.CENTER);
        creditedTabText.setGravity(Gravity.CENTER);
        debitedTabText.setGravity(Gravity.CENTER);

        tabLayout.getTabAt(0).setCustomView(balanceTabText);
        tabLayout.getTabAt(1).setCustomView(creditedTabText);
        tabLayout.getTabAt(2).setCustomView(debitedTabText);

        // Thin grey divider between the tabs
        LinearLayout tablinear = (LinearLayout) tabLayout.getChildAt(0);
        tablinear.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // A 1x1 solid drawable yields a one-pixel line. Divider padding 10 then insets it from the
        // top and bottom of the strip.
        drawable.setSize(1, 1);
        tablinear.setDividerPadding(10);
        tablinear.setDividerDrawable(drawable);


    }

    @Override
    public void onClick(View view) {

        if (view == balanceLabel) {

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selection gives each tab its coloured icon: pink, green or blue. Positions above 2 are
        // ignored.
        if (tab.getPosition() == 0) {
            balanceTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bal_pink, 0, 0);
        } else if (tab.getPosition() == 1) {
            creditedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_credit_green, 0, 0);
        } else if (tab.getPosition() == 2) {
            debitedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_debit_blue, 0, 0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            // Unselection switches back to grey icons. Together with onTabSelected, this keeps
            // exactly the current tab coloured.
            balanceTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bal_gery, 0, 0);
        } else if (tab.getPosition() == 1) {
            creditedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_credit_gery, 0, 0);
        } else if (tab.getPosition() == 2) {
            debitedTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_debit_gery, 0, 0);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * As wired below, title becomes the dialog's title, body is rendered into the layout's title
     * TextView, and inApp into its body TextView. Both of the latter go through Html.fromHtml.
     */
    public void showUpdateProfileDialog(final String title, String body, String inApp) {
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.inapp_dialog, null);
        TextView bodyView = (TextView) viewInflated.findViewById(R.id.textViewBody);
        TextView titleView = (TextView) viewInflated.findViewById(R.id.textViewTitle);

        bodyView.setText(Html.fromHtml(inApp));
        titleView.setText(Html.fromHtml(body));
        titleView.setVisibility(View.VISIBLE);

        SweetAlertDialog box = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setConfirmButton("Update ", new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // The click can arrive after the fragment has left its activity, hence the
                        // null check. The cast requires the host to be MainActivity.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).displayScreen(0);
                        }
                        sweetAlertDialog.cancel();

                    }

                });
        // Not cancelable, so the Update button is the only way to close the dialog.
        box.setCancelable(false);
        box.setCustomView(viewInflated);

        box.show();

    }

    private void checkProfileComplete() {
        try {
            if (userSession.getProfile() == null
                    || (userSession.getGeo().getCity() == null
                    || userSession.getGeo().getCity().isEmpty())
                    || (userSession.getGeo().getLine1() == null
                    || userSession.getGeo().getLine1().isEmpty())
                    || (userSession.getGeo().getLine2() == null
                    || userSession.getGeo().getLine2().isEmpty())
                    || (userSession.getPersonal().getFirstName() == null
                    || userSession.getPersonal().getFirstName().isEmpty())
                    || (userSession.getPersonal().getLastName() == null
                    || userSession.getPersonal().getLastName().isEmpty())) {


                // Given the parameter wiring, "Kindly update…" lands in the title TextView and
                // "Thank You" in the body TextView.
                showUpdateProfileDialog("Update Profile", "Kindly update your profile to proceed further .", "Thank You");
            }
        } catch (Exception e) {
            // Any exception ends the check without a dialog. That includes a null userSession, geo
            // or personal section, each of which throws when dereferenced above.
            e.printStackTrace();
        }
    }
}
