/*
 * Drives OfferWallFragment inside a bare FragmentActivity under Robolectric, and each test first
 * registers a fresh user through newUser. openWall attaches the fragment and can wait until the
 * instant-offer and survey lists have drawn rows. names and row then read those laid-out rows by
 * their app-name text, and details builds a details-screen intent from offer JSON. The tests check
 * the sections of the list, the no-internet panel and retry, and a row tap through to the click id
 * and the opened link. They also cover a survey tap and screens that must not crash on odd input.
 * InstallTrackingTest reuses these static helpers.
 */
package com.lorvinia.rubicko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.google.gson.Gson;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.fragment.OfferWallFragment;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The offer wall as a host app shows it: OfferWallFragment with the ids as extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallTest {

    /** A new user registered under the seeded sponsor, so that clicks and credits touch no one else. */
    static String newUser() throws Exception {
        // AppConfig encodes each field before sending and decodes the returned id, so callers get
        // the plain user id.
        AppConfig code = new AppConfig();
        // System.nanoTime in the address gives each call a different email, so no two tests share
        // an account.
        JSONObject user = new JSONObject().put("email", code.encode("wall." + System.nanoTime() + "@mail.example"))
                .put("name", code.encode("Meera Wall")).put("refer_id", code.encode("FMR10000"));
        // One-element array: the lambdas can only assign through an effectively final holder.
        final JSONObject[] reply = {null};
        // On error the reply becomes an empty object, so the wait below ends and getJSONObject
        // then throws, failing the test instead of leaving it waiting.
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new JsonObjectRequest(Request.Method.POST,
                "https://api.example/freerechargeapi/apiv1/index.php/userprocess/register",
                new JSONObject().put("users", user), r -> reply[0] = r, e -> reply[0] = new JSONObject()), "register");
        TestSupport.waitFor(() -> reply[0] != null);
        return code.decode(reply[0].getJSONObject("users").getString("user_id"));
    }

    /** Opens OfferWallFragment in an activity for the user and waits until the list is shown. */
    static FragmentActivity openWall(String userId, boolean waitForOffers) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("userid", userId).putExtra("appkey", "app-key").putExtra("pubkey", "pub-key");
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OfferWallFragment()).commitNow();
        // Callers testing the offline path pass false, since the lists would never fill there.
        if (waitForOffers) {
            // getChildCount counts laid-out rows only, so this waits until both lists are drawn,
            // not just until their data has arrived.
            TestSupport.waitFor(() -> names(activity, R.id.recyclerViewCpi).size() > 0
                    && ((RecyclerView) activity.findViewById(R.id.surveyRecyclerView)).getChildCount() > 0);
        }
        return activity;
    }

    /** The offer names a list of the wall shows. */
    static List<String> names(FragmentActivity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Only attached child views are read, so rows outside the visible area are missed and the
        // order is the on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewAppName)).getText().toString());
        }
        return names;
    }

    /** A details screen's intent for an offer given as its feed's JSON. */
    static Intent details(Class<?> screen, Class<? extends Offers> type, String json) {
        // Gson parses leniently by default, which is what lets it accept the fixtures'
        // single-quoted strings and unquoted keys.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("offer_details", new Gson().fromJson(json, type)).putExtra("offerDescColor", "#233a49");
    }

    /** An AR offer credited for its install long ago, whose app the user has since removed. */
    static final String REMOVED_AR = "{offer_id: 'AR2', offer_type: 'cpr', name: 'Food Cart', packagename: 'com.example.foodcart',"
            + " url: 'https://offers.example/api/main.php?tag=track&oi=AR2', install_description: 'Reopen it.', app_description: '',"
            + " is_cpi_done: true, cpi_timestamp: '2020-01-01 00:00:00', cpr_days: 2, cpi_amount: 6, cpr_amount: 2}";

    /**
     * A name that is not on screen gives index -1, and getChildAt then returns null.
     */
    static View row(FragmentActivity activity, int listId, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        return list.getChildAt(names(activity, listId).indexOf(name));
    }

    @Test
    public void listsTheBackendsOffersBySectionAndItsSurveys() throws Exception {
        // Only the instant and survey lists are waited for; the other sections are read straight
        // after, relying on the same load having filled them.
        FragmentActivity activity = openWall(newUser(), true);

        List<String> instant = names(activity, R.id.recyclerViewCpi);
        // contains is used because the instant list may hold more offers, while the other sections
        // are compared exactly.
        assertTrue(instant.toString(), instant.contains("Word Quest") && instant.contains("Quick Cab"));
        assertEquals("[Budget Book]", names(activity, R.id.recyclerViewNormalRetentions).toString());
        assertEquals("[Sign up at News Daily]", names(activity, R.id.recyclerViewFillForm).toString());
        TextView price = (TextView) row(activity, R.id.recyclerViewCpi, "Word Quest").findViewById(R.id.textViewPrice);
        assertEquals("Get ₹ 4.0", price.getText().toString());
        RecyclerView surveys = (RecyclerView) activity.findViewById(R.id.surveyRecyclerView);
        // This uses the adapter's count, unlike names, so surveys that are not laid out still
        // count.
        assertEquals(2, surveys.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutOffersNotFound).getVisibility());
        // Loading the wall stores the feed's tag URL in preferences under tag_ar_ob_key.
        assertEquals("http://offers.example/api/main.php?tag=arpb",
                AppPreferences.getInstance(activity).getString("tag_ar_ob_key", ""));
    }

    @Test
    public void withoutInternetShowsThePanelAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which is the offline case
        // this test needs.
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity activity = openWall(newUser(), false);
        // Runs the main-thread work queued while the wall started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutNoInternet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutOffers).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        ((Button) activity.findViewById(R.id.buttonRetry)).performClick();
        // The panel is hidden as soon as retry is tapped, before the list loads; the list is then
        // waited for separately.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutNoInternet).getVisibility());
        TestSupport.waitFor(() -> names(activity, R.id.recyclerViewCpi).contains("Word Quest"));
    }

    @Test
    public void rowTapOpensDetailsWhichGetsAClickIdAndOpensTheOffer() throws Exception {
        // The device id is fixed before any click, as in InstallTrackingTest.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        FragmentActivity activity = openWall(newUser(), true);
        row(activity, R.id.recyclerViewCpi, "Quick Cab").performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the link
        // that Get opened.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());

        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        Button get = (Button) screen.findViewById(R.id.buttonGet);
        assertEquals("Install and open to get ₹ 5.0", get.getText().toString());
        get.performClick();
        AppPreferences prefs = AppPreferences.getInstance(screen);
        // The click id arrives asynchronously; the checks below run only once it is stored.
        TestSupport.waitFor(() -> !prefs.getString(Constants.CLICK_ID, "").isEmpty());
        assertTrue(prefs.getString(Constants.CLICK_ID, ""), prefs.getString(Constants.CLICK_ID, "").startsWith("CLK"));
        // The tapped offer's package is saved as the tracked package name.
        assertEquals("com.example.quickcab", prefs.getString(Constants.TRACKING_OFFER_PACKAGE_NAME, ""));
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("http://offers.example/api/main.php?tag=track&oi=AR1", offer.getDataString());
        // The progress bar must be hidden again once the link has been opened.
        assertFalse(screen.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void surveyTapOpensTheSurveyInTheWebScreen() throws Exception {
        FragmentActivity activity = openWall(newUser(), true);
        ((RecyclerView) activity.findViewById(R.id.surveyRecyclerView)).getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://offers.example/surveys/shopping", web.getStringExtra("url"));
    }

    @Test
    public void untypedOrRemovedOffersAndAWallClosedBeforeItsViewDoNotCrash() throws Exception {
        // The host is created but never started or resumed, then destroyed right after the
        // fragment is added, so any load begun on attach answers after the view is gone.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OfferWallFragment()).commitNow();
        host.destroy();

        // Removing offer_type leaves the offer untyped, and the reopen button must then be hidden.
        DetailsActivity untyped = Robolectric.buildActivity(DetailsActivity.class, details(DetailsActivity.class,
                ArOffers.class, REMOVED_AR.replace("offer_type: 'cpr',", ""))).setup().get();
        assertEquals(View.GONE, untyped.findViewById(R.id.buttonGetCPR).getVisibility());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        // The API singleton is initialised directly with a fresh user and both keys, since no wall
        // is open in this part.
        OfferWallApi.getInstance(RuntimeEnvironment.getApplication()).init(newUser(), "app-key", "pub-key");
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class,
                details(DetailsActivity.class, ArOffers.class, REMOVED_AR)).setup().get();
        // Tapping reopen tries to launch a package that is not installed, so the failure toast is
        // the expected result.
        screen.findViewById(R.id.buttonGetCPR).performClick();
        // ShadowToast returns null until a toast is shown, so this waits for the first one.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" Sorry !Not able to launch the app ", ShadowToast.getTextOfLatestToast());
    }
}
