/*
 * Robolectric tests of the main screen's first two tabs. The offers tab is checked for its video
 * and offer-wall tiles, a one-time video credit refused on a second tap, pending claims filtered
 * to installed apps, and the offer wall's offline panel. The share tab is checked for copying the
 * referral link and for sending the message to a social app or opening its store page. Each test
 * registers a fresh user, opens the main activity through TestSupport and reads tab fragments with
 * HomeTestSupport.tab. Server-side effects are checked by posting to the credits endpoint.
 */
package com.garlelio.freemobilerecharge.home;

import static com.garlelio.freemobilerecharge.TestSupport.*;
import static com.garlelio.freemobilerecharge.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.DetailsActivityPending;
import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.activity.UpgradetoearnActivity;
import com.garlelio.freemobilerecharge.fragment.OffersFragment;
import com.garlelio.freemobilerecharge.fragment.ReferralFragment;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class OffersShareTest {

    /**
     * Reads the name shown on the tile at that adapter position of a tile grid.
     */
    private static String tileName(RecyclerView grid, int position) {
        return ((TextView) row(grid, position).findViewById(R.id.textViewAppName)).getText().toString();
    }

    /**
     * Taps the tile's clickable area and returns the latest toast, which the caller compares with
     * the expected refusal text.
     */
    private static String tapForToast(RecyclerView grid, int position) {
        row(grid, position).findViewById(R.id.linear_mainoffers).performClick();
        TestSupport.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void offersTab_googleVideo_creditsOnce_thenCoolsDown() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        MainActivity main = openMain(user);
        RecyclerView videos = (RecyclerView) tab(main, 0).getView().findViewById(R.id.videooffersRecyclerView);
        UserInfo me = new UserInfo();
        me.setUserId(user.getJSONObject("users").getString("user_id"));
        ApiRequest credits = new ApiRequest(false);
        credits.setUser(me);
        credits.setPage("1");
        // The user's credit rows on page 1 are counted before the tap. The test then waits for the
        // count to grow and reads the newest row at index 0.
        int before = post("user/usercredits", credits).getJSONArray("credits").length();

        row(videos, 0).findViewById(R.id.linear_mainoffers).performClick();
        // Polls the credits endpoint until the count passes the baseline, so the credit written by
        // the tap exists before it is read.
        TestSupport.waitFor(() -> post("user/usercredits", credits).getJSONArray("credits").length() > before);
        JSONObject reward = post("user/usercredits", credits).getJSONArray("credits").getJSONObject(0);
        assertEquals("Video reward (google)", reward.getString("name"));
        assertEquals("1", reward.getString("amount"));

        // a second tap within the hour is refused by the cool-down, with no second credit
        assertEquals(main.getString(R.string.no_vedio_error), tapForToast(videos, 0));
        // Exactly one row more than the baseline shows that the refused second tap credited
        // nothing.
        assertEquals(before + 1, post("user/usercredits", credits).getJSONArray("credits").length());
    }

    @Test
    public void offersTab_networkTilesFromSettings_answerNothingToShow() throws Exception {
        MainActivity main = openMain(register(SPONSOR_ID));
        View offers = tab(main, 0).getView();
        String noVideo = main.getString(R.string.no_vedio_error), noAds = main.getString(R.string.no_ads_error);

        // the embedded offer wall view is created and added
        assertEquals(1, ((ViewGroup) offers.findViewById(R.id.rootLayout)).getChildCount());
        RecyclerView videos = (RecyclerView) offers.findViewById(R.id.videooffersRecyclerView);
        RecyclerView walls = (RecyclerView) offers.findViewById(R.id.offerwallRecyclerView);
        // The taps below depend on these positions: tile 1 and tile 2 of the video grid, and tile
        // 1 of the wall grid.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Google IronSource Fyber", tileName(videos, 0) + " " + tileName(videos, 1) + " " + tileName(videos, 2));
        assertEquals("IronSource Fyber", tileName(walls, 0) + " " + tileName(walls, 1));

        // The second video tile answers with the no-video text. The third video tile and the
        // second wall tile answer with the no-ads text.
        assertEquals(noVideo, tapForToast(videos, 1));
        assertEquals(noAds, tapForToast(videos, 2));
        assertEquals(noAds, tapForToast(walls, 1));
    }

    @Test
    public void offersTab_pendingClaimsOfInstalledApps_openTheClaimScreen() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        // The clicks are recorded before openMain, so the claims list finds them when the offers
        // tab first loads.
        click(user, "AR1");
        click(user, "AR2");
        install("com.example.quickcab", "Quick Cab");
        MainActivity main = openMain(user);
        OffersFragment offers = tab(main, 0);
        RecyclerView claims = (RecyclerView) offers.getView().findViewById(R.id.pendingcliamsview);
        // The test waits for the claims adapter to exist before counting its rows.
        TestSupport.waitFor(() -> claims.getAdapter() != null);

        // Food Cart is claimed too but not installed
        assertEquals(1, claims.getAdapter().getItemCount());
        View tile = row(claims, 0);
        assertEquals("Quick Cab", ((TextView) tile.findViewById(R.id.textViewAppName)).getText().toString());
        // The points figure shown here must reappear on the claim screen as the trailing ": 5".
        assertEquals("Get Points 5", ((TextView) tile.findViewById(R.id.textViewPrice)).getText().toString());

        tile.performClick();
        // The started intent is taken from the application's shadow. It is then built into a real
        // DetailsActivityPending to check what that screen displays.
        Intent claim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivityPending.class.getName(), claim.getComponent().getClassName());
        DetailsActivityPending details = Robolectric.buildActivity(DetailsActivityPending.class, claim).setup().get();
        assertEquals("Quick Cab", ((TextView) details.findViewById(R.id.pending_app_name)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.pending_points)).getText().toString().endsWith(": 5"));

        // The upgrade button on the offers tab must start UpgradetoearnActivity, read here from
        // the main activity's shadow.
        offers.getView().findViewById(R.id.upgradeToPremium_earn).performClick();
        assertEquals(UpgradetoearnActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersTab_offline_showsTheOfferWallsNoInternetPanel() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        // The active network is cleared before openMain, so the offer wall sees no connection when
        // it is created.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openMain(user);
        // The offer wall is the only child of rootLayout. Its own layout holds both the
        // no-internet panel and the offers panel.
        View wall = ((ViewGroup) tab(main, 0).getView().findViewById(R.id.rootLayout)).getChildAt(0);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.linearLayoutNoInternet).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.linearLayoutOffers).getVisibility());
    }

    @Test
    public void shareTab_linkAndMessage_copyAndShareTargets() throws Exception {
        JSONObject user = register(SPONSOR_ID);
        // The expected referral link is the fixed prefix followed by the user's id.
        String id = userId(user), link = "http://referral.example/refer?refer=" + id;
        MainActivity main = openMain(user);
        ReferralFragment share = tab(main, 1);
        View view = share.getView();
        assertEquals(main.getString(R.string.ref_guide), ((TextView) view.findViewById(R.id.textViewGUide)).getText().toString());

        // Tapping the code text copies the link to the clipboard and raises the copied toast.
        view.findViewById(R.id.text_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());

        // target missing: toast and the store page
        view.findViewById(R.id.btn_facebook).performClick();
        // With the target app absent, the button raises a not-installed toast and starts the store
        // details URI for that package.
        assertEquals("Facebook not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.facebook.katana", shadowOf(main).getNextStartedActivity().getDataString());

        // target present: the referral message goes to that app
        install("com.facebook.katana", "Facebook");
        // After the package is installed, the surrounding row layout is tapped instead of the
        // button. It must send ACTION_SEND to that package with the message in EXTRA_TEXT.
        view.findViewById(R.id.rel_facebook).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        String message = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The message must contain both the bare id and the full link.
        assertTrue(message, message.contains(id) && message.contains(link));
    }
}
