/*
 * Each test sets up only what its rule needs, usually a profile parsed from JSON into
 * MyApplication, and reads the result back through the same app classes. Apart from the
 * application itself, the only object the tests share is the AppConfig instance CODE. Expected
 * values are written out in the assertions, so a change to any of these shared rules fails a test
 * here.
 */
package com.garlelio.freemobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.garlelio.freemobilerecharge.adapter.OfferGridAdapter;
import com.garlelio.freemobilerecharge.adapter.OfferListAdapter;
import com.garlelio.freemobilerecharge.adapter.TransactionAdapter;
import com.garlelio.freemobilerecharge.data.IndexedLabel;
import com.garlelio.freemobilerecharge.listener.OfferClickListener;
import com.garlelio.freemobilerecharge.model.Transaction;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.service.PopUpservice;
import com.google.gson.Gson;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.renrania.RenraniaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import pocket.freemobilerecharge.R;

/** Rules the jobs rest on in the shared helpers and models: encodings, amounts, user types, preferences, paging. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    /**
     * One AppConfig both encodes test inputs and is itself the encoding under test.
     */
    private static final AppConfig CODE = new AppConfig();

    /**
     * Replaces the signed-in profile; getters read from the profile that was set last.
     */
    private static void useProfile(String json) {
        MyApplication.getInstance().setUserProfile(new Gson().fromJson(json, UserDataResponse.class));
    }

    @Test
    public void protocolEncodingIsStandardBase64OfUtf8BothWays() {
        // Multi-byte characters make any single-byte charset or lossy conversion fail the round
        // trip.
        String text = "Zoë ₹ 50/+?";
        // java.util.Base64's basic encoder gives the expected text: standard alphabet, with
        // padding and no line breaks.
        String wire = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        assertEquals(wire, CODE.encode(text));
        assertEquals(wire, CODE.encrypt(text));
        // RenraniaUtils.encrypt must produce the same wire text as AppConfig.
        assertEquals(wire, new RenraniaUtils(RuntimeEnvironment.getApplication()).encrypt(text));
        assertEquals(text, CODE.decode(wire));
        assertEquals(text, CODE.decrypt(wire));
        // Null passes through in both directions instead of throwing.
        assertNull(CODE.encode(null));
        assertNull(CODE.decode(null));
    }

    @Test
    public void walletAmountsArriveEncodedAndAreDecoded() {
        // Amounts in users_wallet are strings in the same encoding.
        useProfile("{\"users_wallet\":{\"total_balance\":\"" + CODE.encode("10.5") + "\",\"pending_balance\":\""
                + CODE.encode("3.25") + "\",\"current_month_share_revenue\":\"" + CODE.encode("12.345") + "\"}}");
        MyApplication app = MyApplication.getInstance();
        assertEquals(10.5f, app.getTotalBalance(), 0f);
        assertEquals(3.25f, app.getPendingBalance(), 0f);
        // The difference is total minus pending: 10.5 - 3.25 = 7.25.
        assertEquals(7.25f, app.getBalanceDifference(), 0f);
        // Month income is rounded to two places, so 12.345 gives 12.35. A zero delta means values
        // must match exactly.
        assertEquals(12.35f, app.getCurrentMonthIncome(), 0f);

        useProfile("{\"users_wallet\":{\"current_month_share_revenue\":\"" + CODE.encode("n/a") + "\"}}");
        // An amount that is not a number reads as 0 instead of throwing.
        assertEquals(0f, app.getCurrentMonthIncome(), 0f);
    }

    /** The install broadcast of the offer wall starts the hint only for users whose type label is new_born. */
    @Test
    public void userTypeComesFromItsLabelAndOneStoreHoldsWhatTheAppWrites() throws Exception {
        TestSupport.dropEarlierApplicationsReceivers();
        Application app = RuntimeEnvironment.getApplication();
        // The offer wall's install broadcast, carrying the offer's name, package, id and
        // description.
        Intent install = new Intent("action_flip_installs").putExtra("name", "Game").putExtra("package", "com.game")
                .putExtra("offerid", "7").putExtra("desc", "Open the app for 1 minute");

        // A lower-case free label maps to FREE_MEMBER.
        useProfile("{\"users\":{},\"users_profile\":{\"user_type\":\"free\"}}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserType.FREE_MEMBER, MyApplication.getInstance().getUserProfile().getProfile().getUserType());
        assertNotNull(MyApplication.getInstance().getInstallTracker());
        // The install tracker exists, yet no service is started for a free member.
        assertNull(shadowOf(app).getNextStartedService());

        // The label in mixed case is still expected to count as new born.
        useProfile("{\"users\":{},\"users_profile\":{\"user_type\":\"New_Born\"}}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        Intent hint = shadowOf(app).getNextStartedService();
        // The hint is PopUpservice, started with the offer's description.
        assertEquals(PopUpservice.class.getName(), hint.getComponent().getClassName());
        assertEquals("Open the app for 1 minute", hint.getStringExtra("desc"));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // AppPreferences.getInstance reaches the same store from any context.
        AppPreferences prefs = AppPreferences.getInstance(screen);
        // The app recorded that the challenge wall started, and the stored profile JSON keeps the
        // label as it was sent.
        assertTrue(prefs.getBoolean("ischallengewallstarted", false));
        assertTrue(prefs.getString("key_stored_user_data", "").contains("New_Born"));
        useProfile("{\"users_profile\":{\"user_type\":\"gold\"}}");
        // An unknown label such as gold falls back to OTHER.
        assertEquals(UserType.OTHER, MyApplication.getInstance().getUserProfile().getProfile().getUserType());
    }

    @Test
    public void usageAccessFollowsTheUsersChoice() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Usage access is the GET_USAGE_STATS app-op for this uid and package, and DeviceInfo must
        // follow its mode both ways.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertTrue(DeviceInfo.hasUsageStatsPermission(app));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertFalse(DeviceInfo.hasUsageStatsPermission(app));
    }

    /** A whole page of 20 near its end asks for the next once; onLoadFinished re-arms it, markAllLoaded stops it. */
    @Test
    public void pagingIsReArmedAfterEachPageAndStopsWhenAllLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the listener the adapter registers, so the test can call it by hand.
        final RecyclerView.OnScrollListener[] scroll = new RecyclerView.OnScrollListener[1];
        RecyclerView list = new RecyclerView(activity) {
            @Override
            public void addOnScrollListener(OnScrollListener listener) {
                super.addOnScrollListener(listener);
                scroll[0] = listener;
            }
        };
        list.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public int findLastVisibleItemPosition() {
                // Reports the last row as visible on every scroll, position 19 of 20, so each
                // scroll looks like it reached the end.
                return getItemCount() - 1;
            }
        });
        List<Transaction> rows = new ArrayList<>();
        // Twenty rows fill a whole page, which the paging rule needs before it asks for more.
        for (int i = 0; i < 20; i++) {
            rows.add(new Transaction());
        }
        TransactionAdapter adapter = new TransactionAdapter(list, rows, activity, "+");
        list.setAdapter(adapter);
        final int[] requests = new int[1];
        adapter.setOnLoadMoreListener(() -> requests[0]++);

        scroll[0].onScrolled(list, 0, 10);
        // A second scroll while the load is still pending asks for nothing new.
        scroll[0].onScrolled(list, 0, 10);
        assertEquals(1, requests[0]);
        adapter.onLoadFinished();
        // After onLoadFinished, the next scroll near the end asks again.
        scroll[0].onScrolled(list, 0, 10);
        assertEquals(2, requests[0]);

        adapter.onLoadFinished();
        // markAllLoaded stops further requests even after the last load finished.
        adapter.markAllLoaded();
        scroll[0].onScrolled(list, 0, 10);
        assertEquals(2, requests[0]);
    }

    /** A request without a key goes under the fallback tag and replaces the one queued there before. */
    @Test
    public void aRequestWithoutAKeyReplacesTheEarlierOneWithoutAKey() {
        RequestManager manager = new RequestManager(RuntimeEnvironment.getApplication());
        Request<String> first = new StringRequest(TestSupport.API, r -> { }, e -> { });
        Request<String> second = new StringRequest(TestSupport.API, r -> { }, e -> { });
        // Empty and null keys both fall back to RequestManager.logTag.
        manager.addToQueue(first, "");
        manager.addToQueue(second, null);
        // Queuing under a tag that is already in use cancels the request queued there earlier.
        assertTrue(first.isCanceled());
        assertEquals(RequestManager.logTag, second.getTag());
    }

    /** Location services that each leave out a field give no location; a literal manifest label is the app's name. */
    @Test
    public void partialLocationRepliesGiveNoLocationAndALiteralLabelIsTheAppName() {
        Application app = RuntimeEnvironment.getApplication();
        RenraniaUtils utils = new RenraniaUtils(app) {
            @Override
            public String httpGet(String url) {
                // Every URL gets the same reply with only country and city, so no service yields a
                // full location.
                return "{\"country\":\"India\",\"city\":\"Pune\"}";
            }
        };
        assertNull(utils.getLocationDetails());
        // With no label resource, the label comes from the literal nonLocalizedLabel.
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "Fmrd";
        assertEquals("Fmrd", utils.getAppName());
    }

    /** A video tile (grid) goes to onVideoOfferClicked, an offer wall tile (list) to onOfferwallClicked. */
    @Test
    public void offerTilesReachTheirHandlers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        OfferClickListener listener = new OfferClickListener() {
            @Override
            public void onVideoOfferClicked(int position) {
                taps.add("video " + position);
            }

            @Override
            public void onOfferwallClicked(int position) {
                taps.add("offerwall " + position);
            }
        };
        // The grid tap uses position 1 and the list tap position 0, which shows positions reach
        // the handlers unchanged.
        List<IndexedLabel> offers = Arrays.asList(new IndexedLabel(R.drawable.icon_ironsource, "IronSource"),
                new IndexedLabel(R.drawable.ic_fyber, "Fyber"));
        tap(new OfferGridAdapter(activity, offers, listener), activity, 1);
        tap(new OfferListAdapter(activity, offers, listener), activity, 0);
        assertEquals(Arrays.asList("video 1", "offerwall 0"), taps);
    }

    /**
     * The raw adapter type lets one helper drive both adapters, which is why the unchecked warning
     * is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static void tap(RecyclerView.Adapter adapter, Activity activity, int position) {
        // Creates and binds a holder outside any RecyclerView with view type 0, then clicks the
        // tile's main layout, where binding attaches the click.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.linear_mainoffers).performClick();
    }
}
