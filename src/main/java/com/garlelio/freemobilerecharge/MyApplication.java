/*
 * Holds app-wide state as a process singleton. On start it sets the static instance, starts
 * DeviceInfo's init task, loads three typefaces, registers one local broadcast receiver for
 * install and push actions, and starts Flurry analytics. The profile passed to setUserProfile is
 * cached in memory and also written to preferences as JSON, and the receiver and the balance
 * getters all read that cached profile. An install broadcast builds fresh request objects from the
 * profile. For a NEW_BORN user whose broadcast carries a description, it also marks the challenge
 * wall as started and launches the pop-up service.
 */
package com.garlelio.freemobilerecharge;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.Utils;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.model.InstallData;
import com.garlelio.freemobilerecharge.model.request.InstallRequest;
import com.garlelio.freemobilerecharge.model.request.PendingClaimsRequest;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.service.PopUpservice;

import pocket.freemobilerecharge.R;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the Application
     * object.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    private UserDataResponse userProfile;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installing MultiDex in attachBaseContext runs before onCreate, so classes in secondary
        // dex files can be loaded during start-up.
        MultiDex.install(this);
    }

    public boolean ready = false;
    /**
     * Each install broadcast that arrives while a profile is set replaces both objects.
     * installTracker is only ever created empty in this class and is handed out through
     * getInstallTracker.
     */
    private InstallRequest installRecord = null;
    private PendingClaimsRequest installTracker = null;
    private AppConfig appConfig = null;
    private AppPreferences prefStore = null;
    private Typeface regularFont = null;
    private Typeface semiboldFont = null;
    private Typeface robotoFont = null;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;

        // Hands the application context to DeviceInfo's init task. onCreate continues without
        // using any result from it.
        DeviceInfo.initTask().execute(getApplicationContext());

        // installReceiver is set by a field initializer, so it already exists here. It is
        // registered under two filters, this one and pushNotification below, and onReceive tells
        // them apart by the intent action.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(installReceiver,
                        new IntentFilter("action_flip_installs"));

        appConfig = new AppConfig();

        // prefStore must be set before setUserProfile is called, because that method writes
        // through it.
        prefStore = AppPreferences.getInstance(getApplicationContext());

        // Asset lookups are case-sensitive, so these paths must match the file names in the assets
        // folder exactly.
        regularFont = Typeface.createFromAsset(getAssets(),
                "fonts/TITILLIUMWEB-REGULAR.TTF");

        semiboldFont = Typeface.createFromAsset(getAssets(),
                "fonts/TITILLIUMWEB-SEMIBOLD.TTF");
        robotoFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.TTF");

        LocalBroadcastManager
                .getInstance(MyApplication.this)
                .registerReceiver(installReceiver,
                        new IntentFilter("pushNotification"));


        // Flurry is started last, with the key read from string resources.
        new FlurryAgent.Builder()
                .build(this, getString(R.string.flurry_key));
    }




    public UserDataResponse getUserProfile() {
        return userProfile;
    }

    /**
     * Writes the profile as JSON under key_stored_user_data before replacing the in-memory
     * reference. After the call, the stored copy and getUserProfile describe the same profile.
     */
    public void setUserProfile(UserDataResponse userProfile) {


        String json = new Gson().toJson(userProfile);
        prefStore.putString("key_stored_user_data", json);

        this.userProfile = userProfile;
    }

    public PendingClaimsRequest getInstallTracker() {
        return this.installTracker;
    }

    /**
     * The name, package and offerid extras are read up front for both actions, and any that are
     * missing come back as null. getAction() must be non-null, since equals is called on it.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String appName = intent.getStringExtra("name");
            String packageName = intent.getStringExtra("package");
            String offerid = intent.getStringExtra("offerid");
            if (intent.getAction().equals(
                    "pushNotification")) {

                intent.getStringExtra("title");
                intent.getStringExtra("body");


            } else if (intent.getAction().equals("action_flip_installs")) {
                String desc = intent.getStringExtra("desc");

                // Without a profile no request is built, so installRecord and installTracker keep
                // whatever values they had before.
                if (userProfile != null) {
                    installRecord = new InstallRequest();
                    installTracker = new PendingClaimsRequest();

                    installRecord.setUser(userProfile.getUser());

                    InstallData tmpData = new InstallData(appName, packageName,
                            offerid);
                    installRecord.setInstallData(tmpData);

                }

                // The pop-up starts only when the broadcast carries a desc and the profile's type
                // is NEW_BORN. When userProfile is set, getProfile() and getUserType() must return
                // non-null here.
                if (desc != null && userProfile != null
                        && userProfile.getProfile().getUserType().equals(UserType.NEW_BORN)) {
                    prefStore.putBoolean("ischallengewallstarted", true);
                    startPopUpService(desc);
                }

                Logger.log("devlog", "Got install Data name : " + appName);
                Logger.log("devlog", "Got install Data packageId : "
                        + packageName);
                Logger.log("devlog", "Got install Data offerid : " + offerid);
                if (userProfile != null) {
                    Logger.log("devlog",
                            "Got install for user type : "
                                    + userProfile.getProfile().getUserType()
                                    .toString());
                }

            }
        }
    };


    /**
     * Returns total minus pending, passed through Utils.round with 2. For example, a total of
     * 120.5 and a pending balance of 20.25 give 100.25 before rounding. Both getters need a
     * non-null profile and throw otherwise.
     */
    public float getBalanceDifference() {
        float tb = getTotalBalance();
        float pb = getPendingBalance();
        float diff = tb - pb;
        return Utils.round(diff, 2);

    }

    /**
     * Unlike the other balance getters, this one catches any exception, such as a null profile or
     * an amount that is not a number, logs it and returns 0. A null or empty amount string also
     * yields 0.
     */
    public float getCurrentMonthIncome() {
        float amount = 0;
        try {
            String cmShareRever = UserDataResponse.toAmountString(userProfile.getWallet()
                    .getCurrentMonthShareRevenue());
            if (cmShareRever != null && !cmShareRever.isEmpty()) {
                amount = Float.valueOf(cmShareRever);
                amount = Utils.round(amount, 2);
            }

        } catch (Exception e) {
            Logger.log("devlog",
                    " getCurrentMonthTaskIncome exception  : "
                            + e.getLocalizedMessage());

        }
        return amount;
    }

    /**
     * Float.valueOf throws NullPointerException on a null string and NumberFormatException on text
     * that is not a number. A null userProfile throws before that point, and no fallback value is
     * returned.
     */
    public float getTotalBalance() {
        String totalBalance = UserDataResponse.toAmountString(userProfile.getWallet().getTotalBalance());

        return Float.valueOf(totalBalance);
    }

    public float getPendingBalance() {
        String pendingBalance = UserDataResponse.toAmountString(userProfile.getWallet()
                .getPendingBalance());
        return Float.valueOf(pendingBalance);
    }

    public Typeface getSemiboldFont() {
        return semiboldFont;
    }

    public Typeface getRobotoFont() {
        return robotoFont;
    }

    /**
     * Sends desc as an extra to PopUpservice through startService. Both the install receiver and
     * showPopUp call this method.
     */
    private void startPopUpService(String desc) {

        Intent startIntent = new Intent(getApplicationContext(),
                PopUpservice.class);

        startIntent.putExtra("desc", desc);
        startService(startIntent);

    }


    private boolean challengeWallStarted = false;

    /**
     * Starts the same pop-up directly, without the NEW_BORN and desc checks that the receiver
     * applies.
     */
    public void showPopUp(String desc) {
        startPopUpService(desc);
    }

}
