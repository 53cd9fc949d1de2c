/*
 * Robolectric tests of the offer-wall library's challenge wall and its details screen, run on a
 * plain Application. One test builds the wall, checks its two offers and that tapping one opens
 * the details screen with that offer, then installs the packages one at a time and refreshes until
 * the completion callback fires. The other test presses the get button on two details screens. One
 * loads the tracking link in a web view whose client is then given an app link no installed app
 * handles; the other reports that it cannot launch the app. Offer data and user values for the
 * second test come from OfferWallTest helpers.
 */
package com.lorvinia.rubicko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.TestSupport;
import com.lorvinia.rubicko.activity.ChallengeDetailsActivity;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.RbOffers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The challenge wall a new user gets: the flagged offers, completed once all are installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeWallTest {

    @Test
    public void completesWhenEveryFlaggedOfferIsInstalled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] completed = {false};
        OfferWallApi api = OfferWallApi.getInstance(activity);
        // The first init argument gets a nanoTime suffix, so each run passes a value not used
        // before.
        api.init("FMR-NEW-" + System.nanoTime(), "app-key", "pub-key");
        api.setOfferDescThemeColor("#233a49");
        // The callback only sets the flag, which the checks at the end read.
        activity.setContentView(api.getChallengeWall(() -> completed[0] = true));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewOffers);
        // Waits until the list has laid out both of its rows.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Word Quest", ((TextView) list.getChildAt(0).findViewById(R.id.textViewAppName)).getText());
        assertEquals("Quick Cab", ((TextView) list.getChildAt(1).findViewById(R.id.textViewAppName)).getText());

        list.getChildAt(1).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChallengeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.quickcab",
                ((Offers) details.getSerializableExtra("offer_details")).getPackageName());

        // Installing only one of the two packages and refreshing leaves the wall incomplete. The
        // callback fires only after the second install and refresh.
        install("com.example.wordquest");
        api.refresh();
        assertFalse(completed[0]);
        install("com.example.quickcab");
        api.refresh();
        assertTrue(completed[0]);
    }

    @Test
    public void proceedCopesWithAnUntypedOfferAnUnhandledLinkAndARemovedApp() throws Exception {
        // The offer fields are given as JSON and wrapped by OfferWallTest.details into the intent
        // for this activity.
        ChallengeDetailsActivity rb = Robolectric.buildActivity(ChallengeDetailsActivity.class, OfferWallTest.details(
                ChallengeDetailsActivity.class, RbOffers.class, "{oi: 'RB9', na: 'Note Pad', pn: 'com.example.notepad', bt: 'INSTALL',"
                        + " tl: 'https://offers.example/api/main.php?tag=track&oi=RB9', ad: 'Notes.', ids: 'Install it.'}")).setup().get();
        rb.findViewById(R.id.buttonGet).performClick();
        WebView web = (WebView) rb.findViewById(R.id.webView2);
        // The tracking link is loaded with an ak parameter appended to its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://offers.example/api/main.php?tag=track&oi=RB9&ak="));
        // A page of the link sends on to an app link that no installed app takes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves a started
        // intent. The web view client is then handed the app link directly, and the test fails if
        // that escapes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "notepad://welcome", null);

        // Sets the device's ANDROID_ID before the second details screen is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        // The singleton is initialised again with a new user from OfferWallTest before the
        // removed-app offer is shown.
        OfferWallApi.getInstance(RuntimeEnvironment.getApplication()).init(OfferWallTest.newUser(), "app-key", "pub-key");
        ChallengeDetailsActivity ar = Robolectric.buildActivity(ChallengeDetailsActivity.class, OfferWallTest.details(
                ChallengeDetailsActivity.class, ArOffers.class, OfferWallTest.REMOVED_AR)).setup().get();
        ar.findViewById(R.id.buttonGet).performClick();
        // The toast is polled for instead of being read at once after the tap.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" Sorry !Not able to launch the app ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike HomeTestSupport.install, this sets no application info or label, only the package
     * name.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
