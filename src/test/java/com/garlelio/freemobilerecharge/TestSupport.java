package com.garlelio.freemobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared by the tests: the backend stand-in's users and answers, the device's Google account, the main shell. */
public final class TestSupport {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads), or fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is read from System.currentTimeMillis() in this test class, and the 20 ms
        // sleeps let the request threads deliver before the next idle().
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Runs what is posted to the main looper, including Volley's delivered answers,
                // before the condition is checked again.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 20 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * LocalBroadcastManager is a process-wide singleton, so the receivers of earlier tests' applications
     * stay registered in it: drops every receiver that belongs to an application other than this test's.
     */
    public static void dropEarlierApplicationsReceivers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        // Reads the private receiver map of the support library's LocalBroadcastManager, keyed by
        // receiver.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // Iterates over a copy of the keys because unregisterReceiver removes entries from the map
        // being walked.
        for (Object receiver : new ArrayList<>(((Map<?, ?>) receivers.get(manager)).keySet())) {
            for (Field field : receiver.getClass().getDeclaredFields()) {
                // Fields named "this$..." hold the enclosing instance of an inner class, so only
                // receivers declared inside some outer object are checked; others stay registered.
                if (field.getName().startsWith("this$")) {
                    field.setAccessible(true);
                    Object owner = field.get(receiver);
                    // Receivers owned by this test's application, or by anything that is not an
                    // Application, are kept.
                    if (owner instanceof Application && owner != app) {
                        manager.unregisterReceiver((BroadcastReceiver) receiver);
                    }
                }
            }
        }
    }

    /** The runtime permissions, overlay and usage access the start asks for, granted as a user would. */
    public static void grantAsUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECEIVE_SMS);
        ShadowSettings.setCanDrawOverlays(true);
        // Usage access is an app op rather than a runtime permission, so it is allowed for this
        // uid and package through AppOpsManager.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Puts a Google account on the device, which the sign-in stand-in signs in with. */
    public static void addGoogleAccount(String email) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(email, "com.google"));
    }

    /**
     * Routes are appended directly, so this base must keep its trailing slash.
     */
    public static final String API = "https://backend.example/freerechargeapi/apiv1/index.php/";
    public static final String SPONSOR_ID = "FMR10000";
    public static final AppConfig CODE = new AppConfig();

    /** Posts the body (Gson of an app request model, or a JSONObject) as the app does, and returns the answer. */
    public static JSONObject post(String route, Object body) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        final VolleyError[] error = new VolleyError[1];
        // A model is turned into JSON with Gson and then into a JSONObject, because
        // JsonObjectRequest takes a JSONObject body.
        JSONObject json = body instanceof JSONObject ? (JSONObject) body : new JSONObject(new Gson().toJson(body));
        // Every call gets a distinct tag from System.nanoTime().
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new JsonObjectRequest(Request.Method.POST,
                API + route, json, r -> answer[0] = r, e -> error[0] = e), "test" + System.nanoTime());
        // Both callbacks run on the main looper, which waitFor idles; an error becomes an
        // assertion failure rather than a null answer.
        waitFor(() -> answer[0] != null || error[0] != null);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return answer[0];
    }

    /** Registers a new user under the sponsor id through the app's request classes; returns the user data envelope. */
    public static JSONObject register(String name, String phone, String sponsorId) throws Exception {
        UserInfo user = new UserInfo();
        // nanoTime keeps each registered email new on the shared backend: "Asha Rao" becomes
        // "asha.rao.<nanos>@mail.example" before encoding.
        user.setEmail(CODE.encode(name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "@mail.example"));
        user.setName(CODE.encode(name));
        user.setPhoneNumber(CODE.encode(phone));
        user.setReferId(CODE.encode(sponsorId));
        user.setGcmId(FirebaseInstanceId.getInstance().getToken());
        ApiRequest request = new ApiRequest();
        request.setUserInfo(user);
        JSONObject reply = post("userprocess/register", request);
        // Status "0" is the success answer; the whole reply is the failure message.
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply;
    }

    /** The seeded sponsor's user data, as the app's sign-in call returns it. */
    public static JSONObject sponsor() throws Exception {
        return signIn(CODE.encode("sponsor@mail.example"));
    }

    /** The user data of the encoded email, as the app's sign-in call returns it on a new start. */
    public static JSONObject signIn(String email) throws Exception {
        UserInfo user = new UserInfo();
        user.setEmail(email);
        user.setGcmId(FirebaseInstanceId.getInstance().getToken());
        ApiRequest request = new ApiRequest(true);
        request.setUserInfo(user);
        request.setAction(CODE.encode("checkandDoLogin"));
        JSONObject reply = post("userprocess/checkandDoLogin", request);
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply;
    }

    /** A video reward of the points for the user, through the app's credit route. */
    public static void credit(JSONObject envelope, String points) throws Exception {
        // The envelope's users object is sent back as it is, beside the encoded points and the
        // name "google".
        JSONObject credit = new JSONObject().put("users", envelope.getJSONObject("users"))
                .put("pts", CODE.encode(points)).put("name", CODE.encode("google"));
        assertEquals("0", post("user/ggcredits", credit).getString("status"));
    }

    public static String userId(JSONObject envelope) throws Exception {
        // The envelope holds user_id encoded; callers get it decoded.
        return CODE.decode(envelope.getJSONObject("users").getString("user_id"));
    }

    public static void useProfile(JSONObject envelope) {
        MyApplication.getInstance().setUserProfile(new Gson().fromJson(envelope.toString(), UserDataResponse.class));
    }

    /** Stores the envelope as the signed-in profile and opens the main shell on its home screen. */
    public static MainActivity openMain(JSONObject envelope) {
        return openMainController(envelope).get();
    }

    public static ActivityController<MainActivity> openMainController(JSONObject envelope) {
        useProfile(envelope);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromWhere", "login")).setup();
        // The condition is true at once, so this only idles the main looper one time after setup.
        waitFor(() -> true);
        return controller;
    }

    /** The item view at the position, after laying the list out on a tall screen. */
    public static View row(RecyclerView list, int position) {
        // A 5000 px tall exact measure lays out many rows; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
