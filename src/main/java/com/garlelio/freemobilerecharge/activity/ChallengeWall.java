/*
 * Hosts a third-party offer wall and reports its completion to the backend. onCreate makes the
 * window full screen, checks the overlay permission, fills in the views, embeds the wall's
 * challenge view and preloads an interstitial ad. When the wall calls onChallengeWallCompleted,
 * sendChallengeRequest posts the user id, a device code and a fixed referrer code as JSON. A reply
 * status of "0" opens a success dialog and shows the interstitial if it has loaded; any other
 * reply or a network error shows a toast. The success dialog and the back button both return to
 * SplashActivityNew and finish this activity and those below it with the same affinity.
 */
package com.garlelio.freemobilerecharge.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.rubicko.listener.ChallengeWallFinished;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.BaseResponse;
import com.garlelio.freemobilerecharge.util.AudioPlayer;

import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * Implements ChallengeWallFinished so the offer wall can call onChallengeWallCompleted on this
 * activity.
 */
public class ChallengeWall extends AppCompatActivity implements ChallengeWallFinished {
    private ImageView backButton;
    private TextView welcomeText;
    private LinearLayout rootLayout = null;
    private AppConfig apiHelper = null;
    private RequestManager requestManager = null;
    private TextView titleText = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Loaded in onCreate; it is shown only after a successful challenge reply, and only if loading
     * has finished by then.
     */
    InterstitialAd interstitialAd;
    /**
     * Set in setupOfferWall, which onCreate runs before the first onResume calls refresh on it.
     */
    OfferWallApi offerWallApi;
    private LinearLayout supportLayout;

    /**
     * Opens the system screen that grants draw-over-other-apps to this package and waits for a
     * result under requestCode; below API 23 it does nothing.
     */
    public static void startOverlayPermission(Activity context,int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String packageName = "";
            if (context == null){
                packageName = context.getPackageName();
            }
            else {
                packageName = context.getPackageName();
            }
            // The package URI takes the settings screen straight to this app's own entry.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));


            if (context != null) {
                context.startActivityForResult(intent,requestCode);
            } else {
                context.startActivityForResult(intent,requestCode);
            }


        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and full-screen window settings are applied before setContentView, because
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The ads SDK is initialised before the banner in initViews and the interstitial below
        // load.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        setContentView(R.layout.challengenew);
        audioPlayer = new AudioPlayer(this);
        // The permission prompt is a dialog, so the views and the wall are still built behind it.
        checkOverlayPermission();
        initViews();
        // setupOfferWall adds its view to rootLayout, so it must follow initViews.
        setupOfferWall();
        // apiHelper and requestManager are only used when the challenge request is sent, which
        // happens after the wall reports completion.
        apiHelper = new AppConfig();
        requestManager = new RequestManager(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));

// Create ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_inter_load_id))
                .build();

// Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        // Logged each time the activity is created.
        FlurryAgent.logEvent("challengewall_launched");
    }

    private void initViews() {
        supportLayout = (LinearLayout)findViewById(R.id.linearLayoutSupport);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        welcomeText = (TextView) findViewById(R.id.textViewWelcome);
        // Greets the user only when a profile and a user exist; the name is passed through
        // AppConfig.decode before display.
        if (MyApplication.getInstance().getUserProfile() != null && MyApplication.getInstance().getUserProfile().getUser() != null) {
            welcomeText.setText("Hello " + new AppConfig().decode(MyApplication.getInstance().getUserProfile().getUser().getName()) + " ,");
        }
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChallengeWall.this, SplashActivityNew.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChallengeWall.this, GameWebActivity.class);
                // Uses the support URL of the first app-settings entry when that list is
                // non-empty, and a fixed fallback address otherwise.
                final String urlOfSupport = MyApplication.getInstance().getUserProfile().getAppSettings() != null && MyApplication.getInstance().getUserProfile().getAppSettings().size() > 0 ? MyApplication.getInstance().getUserProfile().getAppSettings().get(0).getSupportUrl() : "http://helpdesk.example/support";
                intent.putExtra("url", urlOfSupport);
                startActivity(intent);
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads with a plain request; only the interstitial request carries a test
        // device.
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the audio player whenever the activity leaves the screen.
        audioPlayer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wall is refreshed on every resume, including the first one right after onCreate.
        offerWallApi.refresh();
    }

    private void setupOfferWall() {
        String publisherId = getString(R.string.rubickco_wall_appId);
        String publisherKey = getString(R.string.rubickco_wall_pubId);
        // A profile with a user must be present when the activity is created.
        final String userId = MyApplication.getInstance().getUserProfile().getUser().getUserId();
        offerWallApi = OfferWallApi.getInstance(this);
        offerWallApi.init(userId, publisherId, publisherKey);
        offerWallApi.setOfferDescThemeColor("#233a49");
        // The wall's view is added to rootLayout, which initViews must already have found.
        View view = offerWallApi.getChallengeWall(this);
        rootLayout.addView(view);
    }

    private void showSuccessDialog() {
        final String message = getString(R.string.challenge_msg);
        // The dialog and the interstitial are shown together. Confirming the dialog returns to the
        // splash screen.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText(getString(R.string.thankyou))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        Intent intent = new Intent(ChallengeWall.this, SplashActivityNew.class);
                        startActivity(intent);
                        finishAffinity();
                    }

                }).show();
        // Does nothing if the ad has not finished loading.
        showInterstitial();
    }

    private void sendChallengeRequest() {
        // Any exception while building or queuing the request ends the method without a message to
        // the user.
        try {
            ApiRequest request = new ApiRequest(false);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());
            request.setUserInfo(userInfo);
            final int deviceCode = DeviceInfo.getDeviceCode();
            // The fixed referrer string is decoded and re-encoded with AppConfig before it is
            // sent.
            final String reffererCode = apiHelper.encode(apiHelper.decode("f85f4a21f366acef9eefc5d350865f71"));
            final String deviceCodeText = String.valueOf(deviceCode);

            request.setReferrerCode(reffererCode);
            request.setDeviceCode(deviceCodeText);
            final Gson gson = new Gson();
            // Gson serialises the request, and the text is parsed back into a JSONObject because
            // JsonObjectRequest takes its body in that form.
            final String body = gson.toJson(request);
            JSONObject requestString = new JSONObject(body);
            Logger.debug("zandro", "chaleenge requestString : " + requestString);
            final String url = "https://backend.example/freerechargeapi/apiv1/index.php/userprocess/ididmychallenge";
            Logger.debug("zandro", "chaleenge request url  : " + url);
            // A raw Response.Listener receives an Object, which is cast to JSONObject before
            // handling.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, requestString, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject json) {
                    if (json != null) {
                        Logger.debug("zandro", "response : " + json);
                        BaseResponse baseResponse = new Gson().fromJson(json.toString(), BaseResponse.class);
                        // Status "0" means success; any other status shows the server's message.
                        // The reply must carry a status field.
                        if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                            showSuccessDialog();
                        } else {
                            Toast.makeText(ChallengeWall.this, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A null reply and a network error both show the same generic toast.
                        Toast.makeText(ChallengeWall.this, "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("zandro", "error : " + error.getLocalizedMessage());
                    Toast.makeText(ChallengeWall.this, "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_LONG).show();
                }
            });

            // Queued through RequestManager under the tag referrerdetails.
            requestManager.addToQueue(jsonRequest, "referrerdetails");

        } catch (Exception ex) {

        }
    }

    /**
     * On API 23 and above, prompts only while the permission is missing.
     */
    private void checkOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(!canDrawOverlays(getApplicationContext())){
                showMessageDialog("Need Permission", "For better guidance,please enable permission to draw over other apps.After clicking done button ,select Permit Drawing over other apps to enable permission");
            }
        }


    }
    /**
     * The dialog cannot be cancelled and its cancel button is hidden, so done is the only way out,
     * and done always opens the overlay settings with request code 343.
     */
    public void showMessageDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(pocket.freemobilerecharge.R.layout.pop_up_dialog_for_messages);
        // The title view is looked up by the SweetAlert library's id, so the layout must contain a
        // view with that id.
        TextView titleTextView = (TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title);
        titleTextView.setText(title);
        TextView messageTextView = (TextView) dialog.findViewById(pocket.freemobilerecharge.R.id.message);
        messageTextView.setText(message);
        Button button = (Button) dialog.findViewById(pocket.freemobilerecharge.R.id.done);
        Button cancel = (Button) dialog.findViewById(pocket.freemobilerecharge.R.id.cancel);
        cancel.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startOverlayPermission(ChallengeWall.this, 343);
            }
        });
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean canDrawOverlays(Context context) {
        // Callers here reach it only on API 23 and above, where the result is
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Settings.canDrawOverlays(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 343, the result from the overlay settings screen, is matched.
        switch (requestCode){
            case 343:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if(Settings.canDrawOverlays(getApplicationContext())){

                    }
                }
                break;
        }
    }

    private void showInterstitial(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onChallengeWallCompleted() {
        sendChallengeRequest();
        FlurryAgent.logEvent("challengewall_completed");
    }
}
