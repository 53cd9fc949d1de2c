/*
 * Robolectric tests of the wallet tab, position 2 of the main pager. The tab hosts its own
 * three-page pager (balance, credits, debits), and each page has a three-card pager. The tests
 * cover the recharge buttons, the clock check against the server time, the update-profile dialog
 * shown until an address is saved, paging of the credit and debit lists in pages of 20, a screen
 * destroyed while a load is pending, and the card and header figures after a credit and a
 * recharge. Users, referrals, credits and recharges are made on the server through TestSupport
 * before the main screen opens, so each list loads exactly what the test set up.
 */
package com.garlelio.freemobilerecharge.home;

import static com.garlelio.freemobilerecharge.TestSupport.*;
import static com.garlelio.freemobilerecharge.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.activity.TransactionActivity;
import com.garlelio.freemobilerecharge.fragment.HomeFragment;
import com.garlelio.freemobilerecharge.fragment.ProfileFragment;
import com.garlelio.freemobilerecharge.fragment.WalletTabsFragment;
import com.garlelio.freemobilerecharge.model.MobileRechargeInfo;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.request.MobileRechargeRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void walletTab_threePages_rechargeButtons_clock_andProfileDialog() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        MainActivity main = openMain(user);
        // The wallet tab's own pager holds three pages, and their tabs use custom text views.
        WalletTabsFragment wallet = tab(main, 2);
        TabLayout tabs = (TabLayout) wallet.getView().findViewById(R.id.tabLayout_mainlayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Total Debited", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());

        View balance = page(wallet, R.id.viewpager_mainlayout, 0).getView();
        assertEquals(View.VISIBLE, balance.findViewById(R.id.relative_recharge).getVisibility());
        assertEquals("Wallet Balance", text(balance, R.id.Btndisplay));
        assertEquals("₹ 0.0", text(balance, R.id.textvaluedisplay)); // the welcome bonus is still pending
        ViewPager cards = (ViewPager) balance.findViewById(R.id.viewpager);
        assertEquals(3, cards.getAdapter().getCount());
        // The card pager starts on the middle of its three cards.
        assertEquals(1, cards.getCurrentItem());

        // The data-card button starts TransactionActivity with the open extra set to datacard.
        balance.findViewById(R.id.textview_datacard).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("datacard", open.getStringExtra("open"));

        // a device clock two days off the server time refuses the recharge screens
        user.put("servertime", String.valueOf(System.currentTimeMillis() - 2 * DAY));
        useProfile(user);
        balance.findViewById(R.id.textview_mobile).performClick();
        // The clock warning is an appcompat AlertDialog, so the cast uses the support class and
        // the text is read from android.R.id.message.
        android.support.v7.app.AlertDialog clock = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) clock.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Dear Ravi Kumar , Please set present date and time"));
        clock.dismiss();

        // opening the wallet with no address asks for the profile; Update opens it
        select(main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent), 2);
        // The update dialog comes from the SweetAlert library, so its title and confirm button are
        // found with that library's R ids.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Update Profile", text(update.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming replaces the content fragment with the profile fragment. The swap happens
        // later, so it is polled with settle.
        settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) instanceof ProfileFragment);
    }

    /**
     * One day in milliseconds (86,400,000), used above to set the server time two days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void walletTab_creditsPageToTheEnd_debitsEmpty() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        // 21 referrals at 5 points each plus the welcome bonus give 22 credit rows: one full page
        // of 20 and a second page of 2.
        for (int i = 0; i < 21; i++) {
            register(userId(user)); // each referral credits 5 points
        }
        MainActivity main = openMain(user);
        WalletTabsFragment wallet = tab(main, 2);
        // The credits page is selected first so that page() can find its fragment.
        select(wallet, 1);
        View credited = page(wallet, R.id.viewpager_mainlayout, 1).getView();
        RecyclerView credits = (RecyclerView) credited.findViewById(R.id.recyclerview_credits);
        settle(() -> credits.getAdapter() != null);
        // The first load shows one page of 20 rows.
        assertEquals(20, credits.getAdapter().getItemCount());
        // Credit amounts are shown with a leading plus sign.
        assertTrue(text(row(credits, 0), R.id.textview_amount).startsWith("+"));

        // all 20 rows in view ask for page 2, which holds the other two credits and ends the list
        settle(() -> credits.getAdapter().getItemCount() == 22 && row(credits, 21).findViewById(R.id.textview_name) != null);
        // Row 21, the last of the 22, is the welcome bonus. It was credited at registration,
        // before any referral, so it comes last.
        assertEquals("Welcome Bonus", text(row(credits, 21), R.id.textview_name));

        select(wallet, 2);
        // An empty debits list is reported by a toast rather than by rows, so the test waits for
        // that text.
        settle(() -> main.getString(R.string.no_debit_history).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletTab_listsEndingOnAFullPageDropTheirLoadingRow() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        // Credit rows: 18 referrals + 1 manual credit + 1 welcome bonus = 20, exactly one full
        // page.
        for (int i = 0; i < 18; i++) {
            register(userId(user));
        }
        credit(user, "1000"); // with the welcome bonus, 20 credits
        for (int i = 0; i < 20; i++) {
            MobileRechargeInfo recharge = new MobileRechargeInfo();
            // Each recharge field goes through CODE.encode before it is put in the request.
            recharge.setMobileNumber(CODE.encode("9876543210"));
            recharge.setAmount(CODE.encode("50"));
            recharge.setOperator(CODE.encode("Airtel"));
            MobileRechargeRequest request = new MobileRechargeRequest();
            UserInfo me = new UserInfo();
            me.setUserId(user.getJSONObject("users").getString("user_id"));
            request.setUser(me);
            request.setMobileRecharge(recharge);
            // Status "0" is required for each of the 20 recharges, so every debit exists before
            // the wallet opens. The total, 20 × 50 = 1000, equals the credit added above.
            assertEquals("0", post("recharge/requestrecharge", request).getString("status"));
        }
        WalletTabsFragment wallet = tab(openMain(user), 2);

        // a full first page asks for page 2, which is empty: the loading row goes again
        int[] lists = {0, R.id.recyclerview_credits, R.id.recyclerview_debits};
        int[] ends = {0, R.string.no_credit_info, R.string.no_debit_history};
        for (int p = 1; p <= 2; p++) {
            select(wallet, p);
            RecyclerView list = (RecyclerView) page(wallet, R.id.viewpager_mainlayout, p).getView().findViewById(lists[p]);
            String end = wallet.getString(ends[p]);
            settle(() -> list.getAdapter() != null);
            // Each list's end toast must appear and the count must stay at 20, which shows that
            // the loading row added for the empty page 2 was removed.
            settle(() -> row(list, 0) != null && end.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(20, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void walletTab_leftWhileItsDebitsLoad() throws Exception {
        // The ActivityController is kept so the activity can be torn down while the debit load is
        // still in flight.
        ActivityController<MainActivity> controller = openMainController(register(SPONSOR_ID));
        WalletTabsFragment wallet = tab(controller.get(), 2);
        ((ViewPager) wallet.getView().findViewById(R.id.viewpager_mainlayout)).setCurrentItem(2, false);
        // Pause, stop and destroy run right after the debits page is selected, before its answer
        // comes back.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        // Settling for two seconds lets the pending answer arrive after destroy. The test passes
        // if nothing throws.
        settle(() -> System.currentTimeMillis() > end); // the answer must not reach the detached page
    }

    /** Label and amount of each card in the card pager of the wallet's first page. */
    private static Map<String, String> cards(MainActivity main) {
        // Reads the pager's attached child views rather than its adapter, so a card appears in the
        // map only while its view is attached. Labels are the keys.
        ViewPager pager = (ViewPager) page(tab(main, 2), R.id.viewpager_mainlayout, 0).getView().findViewById(R.id.viewpager);
        Map<String, String> cards = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            cards.put(text(pager.getChildAt(i), R.id.wallet_tab_label), text(pager.getChildAt(i), R.id.wallet_tab_value));
        }
        return cards;
    }

    @Test
    public void walletTab_openAfterProfileWithAddress_cardsReadCreditedBalanceDebited() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject user = register(SPONSOR_ID);
        credit(user, "500");
        String email = user.getJSONObject("users").getString("email");
        // Signing in by email gives the envelope used to open the main screen. The same sign-in
        // reopens it later with the updated figures.
        MainActivity main = openMain(signIn(email));
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        select(home, 2);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) instanceof ProfileFragment);
        View profile = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent).getView();
        // The fab id comes from the offer-wall library's R class, not the app's. It is tapped
        // before the city, state and country fields are filled.
        profile.findViewById(com.lorvinia.rubicko.R.id.fab).performClick();
        ((TextView) profile.findViewById(R.id.edt_cityfull)).setText("Pune");
        ((TextView) profile.findViewById(R.id.edt_stateorregion)).setText("Maharashtra");
        ((TextView) profile.findViewById(R.id.edt_country)).setText("India");
        profile.findViewById(R.id.profile_update).performClick();
        // Settles until the success toast appears, so the address is saved before going back.
        settle(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        // back on home, the wallet opens with no dialog, and each page's card pager holds its own three cards
        main.onBackPressed();
        settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) instanceof HomeFragment);
        select(main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent), 2);
        // The latest dialog is still the earlier update dialog, which shows that no new dialog
        // opened.
        assertEquals(update, ShadowDialog.getLatestDialog());
        for (int i = 0; i < 3; i++) {
            View walletPage = page(tab(main, 2), R.id.viewpager_mainlayout, i).getView();
            // Each of the three wallet pages has all three card views attached.
            assertEquals(3, ((ViewPager) walletPage.findViewById(R.id.viewpager)).getChildCount());
        }

        // A recharge of 50 is made through the real form, with the same steps as in
        // TransactionTest.
        page(tab(main, 2), R.id.viewpager_mainlayout, 0).getView().findViewById(R.id.textview_mobile).performClick();
        TransactionActivity recharge = Robolectric.buildActivity(TransactionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View form = recharge.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_transaction + ":0").getView();
        form.findViewById(R.id.edittext_operator).performClick();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((TextView) form.findViewById(R.id.edittext_mobiledatacarddth)).setText("9876543210");
        ((TextView) form.findViewById(R.id.edittext_amount)).setText("50");
        form.findViewById(R.id.button_proceedrecharge).performClick();
        settle(() -> form.findViewById(R.id.linear_success).getVisibility() == View.VISIBLE);

        // A fresh sign-in and a new main screen make the cards read the figures after the debit:
        // 500 credited, 500 − 50 = 450 balance, 50 debited.
        MainActivity again = openMain(signIn(email));
        Map<String, String> cards = cards(again);
        assertEquals("₹ 500.0", cards.get("Total Credited"));
        assertEquals("₹ 450.0", cards.get("Wallet Balance"));
        assertEquals("₹ 50.0", cards.get("Total Debited"));

        // each wallet page's header, once shown, reads its own card's figure
        select(again.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent), 2);
        // The titles follow pager order: balance, credited, debited.
        String[] titles = {"Wallet Balance", "Total Credited", "Total Debited"};
        for (int i = 0; i < 3; i++) {
            select(tab(again, 2), i);
            View header = page(tab(again, 2), R.id.viewpager_mainlayout, i).getView();
            assertEquals(titles[i], text(header, R.id.Btndisplay));
            // Each header's figure must match the card with the same title read above.
            assertEquals(cards.get(titles[i]), text(header, R.id.textvaluedisplay));
        }
    }
}
