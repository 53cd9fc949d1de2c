/*
 * Drives the drawer screens of the main activity through displayScreen and checks what each one
 * renders. It covers the commission list per referral level and its drill-down into one level's
 * users, the two-tab income plan, the earning screen with its monthly progress bar, the FAQ page
 * and the support link, and the offline panel with its retry. Most tests share one referral tree
 * registered once under the sponsor, while the earning tests register their own user. After each
 * switch or tap a test waits through TestSupport.waitFor, then reads the fragment that
 * DrawerTestSupport.shown returns.
 */
package com.garlelio.freemobilerecharge.fragment;

import static com.garlelio.freemobilerecharge.TestSupport.openMain;
import static com.garlelio.freemobilerecharge.TestSupport.register;
import static com.garlelio.freemobilerecharge.TestSupport.row;
import static com.garlelio.freemobilerecharge.fragment.DrawerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.garlelio.freemobilerecharge.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /** A sponsor with one referral at level 1 (Bela) and one at level 2 (Chandra, Bela's referral). */
    private static JSONObject tree;

    /**
     * Registers the three-account chain on the first call and caches the root's registration
     * response in the static field, so later calls reuse the same accounts instead of creating
     * more. The second account uses the root's id as sponsor and the third uses the second's id,
     * which puts one user at level 1 and one at level 2 beneath the root.
     */
    private static JSONObject tree() throws Exception {
        if (tree == null) {
            tree = register("Anil Root", "9811100000", TestSupport.SPONSOR_ID);
            JSONObject b = register("Bela Level", "9822200000", TestSupport.userId(tree));
            register("Chandra Deep", "9833300000", TestSupport.userId(b));
        }
        return tree;
    }

    private static RecyclerView levels(MainActivity activity) {
        // Screen 1 is the commission screen. The wait covers both the fragment swap and the
        // adapter being attached, so callers get a list whose rows can already be read.
        activity.displayScreen(1);
        TestSupport.waitFor(() -> shown(activity) instanceof CommissionFragment && list(activity).getAdapter() != null);
        return list(activity);
    }

    private static RecyclerView list(MainActivity activity) {
        // Looks the list up in whatever fragment the content frame holds at the moment of the
        // call, so it follows the current screen rather than a stored reference.
        return (RecyclerView) shown(activity).getView().findViewById(R.id.recyclerview_commision);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void treeShowsCommissionPerLevel() throws Exception {
        RecyclerView list = levels(openMain(tree()));

        // Five level rows appear although the tree only reaches level 2. The level-1 row counts
        // one user with 5.000 referral points and no task commission, the level-2 row earns 3.000
        // points, and the level-3 row counts zero users.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Level 1", text(first, R.id.textview_level));
        assertEquals("1", text(first, R.id.textview_user));
        assertEquals("5.000 points", text(first, R.id.textview_referralcommision));
        assertEquals("0.000 points", text(first, R.id.textview_taskcommision));
        assertEquals("3.000 points", text(row(list, 1), R.id.textview_referralcommision));
        assertEquals("0", text(row(list, 2), R.id.textview_user));
    }

    @Test
    public void levelTapOpensItsUsersMaskedBeyondLevelOneAndBackReturns() throws Exception {
        MainActivity activity = openMain(tree());

        // Tapping the level-2 row's flip area replaces the commission screen with a list of that
        // level's users.
        row(levels(activity), 1).findViewById(R.id.linear_flipcommission).performClick();
        TestSupport.waitFor(() -> shown(activity) instanceof ChildPerLevelFragment);
        View screen = shown(activity).getView();
        RecyclerView users = (RecyclerView) screen.findViewById(R.id.recyclerview_childperlevel);
        TestSupport.waitFor(() -> users.getAdapter() != null);
        assertEquals("Level 2", text(screen, R.id.fliptextview_level));
        View user = row(users, 0);
        assertEquals("Chandra Deep", text(user, R.id.textview_name));
        // Beyond level 1 the email and mobile keep only their first two characters followed by
        // asterisks, so the level-2 mobile shows as 98 and then stars.
        assertEquals("ch*****", text(user, R.id.textview_email));
        assertEquals("98*******", text(user, R.id.textview_mobile));

        // Back pops the drill-down and returns to the commission fragment. levels() then switches
        // to screen 1 again before the level-1 row is tapped.
        activity.onBackPressed();
        TestSupport.waitFor(() -> shown(activity) instanceof CommissionFragment);

        row(levels(activity), 0).findViewById(R.id.linear_flipcommission).performClick();
        TestSupport.waitFor(() -> shown(activity) instanceof ChildPerLevelFragment);
        RecyclerView first = (RecyclerView) shown(activity).getView().findViewById(R.id.recyclerview_childperlevel);
        TestSupport.waitFor(() -> first.getAdapter() != null);
        // At level 1 nothing is masked: the email keeps its readable prefix and the mobile is
        // shown in full.
        assertTrue(text(row(first, 0), R.id.textview_email).startsWith("bela.level."));
        assertEquals("9822200000", text(row(first, 0), R.id.textview_mobile));
    }

    @Test
    public void emptyLevelTapShowsToastAndStays() throws Exception {
        MainActivity activity = openMain(tree());

        // Row 2 is level 3, which has no users in the tree, so the tap should raise a toast naming
        // the level instead of opening a drill-down.
        row(levels(activity), 2).findViewById(R.id.linear_flipcommission).performClick();
        // The condition already holds, so this waits only as long as waitFor takes before its
        // first check.
        TestSupport.waitFor(() -> true);

        assertEquals("You have no referrals at level 3", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof CommissionFragment);
    }

    @Test
    public void incomePlanShowsBothPlanPages() throws Exception {
        MainActivity activity = openMain(tree());
        // Screen 2 is the income plan: a TabLayout with custom tab views over a ViewPager whose
        // two child fragments each load a WebView page.
        activity.displayScreen(2);
        TestSupport.waitFor(() -> true);

        View screen = shown(activity).getView();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabLayout_incomeplan);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_incomeplan);
        assertEquals("Task income plan", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Referral income", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("http://offers.example/en-ti", pageUrl(shown(activity), 0));

        // Selecting the second tab moves the pager to page 1 and changes the activity's heading.
        // That heading lies outside the fragment, so it is read from the decor view.
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Referral Income Plan", text(activity.getWindow().getDecorView(), R.id.text_heading));
        assertEquals("http://offers.example/en-rp", pageUrl(shown(activity), 1));
    }

    private static String pageUrl(Fragment host, int page) {
        // Relies on the child fragment manager listing the pager's pages in page order, with index
        // 0 as the task plan. The URL is the last one the Robolectric WebView shadow recorded.
        Fragment task = host.getChildFragmentManager().getFragments().get(page);
        WebView web = (WebView) task.getView().findViewById(R.id.web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The Your earning screen of a new user who has earned the given task income this month. */
    private static Fragment earningsOf(String taskIncome) throws Exception {
        // Each call registers a fresh user directly under the sponsor, so referral earning stays
        // at zero and only the credited task income shows.
        JSONObject user = register("Esha Earner", "9844400000", TestSupport.SPONSOR_ID);
        TestSupport.credit(user, taskIncome);
        // The main activity is opened from the sign-in response rather than the registration one,
        // after the credit has been made.
        MainActivity activity = openMain(TestSupport.signIn(user.getJSONObject("users").getString("email")));
        activity.displayScreen(3);
        TestSupport.waitFor(() -> true);
        return shown(activity);
    }

    private static View monthPage(Fragment earnings) {
        ((TabLayout) earnings.getView().findViewById(R.id.tabLayout_earning)).getTabAt(1).select();
        TestSupport.waitFor(() -> true);
        // Once its tab is selected, the month page is index 1 among the earning screen's child
        // fragments.
        return earnings.getChildFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void earningsShowOverallFiguresAndMonthProgressToHundred() throws Exception {
        Fragment earnings = earningsOf("37.6");
        View overall = earnings.getChildFragmentManager().getFragments().get(0).getView();
        // The overall page shows a 10.0 welcome bonus, no referral earning, and the credited 37.6
        // as task income.
        assertEquals("10.0", text(overall, R.id.welcome_bonus_earning));
        assertEquals("0.0", text(overall, R.id.refferal_earning));
        assertEquals("37.6", text(overall, R.id.taskincome_earning));

        View month = monthPage(earnings);
        // The monthly bar runs to 100 and rounds the income, so 37.6 becomes 38 and the message
        // asks for 100 − 38 = 62 more points.
        assertEquals(38, ((SeekBar) month.findViewById(R.id.seekBar)).getProgress());
        assertEquals("38", text(month, R.id.seek_textMin));
        assertEquals("100", text(month, R.id.seek_textMax));
        assertTrue(text(month, R.id.text_seek2).contains("earn 62 Points more"));
    }

    @Test
    public void monthAboveHundredHidesTheProgress() throws Exception {
        View month = monthPage(earningsOf("120"));

        // At 120, which is above the 100 target, the whole progress block is gone, the income
        // reads 120.0, and the remaining amount stays at 0 rather than going negative.
        assertEquals(View.GONE, month.findViewById(R.id.linear_seekearinig).getVisibility());
        assertEquals("120.0", text(month, R.id.taskincome_earning));
        assertTrue(text(month, R.id.text_seek2).contains("earn 0 Points more"));
    }

    @Test
    public void faqShowsItsPageAndSupportOpensTheSupportPage() throws Exception {
        MainActivity activity = openMain(tree());
        activity.displayScreen(4);
        TestSupport.waitFor(() -> true);

        WebView faq = (WebView) shown(activity).getView().findViewById(R.id.web_view);
        // Screen 4 loads the FAQ page into its WebView and sets the activity heading.
        assertEquals("http://portal.example/en-faq", shadowOf(faq).getLastLoadedUrl());
        assertEquals("FAQ", text(activity.getWindow().getDecorView(), R.id.text_heading));

        // Screen 5 starts GameWebActivity and passes the support page in the url extra.
        activity.displayScreen(5);
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("http://helpdesk.example/support", support.getStringExtra("url"));
    }

    @Test
    public void offlineScreensShowThePanelAndRetryLoads() throws Exception {
        MainActivity activity = openMain(tree());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later. Setting the active network
        // to null is how this test puts the screens offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // While offline, each of screens 1 to 4 shows the no-internet panel.
        for (int screen = 1; screen <= 4; screen++) {
            activity.displayScreen(screen);
            TestSupport.waitFor(() -> true);
            assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.LayoutNoInternet).getVisibility());
        }
        activity.displayScreen(1);
        TestSupport.waitFor(() -> true);
        View tree = shown(activity).getView();
        // On the commission screen, the list container is hidden while the panel is showing.
        assertEquals(View.GONE, tree.findViewById(R.id.recycler).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network is restored, Retry reloads in place: the same view tree gets an
        // adapter, hides the panel and lists at least one level.
        tree.findViewById(R.id.buttonRetry).performClick();
        RecyclerView list = (RecyclerView) tree.findViewById(R.id.recyclerview_commision);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, tree.findViewById(R.id.LayoutNoInternet).getVisibility());
        assertFalse(list.getAdapter().getItemCount() == 0);
    }
}
