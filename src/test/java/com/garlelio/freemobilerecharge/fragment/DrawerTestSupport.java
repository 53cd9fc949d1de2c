package com.garlelio.freemobilerecharge.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import pocket.freemobilerecharge.R;

/** Users made on the backend stand-in through the app's own request classes, and the drawer host. */
final class DrawerTestSupport {

    static final String API = "https://backend.example/freerechargeapi/apiv1/index.php/";
    static final String SPONSOR = "FMR10000";
    static final AppConfig CODE = new AppConfig();

    private DrawerTestSupport() {
    }

    static JSONObject post(String route, JSONObject body) {
        final JSONObject[] answer = new JSONObject[1];
        final VolleyError[] error = new VolleyError[1];
        new RequestManager(RuntimeEnvironment.getApplication()).addToQueue(new JsonObjectRequest(Request.Method.POST,
                API + route, body, r -> answer[0] = r, e -> error[0] = e), "drawertest" + System.nanoTime());
        TestSupport.waitFor(() -> answer[0] != null || error[0] != null);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return answer[0];
    }

    /** Registers a new user under the sponsor; returns the server's user data envelope. */
    static JSONObject register(String name, String phone, String sponsorId) throws Exception {
        UserInfo user = new UserInfo();
        user.setEmail(CODE.encode(name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "@mail.example"));
        user.setName(CODE.encode(name));
        user.setPhoneNumber(CODE.encode(phone));
        user.setReferId(CODE.encode(sponsorId));
        user.setGcmId(FirebaseInstanceId.getInstance().getToken());
        ApiRequest request = new ApiRequest();
        request.setUserInfo(user);
        JSONObject reply = post("userprocess/register", new JSONObject(new Gson().toJson(request)));
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply;
    }

    static String userId(JSONObject envelope) throws Exception {
        return CODE.decode(envelope.getJSONObject("users").getString("user_id"));
    }

    /** Stores the envelope as the signed-in user's profile and opens the drawer shell. */
    static MainActivity openMain(JSONObject envelope) {
        MyApplication.getInstance().setUserProfile(new Gson().fromJson(envelope.toString(), UserDataResponse.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromWhere", "login")).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
