/*
 * Exercises the main shell: sign-in through the splash, drawer navigation, the backend values in
 * the drawer header and footer, the announcement and welcome-bonus dialogs, back handling and
 * logout. Most tests register a user on the backend through TestSupport, store the envelope as the
 * profile in MyApplication, then build MainActivity with an intent whose "fromWhere" extra picks
 * the start path. The drawer's header (position 0) and footer (last position) are read by asking
 * the adapter for fresh views, not from the screen. The main looper is idled or moved forward in
 * virtual time to run posted work such as the drawer's closing delay and the delayed bonus dialog.
 */
package com.garlelio.freemobilerecharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.GcmService.MyFirebaseInstanceIDService;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.fragment.ChildPerLevelFragment;
import com.garlelio.freemobilerecharge.fragment.CommissionFragment;
import com.garlelio.freemobilerecharge.fragment.EarningsFragment;
import com.garlelio.freemobilerecharge.fragment.FaqFragment;
import com.garlelio.freemobilerecharge.fragment.HomeFragment;
import com.garlelio.freemobilerecharge.fragment.IncomePlanFragment;
import com.garlelio.freemobilerecharge.fragment.ProfileFragment;
import com.garlelio.freemobilerecharge.util.AppState;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The seeded sponsor account; the backend knows it, so signing in with it leads straight to
     * the shell under the name "Asha Sponsor".
     */
    private static final String SPONSOR = "sponsor@mail.example";
    private static final AppConfig CODE = TestSupport.CODE;
    /**
     * Set by openMain. Every helper below reads fragments and views from it, so openMain must run
     * first.
     */
    private MainActivity main;

    @Before
    public void grantAsUser() {
        // Runs before each test, so every start already has the access the start flow asks for.
        TestSupport.grantAsUser();
    }

    /** Signs the device's account in through the launcher and returns the intent it leaves with. */
    private static Intent signInThroughSplash(String email) {
        TestSupport.addGoogleAccount(email);
        // the install's push token, issued as the SDK does through the token service
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        SplashActivityNew splash = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        // Moves the virtual clock 2 s forward so the splash's posted and delayed work can run
        // before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Intent[] next = new Intent[1];
        // The lambda stores the intent while it tests it, because getNextStartedActivity removes
        // the intent it returns; a second call after the wait would give null.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A new user registered on the backend under the seeded sponsor; the server holds an older push token. */
    private static JSONObject register(String name) throws Exception {
        JSONObject envelope = TestSupport.register(name, "9811111111", TestSupport.SPONSOR_ID);
        // Only the local envelope is changed. The stored profile then holds a token that differs
        // from the device's, which gives the shell's token update something to replace; the drawer
        // test waits for that replacement.
        envelope.getJSONObject("users").put("gcm_id", CODE.encode("old-token"));
        return envelope;
    }

    private MainActivity openMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idle runs what setup posted without moving the clock, so delayed tasks such as the bonus
        // dialog stay pending until a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the shell for a new user as the sign-in leaves it: profile stored, "fromWhere" set. */
    private JSONObject openMainAsNewUser() throws Exception {
        JSONObject envelope = register("Meera Shell");
        TestSupport.useProfile(envelope);
        openMain(new Intent().putExtra("fromWhere", "login"));
        return envelope;
    }

    /**
     * The fragment now in the content frame; tests check both its class and the tag it was added
     * with.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }

    private ListView drawerList() {
        return (ListView) main.findViewById(R.id.left_drawer);
    }

    private String headerText(int id) {
        // A new view for position 0 is bound with no convertView, so it shows what the adapter
        // binds now, whether or not the drawer is open or laid out.
        View header = drawerList().getAdapter().getView(0, null, drawerList());
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private String footerText(int id) {
        ListView list = drawerList();
        // The footer sits at the adapter's last position, getCount() - 1, after the header and the
        // menu rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.findViewById(id)).getText().toString();
    }

    /** Taps a drawer row (0 is the header) and waits out the drawer's closing delay. */
    private void tapMenu(int row) {
        ListView list = drawerList();
        // The row view passed in is a fresh one from the adapter, and both position and id are set
        // to the row number.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // shown() is read only after this step, once the work posted by the click has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void registeredUserSignsInAndReachesTheHomeScreen() {
        // The account is known to the backend, so the launcher goes to MainActivity and skips
        // sponsor entry.
        Intent next = signInThroughSplash(SPONSOR);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        openMain(next);
        assertTrue(shown() instanceof HomeFragment);
        // The home screen has class HomeFragment but the tag "DealsFragment"; both are checked.
        assertEquals("DealsFragment", shown().getTag());
        assertEquals("Welcome Asha Sponsor", headerText(R.id.textViewName));
        assertEquals("sponsor@mail.example", headerText(R.id.textViewEmail));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        openMainAsNewUser();
        // screens and titles are parallel arrays indexed from 0, while drawer rows start at 1
        // after the header. For example, i = 2 taps row 3 and expects IncomePlanFragment with the
        // tag "Income Plantag".
        Class<?>[] screens = {ProfileFragment.class, CommissionFragment.class, IncomePlanFragment.class,
                EarningsFragment.class, FaqFragment.class};
        String[] titles = {"Profile", "Fmrd Tree", "Income Plan", "Your Earning", "FAQ"};
        for (int i = 0; i < screens.length; i++) {
            tapMenu(i + 1);
            assertEquals(screens[i], shown().getClass());
            assertEquals(titles[i] + "tag", shown().getTag());
            // The top bar stays visible on every menu screen.
            assertTrue(main.findViewById(R.id.relativetop).isShown());
        }
        // The loop ends on the FAQ screen, so this is the FAQ fragment's "weburl" argument.
        assertEquals("http://portal.example/en-faq", shown().getArguments().getString("weburl"));

        // Row 6 starts GameWebActivity with a "url" extra instead of replacing the fragment.
        tapMenu(6);
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("http://helpdesk.example/support", support.getStringExtra("url"));

        // The notification text in the shell opens the saved-notifications screen directly, with
        // no looper step needed.
        main.findViewById(R.id.text_notification).performClick();
        assertEquals(SavedNotificationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerShowsTheBackendsValuesForTheUser() throws Exception {
        JSONObject envelope = openMainAsNewUser();

        // The expected balance is computed from the same envelope as decoded total_balance minus
        // decoded pending_balance, in floats. For example, 50 and 20 give "Balance: 30.0 Points",
        // because concatenating a float adds ".0".
        JSONObject wallet = envelope.getJSONObject("users_wallet");
        float balance = Float.valueOf(CODE.decode(wallet.getString("total_balance")))
                - Float.valueOf(CODE.decode(wallet.getString("pending_balance")));
        assertEquals("Welcome Meera Shell", headerText(R.id.textViewName));
        assertEquals(CODE.decode(envelope.getJSONObject("users").getString("email")), headerText(R.id.textViewEmail));
        assertEquals("Balance: " + balance + " Points", headerText(R.id.textViewBalance));
        assertEquals("Sponsor Id: " + CODE.decode(envelope.getJSONObject("users").getString("user_id")),
                headerText(R.id.textViewSponsor));
        // A user who has just registered shows as a basic member.
        assertEquals("Basic Member", headerText(R.id.textViewMemberStatus));
        float income = Float.valueOf(CODE.decode(wallet.getString("current_month_share_revenue")));
        assertEquals(income + " Points", footerText(R.id.textViewCurrentMonthIncome));
        // The note shows 100 minus the month's income as a float; with an income of 0.0 it reads
        // "Earn 100.0 more points this month to reach 100 points."
        assertEquals("Earn " + (100 - income) + " more points this month to reach 100 points.", footerText(R.id.textViewNote));
        assertEquals("V6.1", footerText(R.id.textViewVersion));

        // the referrer fetch and the token update run side by side: both answers arrive
        TestSupport.waitFor(() -> headerText(R.id.fliptextview_referral_details).length() > 0);
        assertEquals("Asha Sponsor\nsponsor@mail.example\n9800000000", headerText(R.id.fliptextview_referral_details));
        // This passes once the profile's decoded gcm_id equals the device token. register set it
        // to "old-token", so a pass shows the shell's update replaced it.
        TestSupport.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(
                CODE.decode(MyApplication.getInstance().getUserProfile().getUser().getGcmId())));
    }

    @Test
    public void justRegisteredUserGetsTheAnnouncementUntilGotItAndTheWelcomeBonusDialog() throws Exception {
        // The envelope from registration carries the app_settings used for the announcement
        // checked below.
        JSONObject envelope = register("Meera Shell");
        TestSupport.useProfile(envelope);
        // The "register" origin marks a user who has just registered. The announcement is already
        // showing once openMain returns, before any time passes.
        openMain(new Intent().putExtra("fromWhere", "register"));
        // The announcement's title and body come from the first entry of the envelope's
        // app_settings.
        JSONObject setting = envelope.getJSONArray("app_settings").getJSONObject(0);
        SweetAlertDialog announcement = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(setting.getString("title"), announcement.getTitleText());
        assertEquals(setting.getString("body"),
                ((TextView) announcement.findViewById(R.id.textViewBody)).getText().toString());
        announcement.findViewById(R.id.cancel_button).performClick();
        // Closing the announcement stores that setting's id under "key_inapp_dialog".
        assertEquals(setting.getString("id"), AppPreferences.getInstance(main).getString("key_inapp_dialog", ""));

        // Three seconds of virtual time let the delayed welcome-bonus dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus.isShowing());
        String message = ((TextView) bonus.findViewById(R.id.textview_message)).getText().toString();
        assertTrue(message, message.contains("welcome bonus"));
        bonus.findViewById(R.id.linear_gotit).performClick();
        assertFalse(bonus.isShowing());

        // The shell is reopened with the "login" origin after the announcement id was stored.
        // Three seconds later the latest dialog is still the dismissed bonus, so neither dialog
        // came back.
        openMain(new Intent().putExtra("fromWhere", "login"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(bonus, ShadowDialog.getLatestDialog());
    }

    /** A start without the origin extra gets no welcome bonus, nor does a just-registered user who leaves within 3 s. */
    @Test
    public void theWelcomeBonusNeedsTheRegistrationOriginAndTheShellStillOpen() throws Exception {
        // The profile is stored, and the intent below has no "fromWhere" extra.
        TestSupport.useProfile(register("Meera Shell"));
        openMain(new Intent());
        Dialog announcement = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The latest dialog is the same one after 3 s, so no bonus dialog followed a start without
        // the registration origin.
        assertEquals(announcement, ShadowDialog.getLatestDialog());

        // A second shell with the "register" origin, destroyed below before any virtual time
        // passes.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromWhere", "register")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        announcement = ShadowDialog.getLatestDialog();
        // The shell is taken down at the same virtual instant, so the 3 s delay runs out after
        // destroy.
        shell.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The latest dialog is unchanged, so no bonus showed for the destroyed shell.
        assertEquals(announcement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backGoesHomeThenNeedsTwoPressesToLeaveAndTheLevelListGoesBackToTheTree() throws Exception {
        openMainAsNewUser();
        // Opens Profile (row 1); back from it returns to home instead of leaving the shell.
        tapMenu(1);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);

        // A level list for level "1" is committed straight into the content frame under
        // "childperlevelfragment". Back from it goes to the tree screen and puts back its heading.
        Fragment level = new ChildPerLevelFragment();
        Bundle args = new Bundle();
        args.putString("level", "1");
        level.setArguments(args);
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutContent, level, "childperlevelfragment").commit();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof CommissionFragment);
        assertEquals("Fmrd Tree", ((TextView) main.findViewById(R.id.text_heading)).getText().toString());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        // The first back press on home shows the click_back toast and keeps the activity. The
        // second press finishes it, with no clock advance between the two.
        main.onBackPressed();
        assertEquals(main.getString(R.string.click_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutSignsOutAndReturnsToTheSignInScreen() throws Exception {
        // With an account on the device, the splash check below shows that logout alone stops the
        // automatic sign-in.
        TestSupport.addGoogleAccount(SPONSOR);
        openMainAsNewUser();
        tapMenu(7);
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // startScreen is a static field, so "logout" stays set for the splash that is built next
        // in the same process.
        assertEquals("logout", AppState.startScreen);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivityNew.class.getName(), next.getComponent().getClassName());

        // The splash is built from the intent that logout started. It shows the sign-in button and
        // starts nothing, even though a device account exists.
        SplashActivityNew splash = Robolectric.buildActivity(SplashActivityNew.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.findViewById(R.id.buttonGoogleSignIn).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
