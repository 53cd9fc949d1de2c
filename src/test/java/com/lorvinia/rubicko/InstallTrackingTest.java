/*
 * Walks one offer from the wall to its credit under Robolectric. The first test opens the wall,
 * taps the Food Cart row and builds the details screen from the started intent. It then taps Get
 * until a click id is stored and hands InstallReceiver a PACKAGE_ADDED for the offer's package.
 * From there it follows the local broadcast and the started UpdateCreditsService through to the
 * success toast. The second test gives the receiver an install no offer is tracked for, then an
 * update of a tracked package, and expects neither to start a service.
 */
package com.lorvinia.rubicko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.garlelio.freemobilerecharge.TestSupport;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.receiver.InstallReceiver;
import com.lorvinia.rubicko.service.UpdateCreditsService;
import com.lorvinia.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An offer's install, tracked from its details screen, is credited through the postback. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    @Test
    public void installOfTheTrackedOfferEndsInTheCreditAndAToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is written to secure settings before any click, so the device id read
        // later in this run is known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        FragmentActivity wall = OfferWallTest.openWall(OfferWallTest.newUser(), true);
        // The wall fills asynchronously, so the row is clicked only once it is laid out; row()
        // finds it by its visible name.
        TestSupport.waitFor(() -> OfferWallTest.names(wall, R.id.recyclerViewActualRetentions).contains("Food Cart"));
        OfferWallTest.row(wall, R.id.recyclerViewActualRetentions, "Food Cart").performClick();
        // The click only records the started intent in the shadow application, so the details
        // screen is built from that intent here.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Button get = (Button) details.findViewById(R.id.buttonGet);
        assertEquals("Install and open to get ₹ 6.0", get.getText().toString());
        assertEquals("Reopen after 2 days to get  ₹ 2.0",
                ((Button) details.findViewById(R.id.buttonGetCPR)).getText().toString());
        get.performClick();
        AppPreferences prefs = AppPreferences.getInstance(app);
        // Get fetches the click id asynchronously, so the test waits for it to land in preferences
        // before it simulates the install.
        TestSupport.waitFor(() -> !prefs.getString(Constants.CLICK_ID, "").isEmpty());

        // A one-element array lets the anonymous receiver hand the intent back while the local
        // variable stays effectively final.
        final Intent[] flip = {null};
        // Registered before the install is delivered; a broadcast sent earlier would go unseen.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flip[0] = intent;
            }
        }, new IntentFilter("action_flip_installs"));
        // The system delivers PACKAGE_ADDED to the manifest's receiver (target SDK 25), as done here.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.foodcart"));
        // Confirms the manifest routes PACKAGE_ADDED to InstallReceiver, because the next line
        // calls onReceive directly instead of sending the broadcast.
        assertEquals(InstallReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        new InstallReceiver().onReceive(app, added);
        // LocalBroadcastManager delivers on the main looper, so the queue is drained before the
        // captured intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(flip[0]);
        assertEquals("AR2", flip[0].getStringExtra("offerid"));
        // getNextStartedService pops the oldest recorded start, so the credit service must be the
        // first one started.
        Intent credit = shadowOf(app).getNextStartedService();
        assertEquals(UpdateCreditsService.class.getName(), credit.getComponent().getClassName());
        assertEquals("cpi", credit.getStringExtra("offer_type"));

        // The recorded intent starts nothing by itself, so the service is created and given the
        // command here, with flags 0 and start id 1.
        Robolectric.buildService(UpdateCreditsService.class, credit).create().startCommand(0, 1);
        // Each pass advances the main looper by half a second so delayed work and the toast can
        // run, until the success text is the latest toast.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Boom ! You got your credits".equals(ShadowToast.getTextOfLatestToast());
        });
        // The tracked offer id is left as an empty string rather than removed; a missing key would
        // give the default null and fail this check.
        assertEquals("", prefs.getString(Constants.TRACKING_OFFER_ID, null));
    }

    @Test
    public void anUntrackedAppWithAStyledLabelIsLoggedAndAnUpdateIsNotCredited() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.quickcab";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The label is a SpannableString, not a String, so code that takes the label as a
        // CharSequence sees a styled value.
        info.applicationInfo.nonLocalizedLabel = new SpannableString("Quick Cab");
        shadowOf(app.getPackageManager()).installPackage(info);
        // This install arrives before the test stores any tracked offer, so the call must return
        // without throwing.
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.quickcab")));

        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString(Constants.TRACKING_OFFER_ID, "AR1");
        prefs.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, "com.example.quickcab");
        // EXTRA_REPLACING set to true marks an update of an installed package, even though the
        // name matches the tracked package.
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.quickcab"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // Null means neither receiver call recorded a service start during this test.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
