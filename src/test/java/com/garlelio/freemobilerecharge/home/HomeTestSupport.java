/*
 * Static helpers shared by the home-screen tests. They register users and record offer clicks
 * through the app's real request classes, add fake installed packages to the Robolectric package
 * manager, poll conditions while advancing the main looper, and find pager page fragments by the
 * tag FragmentPagerAdapter gives them. A page lookup returns null until its pager has created that
 * page, so tests open the screen and usually call select or settle before reading a page.
 */
package com.garlelio.freemobilerecharge.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import java.util.HashMap;
import java.util.Map;

import pocket.freemobilerecharge.R;

/** Users on the backend stand-in made through the app's own request classes, and the home screen host. */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** A new user under the sponsor id; returns the server's user data envelope. */
    static JSONObject register(String sponsorId) throws Exception {
        return TestSupport.register("Ravi Kumar", "9822222222", sponsorId);
    }

    /** An offer-wall click of the user, as the offer details screen records it (a pending claim). */
    static void click(JSONObject envelope, String offerId) throws Exception {
        final Map<String, String> params = new HashMap<>();
        params.put("tag", "getClickId");
        params.put("oid", offerId);
        // The user id comes from the users object inside the register envelope, so click needs an
        // envelope returned by register, not a bare user object.
        params.put("ui", envelope.getJSONObject("users").getString("user_id"));
        params.put("android_id", "test-device");
        // A one-slot array lets the Volley callbacks, which run later on another path, hand their
        // result back to this thread. Null means no answer yet, and an error is stored as the
        // empty string so the wait still ends.
        final String[] answer = new String[1];
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new StringRequest(Request.Method.POST,
                "http://offers.example/api/main.php", r -> answer[0] = r, e -> answer[0] = "") {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        }, "hometestclick");
        TestSupport.waitFor(() -> answer[0] != null);
        // An error answer stored as "" cannot be parsed by JSONObject, so a failed request ends in
        // a JSONException instead of a hang. A successful answer must carry a non-empty id.
        assertTrue(answer[0], new JSONObject(answer[0]).optString("id").length() > 0);
    }

    /**
     * Registers a package whose application info has a non-localized label, so code that lists
     * installed apps by label finds it. No activities are added.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Like TestSupport.waitFor, but lets the clock run too (delayed posts, layout passes). */
    static void settle(Callable<Boolean> condition) {
        // The deadline is 20 seconds of wall time. Each pass advances the main looper's clock by
        // 50 ms, so delayed posts due within the elapsed fake time get to run.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 20 s");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The page fragment of a pager made by a FragmentPagerAdapter inside the given parent. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Fragment parent, int pagerId, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>". The cast is
        // unchecked, so a wrong T only fails where the caller assigns the result.
        return (T) parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /**
     * The main screen's tabs are pages of viewpager_mainlayout inside whatever fragment sits in
     * frameLayoutContent.
     */
    static <T extends Fragment> T tab(MainActivity activity, int position) {
        return page(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent),
                R.id.viewpager_mainlayout, position);
    }

    /**
     * The page is switched with smoothScroll false, so no scroll animation has to finish before it
     * becomes the current item.
     */
    static void select(Fragment parent, int position) {
        ((ViewPager) parent.getView().findViewById(R.id.viewpager_mainlayout)).setCurrentItem(position, false);
        TestSupport.waitFor(() -> true);
    }

}
