package com.garlelio.freemobilerecharge.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lorvinia.util.AppConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import java.util.HashMap;
import java.util.Map;

import pocket.freemobilerecharge.R;

/** Users on the backend stand-in made through the app's own request classes, and the home screen host. */
final class HomeTestSupport {

    static final String API = "https://backend.example/freerechargeapi/apiv1/index.php/";
    static final String SPONSOR_ID = "FMR10000";
    static final AppConfig CODE = new AppConfig();

    private HomeTestSupport() {
    }

    static JSONObject post(String route, Object body) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        final VolleyError[] error = new VolleyError[1];
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new JsonObjectRequest(Request.Method.POST,
                API + route, new JSONObject(new Gson().toJson(body)), r -> answer[0] = r, e -> error[0] = e),
                "hometest" + System.nanoTime());
        TestSupport.waitFor(() -> answer[0] != null || error[0] != null);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return answer[0];
    }

    /** A new user under the sponsor id; returns the server's user data envelope. */
    static JSONObject register(String sponsorId) throws Exception {
        UserInfo user = new UserInfo();
        user.setEmail(CODE.encode("home." + System.nanoTime() + "@mail.example"));
        user.setName(CODE.encode("Ravi Kumar"));
        user.setPhoneNumber(CODE.encode("9822222222"));
        user.setReferId(CODE.encode(sponsorId));
        user.setGcmId(FirebaseInstanceId.getInstance().getToken());
        ApiRequest request = new ApiRequest();
        request.setUserInfo(user);
        JSONObject reply = post("userprocess/register", request);
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply;
    }

    /** The seeded sponsor's user data, as the app's sign-in call returns it. */
    static JSONObject sponsor() throws Exception {
        UserInfo user = new UserInfo();
        user.setEmail(CODE.encode("sponsor@mail.example"));
        user.setGcmId(FirebaseInstanceId.getInstance().getToken());
        ApiRequest request = new ApiRequest(true);
        request.setUserInfo(user);
        request.setAction(CODE.encode("checkandDoLogin"));
        JSONObject reply = post("userprocess/checkandDoLogin", request);
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply;
    }

    static String userId(JSONObject envelope) throws Exception {
        return CODE.decode(envelope.getJSONObject("users").getString("user_id"));
    }

    /** An offer-wall click of the user, as the offer details screen records it (a pending claim). */
    static void click(JSONObject envelope, String offerId) throws Exception {
        final Map<String, String> params = new HashMap<>();
        params.put("tag", "getClickId");
        params.put("oid", offerId);
        params.put("ui", envelope.getJSONObject("users").getString("user_id"));
        params.put("android_id", "test-device");
        final String[] answer = new String[1];
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new StringRequest(Request.Method.POST,
                "http://offers.example/api/main.php", r -> answer[0] = r, e -> answer[0] = "") {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        }, "hometestclick");
        TestSupport.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], new JSONObject(answer[0]).optString("id").length() > 0);
    }

    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void useProfile(JSONObject envelope) {
        MyApplication.getInstance().setUserProfile(new Gson().fromJson(envelope.toString(), UserDataResponse.class));
    }

    /** Stores the envelope as the signed-in profile and opens the main shell on its home screen. */
    static MainActivity openHome(JSONObject envelope) {
        return openHomeController(envelope).get();
    }

    static ActivityController<MainActivity> openHomeController(JSONObject envelope) {
        useProfile(envelope);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromWhere", "login")).setup();
        TestSupport.waitFor(() -> true);
        return controller;
    }

    /** Like TestSupport.waitFor, but lets the clock run too (delayed posts, layout passes). */
    static void settle(Callable<Boolean> condition) {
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
        return (T) parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    static <T extends Fragment> T tab(MainActivity activity, int position) {
        return page(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent),
                R.id.viewpager_mainlayout, position);
    }

    static void select(Fragment parent, int position) {
        ((ViewPager) parent.getView().findViewById(R.id.viewpager_mainlayout)).setCurrentItem(position, false);
        TestSupport.waitFor(() -> true);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
