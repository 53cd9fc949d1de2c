/*
 * Runs the app's splash and sign-in screen: a start-up gate of runtime permissions, a root check,
 * draw-over-apps permission and usage access has to pass before startSplashAnimation builds the
 * request models and animates the logo, after which the social registration view is bound. Sign-in
 * callbacks from the parent activity fill userInfo and post a login check; a status of "0" goes
 * through checkAppVersion to navigateToScreen, while "100" opens the sponsor ID panel, whose
 * lookup and confirmation lead to registration. Results from the system settings screens come back
 * through onActivityResult (codes 545 and 546), and the permission prompt through
 * onRequestPermissionsResult (code 548). The fields userInfo, profileImage, apiRequest and
 * referralStore stay null until startSplashAnimation runs; referrerId and sponsorUrl are filled
 * from server responses and read later by button handlers.
 */
package com.garlelio.freemobilerecharge.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.utils.ViewAnimations;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.UserType;
import com.garlelio.freemobilerecharge.animation.DampedCosineInterpolator;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.ProfileImage;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.util.AppState;
import com.garlelio.freemobilerecharge.util.NotificationHelper;
import com.garlelio.freemobilerecharge.util.SharedPrefs;
import com.registration.SocialSignInActivity;
import com.registration.view.UserRegisterationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * Sign-in callbacks inherited from SocialSignInActivity drive the login path. The fields hold the
 * views and the request state shared between click handlers and the asynchronous Volley callbacks,
 * all of which run against this single activity instance.
 */
public class SplashActivityNew extends SocialSignInActivity {
    private SystemBarTintManager statusBarHelper;
    String passKey = "";
    private UserRegisterationView registrationView = null;
    private LinearLayout loginRootLayout = null;
    private CardView cardView = null;
    private EditText referIdEdit = null;
    private Button okButton = null;
    private ImageView logoImage = null;
    private LinearLayout titleLayout = null;
    /**
     * Null until registerPushReceiver creates it, which happens only when Play Services is
     * available; onResume tests for null before registering, and onPause passes this field to
     * unregisterReceiver.
     */
    private BroadcastReceiver registrationReceiver;
    private ProgressBar progressBar = null;
    private ProgressBar sponsorProgressBar = null;
    private ProgressBar referrerProgressBar = null;
    private SharedPrefs sharedPrefs = null;
    private LinearLayout loginLayout, sponsorLayout, sponsorContinueLayout, splashLayout;
    private String intentMessage = null;
    private String intentTitle = null;
    private TextView referralDetailsText, collectSponsorText;
    private Button refDetailBack, refDetailYes;
    private AppPreferences prefs = null;
    /**
     * userInfo, apiRequest and profileImage are created in startSplashAnimation.
     * handleSignedInUser, readFirebaseRegId and requestRegistration all write into these same
     * instances, so none of them may run before that method.
     */
    private UserInfo userInfo = null;
    private ApiRequest apiRequest = null;
    private ProfileImage profileImage = null;
    private AppConfig appConfig = null;
    private RequestManager requestManager = null;
    /**
     * Created in startSplashAnimation. navigateToScreen tests for null before marking a
     * registration, because the field is null until then.
     */
    private com.renrania.ReferralStore referralStore = null;
    /**
     * Holds the sponsor ID from the most recent lookup. It is set before the request is sent, and
     * the Yes button registers with this value, not with whatever the text field holds at that
     * moment.
     */
    private String referrerId = "";
    private String unusedValue = null;
    private String unusedLabel = null;
    /**
     * Set only when the login check answers status "100" and the first app-settings entry carries
     * a non-empty sponsor URL. It decides whether the collect-sponsor link is visible and is the
     * URL handed to GameWebActivity.
     */
    private String sponsorUrl = null;

    /**
     * Shows a hint toast and, on M and above, opens the system draw-over-other-apps screen for
     * this package with the given request code, so the outcome returns through onActivityResult.
     * showOverlayDialog calls it with 545. Below M only the toast appears.
     */
    public void startOverlayPermission(Activity activity, int code) {
        // for 6.0 and above, draw over other apps permission
        Toast.makeText(this, "Click Toggle button to enable permission.", Toast.LENGTH_LONG).show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packName = activity != null ? activity.getPackageName() : activity.getPackageName();
            // The "package:" URI limits the settings screen to this app's own entry, so the user
            // does not have to search the list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packName));
            if (activity != null) {
                activity.startActivityForResult(intent, code);
            } else {
                activity.startActivityForResult(intent, code);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: extras are read first so they can be forwarded later, helpers
        // exist before startFlow can reach readFirebaseRegId (which uses prefs), and views are
        // bound before startSplashAnimation touches referIdEdit and logoImage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        if (getIntent() != null)
            passKey = getIntent().getStringExtra("key_pass");
        Logger.debug("jordan", "splash activity new " + " oncreate");
        readIntentExtras();
        initHelpers();
        bindViews();
        setupStatusBar();
        // Depending on permissions and SDK level, this either starts the splash at once or waits
        // for a dialog or settings result to call startSplashAnimation later.
        startFlow();
        // When the shared start screen marker reads "logout", the login backgrounds are shown at
        // once instead of the splash look.
        if (AppState.startScreen.equalsIgnoreCase("logout")) {
            showLoginScreen();
        }
    }
    @Override
    protected void onPause() {
        // Unregister the registration receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // One receiver is registered for both actions; its onReceive tells them apart by the
        // intent action.
        super.onResume();
        Logger.debug("jordan", " onresume " + " refreshedToken : " + FirebaseInstanceId.getInstance().getToken());
        // The receiver exists only once registerPushReceiver has run.
        if (registrationReceiver != null) {
            // registering the registration receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("registrationComplete"));
            // registering the notification receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("pushNotification"));
        }
        // Every return to this screen clears all of the app's notifications.
        NotificationHelper.cancelAllNotifications(getApplicationContext());
    }

    /**
     * Called by the parent when a sign-in session may already exist. With no user, the sign-in
     * controls and login backgrounds are shown. With a user, it takes the same path as a fresh
     * sign-in.
     */
    @Override
    protected void onUserSignedIn(FirebaseUser firebaseUser) {

        Logger.debug("jordan", "alreadySignedin ");
        if (firebaseUser == null) {
            // Show signin components because firebaseauth does not have user
            // logged in
            loginRootLayout.setVisibility(View.VISIBLE);
            showLoginScreen();
            ViewAnimations.show(loginLayout);
            ViewAnimations.show(titleLayout);
        } else {
            FlurryAgent.logEvent("firebase_already_signed_in");
            handleSignedInUser(firebaseUser);
        }
    }

    /**
     * Same as onUserSignedIn, except that the no-user branch does not call showLoginScreen, so the
     * backgrounds stay as they are.
     */
    @Override
    protected void onSignInSuccess(FirebaseUser firebaseUser) {

        Logger.debug("jordan", "onSignInSuccess ");
        if (firebaseUser == null) {
            // Show signin components because firebaseauth does not have user
            // logged in
            loginRootLayout.setVisibility(View.VISIBLE);
            ViewAnimations.show(loginLayout);
            ViewAnimations.show(titleLayout);
        } else {
            FlurryAgent.logEvent("firebase_signin_success");
            handleSignedInUser(firebaseUser);
        }
    }

    /**
     * Only accounts with a non-empty email go on to the server login. Otherwise an info dialog is
     * shown and the login buttons are shown again. An account without a photo sends no image URL.
     */
    private void handleSignedInUser(FirebaseUser firebaseUser) {

        if (firebaseUser.getEmail() != null && !firebaseUser.getEmail().isEmpty()) {

            // Each account field is stored in encoded form, and the server request carries these
            // encoded strings. Screens that show a name run appConfig.decode on it, as in the
            // referrer confirmation text and the time-mismatch alert.
            userInfo.setEmail(appConfig.encode(firebaseUser.getEmail()));
            userInfo.setName(appConfig.encode(firebaseUser.getDisplayName()));
            userInfo.setUid(appConfig.encode(firebaseUser.getUid()));
            userInfo.setPhoneNumber(appConfig.encode(firebaseUser.getPhoneNumber()));
            profileImage.setImageUrl(firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null);
            // The login request is built from userInfo, which now holds the encoded account values
            // set just above.
            checkAndDoLogin();
        } else {
            showInfoDialog(getString(R.string.dialog_title),
                    getString(R.string.dialog_description));
            ViewAnimations.show(loginLayout);
        }
    }

    /**
     * Only logs the failure; the screen is left in whatever state it was in.
     */
    @Override
    protected void onAuthFailed() {
        Logger.debug("jordan", "onSignInFailed  ");
    }

    /**
     * Below Lollipop this reports true without asking the system. Every caller shown in this class
     * reaches it only on M or above, through an SDK check or a method that runs only on M and
     * above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;
        return android.provider.Settings.canDrawOverlays(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code re-runs the remaining gate steps, so the user is led back and forth
        // between the two settings screens until both permissions hold. For example, overlay
        // granted but usage access not: 545 leads to the usage dialog, whose Done button opens
        // settings with 546; if that comes back granted and the overlay is still allowed, the
        // splash starts.
        switch (requestCode) {
            // Return from the draw-over-other-apps screen opened by startOverlayPermission.
            case 545:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (canDrawOverlays(getApplicationContext())) {
                        if (hasUsageAccess())
                            startSplashAnimation();
                        else
                            showUsageAccessDialogIfNeeded();
                    } else {
                        checkOverlayPermission();
                    }
                }
                break;
            // Return from the usage-access screen opened by openUsageAccessSettings. Below M the
            // overlay check is skipped.
            case 546:
                if (hasUsageAccess()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (canDrawOverlays(getApplicationContext())) {
                            startSplashAnimation();
                        } else {
                            checkOverlayPermission();
                        }
                    } else {
                        startSplashAnimation();
                    }
                } else {
                    showUsageAccessDialogIfNeeded();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // The inner condition can pass only at the last index, and only when all three
            // permissions are now granted, so the flow goes on at most once per result. If the
            // last result is denied, or any of the three is still not granted, no further step
            // follows.
            case 548: {
                for (int x = 0; x < permissions.length; x++) {
                    if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                                == PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                                == PackageManager.PERMISSION_GRANTED && x == (permissions.length - 1)) {
                            // The root check runs before the overlay and usage checks, in the same
                            // order used by startFlow and requestInitialPermissions.
                            if (com.rootcheck.RootCheck.isDeviceRooted()) {
                                showRootAlert();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (canDrawOverlays(getApplicationContext())) {
                                    if (hasUsageAccess())
                                        startSplashAnimation();
                                    else {
                                        // Shows the usage-access dialog, and the popup adds a hint
                                        // for the settings list.
                                        onUsageAccessMissing();
                                        MyApplication.getInstance().showPopUp(
                                                "Click Fmrd and then click Permit usage access to proceed");
                                    }
                                } else {
                                    checkOverlayPermission();
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (hasUsageAccess()) {
                                    startSplashAnimation();
                                } else {
                                    onUsageAccessMissing();
                                    MyApplication.getInstance().showPopUp(
                                            "Click Fmrd and then click Permit usage access to proceed");
                                }

                            }
                        }
                    } else if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Message and title come from the launching intent and are passed on by navigateToScreen to
     * the next activity. Both stay null when the extras are absent.
     */
    private void readIntentExtras() {
        try {

            if (getIntent() != null) {
                intentMessage = getIntent().getStringExtra("message");
                intentTitle = getIntent().getStringExtra("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the preference wrappers, the encoder and the request queue wrapper that later steps
     * use; startFlow and every network call depend on them.
     */
    private void initHelpers() {
        sharedPrefs = SharedPrefs.getInstance(this);
        prefs = AppPreferences.getInstance(this);
        appConfig = new AppConfig();
        requestManager = new RequestManager(this);

    }

    /**
     * Looks up the views, tints the three progress spinners and wires the sponsor-ID controls. The
     * sponsor panel itself becomes visible only later, through updateLoginView.
     */
    private void bindViews() {

        collectSponsorText = (TextView) findViewById(R.id.textViewCollectSponsor);
        loginRootLayout = (LinearLayout) findViewById(R.id.linearLayoutLoginRoot);
        loginRootLayout.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sponsorProgressBar = (ProgressBar) findViewById(R.id.progressBarForsponcer);
        referrerProgressBar = (ProgressBar) findViewById(R.id.progressBarSponsor);

        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.dark_blue),
                                PorterDuff.Mode.SRC_IN);
        sponsorProgressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white),
                                PorterDuff.Mode.SRC_IN);
        referrerProgressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white),
                                PorterDuff.Mode.SRC_IN);

        titleLayout = (LinearLayout) findViewById(R.id.layoutTitle);
        registrationView = (UserRegisterationView) findViewById(R.id.userRegisterationView);
        logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
        sponsorLayout = (LinearLayout) findViewById(R.id.linersponcer);
        sponsorContinueLayout = (LinearLayout) findViewById(R.id.linersponcer_continue);
        splashLayout = (LinearLayout) findViewById(R.id.activity_splashlayout);
        referIdEdit = (EditText) findViewById(R.id.edittextReferId);

        if (referralStore != null && referralStore.getReferId() != null) {
            referIdEdit.setText(referralStore.getReferId());
        }
        // Pressing Done on the keyboard submits just like the OK button. Returning false leaves
        // the event unconsumed, so the default Done handling still runs.
        referIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitReferId();
                }
                return false;
            }
        });
        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitReferId();
            }
        });
        referralDetailsText = (TextView) findViewById(R.id.textview_referraldetails);
        refDetailBack = (Button) findViewById(R.id.linear_refdetailback);
        refDetailYes = (Button) findViewById(R.id.linear_refdetailyes);
        // Leaves the confirmation panel and returns to the sponsor ID entry, restoring the sponsor
        // backgrounds.
        refDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSponsorScreen();
                ViewAnimations.hide(sponsorContinueLayout);
                ViewAnimations.show(sponsorLayout);

            }
        });
        // Registers with the stored referrerId from the last successful lookup. The white spinner
        // appears here and is hidden by either registration callback.
        refDetailYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorProgressBar.setVisibility(View.VISIBLE);
                requestRegistration(referrerId);
            }
        });
        // sponsorUrl is still null when this runs, so the link always starts hidden;
        // updateLoginView checks again once the login check has answered.
        if (sponsorUrl != null && !sponsorUrl.isEmpty()) {
            collectSponsorText.setVisibility(View.VISIBLE);
        } else {
            collectSponsorText.setVisibility(View.GONE);
        }
        collectSponsorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivityNew.this, GameWebActivity.class);
                intent.putExtra("url", sponsorUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * On M and above, runtime permissions come first and the root check happens after them. Below
     * M the root check comes first, then on Lollipop and Lollipop MR1 usage access is required.
     * Below Lollipop the splash starts directly. Example: an API 22 device that is not rooted and
     * lacks usage access gets the usage dialog.
     */
    private void startFlow() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestInitialPermissions();
        } else if (com.rootcheck.RootCheck.isDeviceRooted()) {
            showRootAlert();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasUsageAccess()) {

                startSplashAnimation();
            } else {
                onUsageAccessMissing();
            }
        } else {
            startSplashAnimation();
        }

    }

    /**
     * Creates the request and user models and the referral store. Everything that uses userInfo,
     * profileImage or apiRequest must run after this method. Registration-view binding waits until
     * the logo bounce animation ends.
     */
    private void startSplashAnimation() {
        FlurryAgent.logEvent("start_app");
        referralStore = new com.renrania.ReferralStore(this);
        apiRequest = new ApiRequest();
        userInfo = new UserInfo();
        profileImage = new ProfileImage();
        // The stored referral prefills the sponsor ID field. The same check in bindViews runs
        // before referralStore exists.
        if (referralStore.getReferId() != null) {
            referIdEdit.setText(referralStore.getReferId());
        }
        // This must follow the creation of userInfo, because readFirebaseRegId writes the
        // registration ID into it.
        registerPushReceiver();
        Animation animFadein = AnimationUtils.loadAnimation(this, com.lorvinia.rubicko.R.anim.bounce);
        // Replaces the bounce animation's own interpolator with the damped cosine one before the
        // animation runs.
        animFadein.setInterpolator(new DampedCosineInterpolator(0.2, 20));
        logoImage.startAnimation(animFadein);

        // The listener is attached right after start, and it is in place when the animation ends,
        // which is when the registration view is bound and sign-in can begin.
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bindRegistrationView(registrationView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only the permissions still missing out of the three are requested. For example, with phone
     * state already granted, a request for accounts and SMS goes out with code 548 and continues
     * in onRequestPermissionsResult. If none are missing, the root, overlay and usage checks run
     * here directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestInitialPermissions() {
        int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int permissionCheckForAccount = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
        int permissionReadSMS = checkSelfPermission(Manifest.permission.RECEIVE_SMS);

        List<String> permissions = new ArrayList<String>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionCheckForAccount != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (permissionReadSMS != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 548);
        } else {
            if (com.rootcheck.RootCheck.isDeviceRooted()) {
                showRootAlert();
            } else if (canDrawOverlays(getApplicationContext())) {
                if (hasUsageAccess())
                    startSplashAnimation();
                else
                    onUsageAccessMissing();
            } else {
                checkOverlayPermission();
            }

        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so a device
     * reported as rooted never reaches sign-in.
     */
    private void showRootAlert() {
        FlurryAgent.logEvent("root_device_alert");
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(this,
                                                                       R.style.AppTheme_PopupOverlay));
        alert.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));
        alert.setMessage(getString(R.string.not_compatible_msg));
        alert.setCancelable(false);
        alert.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        SplashActivityNew.this.finish();
                    }
                });

        alert.show();
    }

    private void onUsageAccessMissing() {
        showUsageAccessDialogIfNeeded();
    }

    /**
     * Compares the server's time in milliseconds with the device clock. The absolute difference is
     * used, so a clock that is ahead and one that is behind count the same way. 86400000 ms is 24
     * hours. Example: server 1000000000000 and device 1000090000000 give 90000000, which exceeds
     * the limit, so the result is false.
     */
    private boolean isRecentTimestamp(String timestampString) {
        Logger.debug("jordan", " timestamp : " + timestampString);
        // A missing timestamp is always treated as valid
        if (timestampString == null || timestampString.isEmpty())
            return true;
        // A value that is not numeric makes Long.valueOf throw a NumberFormatException up to the
        // caller.
        long timestamp = Long.valueOf(timestampString);
        long timeDiff = System.currentTimeMillis() - timestamp;
        Logger.debug("jordan", "timeDiff  timestamp : " + timeDiff);
        if (timeDiff < 0) {
            timeDiff = -timeDiff;
        }
        Logger.debug("jordan", "timeDiff  timestamp 1: " + timeDiff);
        if (timeDiff <= 86400000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The user name comes from the profile stored from the last successful response, so this runs
     * only after setUserProfile. The dialog cannot be cancelled, and OK closes the activity, so
     * the user must correct the clock and start again.
     */
    private void showTimeMismatchAlert() {
        Logger.debug("jordan", " timeMismatchAlert ");

        String userName = appConfig.decode(MyApplication.getInstance().getUserProfile().getUser().getName());
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(this,
                                                                       R.style.AppTheme_PopupOverlay));
        alert.setTitle("Fmrd");
        alert.setMessage("Dear " + userName
                                        + " , Please set present date and time in your mobile and try again to proceed");
        alert.setCancelable(false);
        alert.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        SplashActivityNew.this.finish();
                    }
                });

        alert.show();
    }

    /**
     * Does nothing when usage access is already granted, so calling it repeatedly from result
     * handlers shows at most one prompt per call while access is missing.
     */
    private void showUsageAccessDialogIfNeeded() {
        if (!hasUsageAccess()) {
            showPermissionDialog(
                    "Need Permission",
                    "To guide you better, please enable app usage permission. Click Done, and then click Fmrd icon, select permit usage access. Once allowed come back to Fmrd");
        }
    }

    /**
     * The dialog cannot be cancelled and its Cancel button is hidden, so Done is the only way out.
     * Done opens the usage-access settings, and the result returns with code 546.
     */
    public void showPermissionDialog(String header, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pop_up_dialog_for_messages);
        ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title))
                .setText(header);
        ((TextView) dialog.findViewById(R.id.message))
                .setText(message);

        Button done = (Button) dialog.findViewById(R.id.done);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openUsageAccessSettings();
            }
        });
        dialog.show();

    }

    /**
     * Shows instructions, opens the usage-access settings with code 546, and schedules a second
     * reminder. After 5000 ms the posted runnable checks again and repeats the toast only if
     * access is still not granted.
     */
    private void openUsageAccessSettings() {
        MyApplication.getInstance().showPopUp("Click Fmrd and then enable toggle button to proceed");
        Context contextApplication = getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !canDrawOverlays(getApplicationContext())) {
            Toast.makeText(this, "Click Fmrd and then enable toggle button", Toast.LENGTH_LONG)
                    .show();
        }
        // The Handler binds to the looper of the current thread, which here is the UI thread, so
        // the delayed toast runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasUsageAccess()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || !canDrawOverlays(getApplicationContext())) {
                        Toast.makeText(SplashActivityNew.this,
                                       "Click Fmrd and then enable toggle button",
                                       Toast.LENGTH_LONG).show();
                    }
                }

            }
        }, 5000);
        if (contextApplication != null) {
            startActivityForResult(intent, 546);
        } else {
            startActivityForResult(intent, 546);
        }
    }

    /**
     * All usage-access checks in this class go through this single helper.
     */
    private boolean hasUsageAccess() {
        return DeviceInfo.hasUsageStatsPermission(getApplicationContext());
    }

    /**
     * Checks run in a fixed order. A different package name that is non-empty and longer than 4
     * characters wins first. Then, with installed 40, latest 42 and forecast 41, the forced update
     * dialog appears. With installed 42 and latest 42, login proceeds. With installed 43, latest
     * 42 and forecast 44, the optional dialog appears. With installed 45, latest 42 and forecast
     * 44, login proceeds.
     */
    private void checkAppVersion(final int forecastVersionCode, final int latestVersionCode,
                                 final String newPackageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            final int versionCode = info.versionCode;

            //if package name is not empty and change than show change alert
            if (!TextUtils.isEmpty(newPackageName) && newPackageName.length() > 4
                        && (!info.packageName.equalsIgnoreCase(newPackageName))) {
                FlurryAgent.logEvent("old_version_users");
                showNewAppDialog(newPackageName);
                // if version is equal to latest version, do login normally
            } else if (latestVersionCode == versionCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateToScreen("login");
                    }
                });
                // if version is lesser than latestversion code throw a popup
            } else if (versionCode < latestVersionCode) {
                showVersionDialog(true);
            } else if (forecastVersionCode == versionCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateToScreen("login");
                    }
                });
            } else if (forecastVersionCode > versionCode) {
                showVersionDialog(false);
                FlurryAgent.logEvent("old_version_users");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateToScreen("login");
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * Install opens the store listing for the new package. "No, Thanks" continues to the normal
     * login navigation, so this app stays usable.
     */
    private void showNewAppDialog(final String newPackageName) throws Exception {
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay));
        alert.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));
        alert.setMessage(getString(R.string.new_app_msg));
        alert.setCancelable(false);
        alert.setPositiveButton("Install ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + newPackageName));
                startActivity(intent);
            }
        });
        alert.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateToScreen("login");
                    }
                });
            }
        });

        alert.show();
    }

    /**
     * A forced update shows only the Update button on a dialog that cannot be cancelled, so the
     * user cannot go on. The optional variant adds "No, Thanks", which continues with the
     * "fetchuserdetails" source.
     */
    private void showVersionDialog(boolean isForceUpdate) throws Exception {
        final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay));
        alert.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));

        if (isForceUpdate) {
            alert.setMessage(getString(R.string.version_not_sipport));
        } else {
            alert.setMessage(getString(R.string.version_available));
        }
        alert.setCancelable(false);

        if (isForceUpdate) {
            alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + info.packageName));
                    startActivity(intent);
                }
            });
        } else {
            alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + info.packageName));
                    startActivity(intent);
                }
            });
            alert.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // navigateToScreen does not match this source against "login" or
                            // "register", so it logs the generic navigation event and otherwise
                            // behaves like a login.
                            navigateToScreen("fetchuserdetails");
                        }
                    });
                }
            });
        }

        alert.show();
    }

    /**
     * The source string picks the analytics event and is passed on as "fromWhere". Only "register"
     * also marks the referral store. Everything is gated on the server-time check, and on success
     * "key_login" is stored as true, which later stops updateLoginView from showing the sponsor
     * panel.
     */
    private void navigateToScreen(String from) {

        if (from.equalsIgnoreCase("login")) {
            FlurryAgent.logEvent("navigate_on_login_success");
        } else if (from.equalsIgnoreCase("register")) {
            FlurryAgent.logEvent("navigate_on_register_success");
        } else {
            FlurryAgent.logEvent("navigate_on_others");
        }
        if (isRecentTimestamp(MyApplication.getInstance().getUserProfile().getServerTime())) {
            prefs.putBoolean("key_login", true);
            Logger.debug("jordan",
                     "navigateToMainScreen email: " + appConfig.decode(
                                     MyApplication.getInstance().getUserProfile().getUser().getEmail()));
            Intent intent;
            // NEW_BORN users go to ChallengeWall and all others to MainActivity. Both branches set
            // the shared start screen marker to "login".
            if (MyApplication.getInstance().getUserProfile().getProfile().getUserType().equals(UserType.NEW_BORN)) {
                AppState.startScreen = "login";
                intent = new Intent(SplashActivityNew.this, ChallengeWall.class);
            } else {
                // referralStore.markRegistered() is called only right after a fresh registration,
                // not on a normal login.
                if (from.equalsIgnoreCase("register")) {
                    if (referralStore != null)
                        referralStore.markRegistered();
                }
                AppState.startScreen = "login";
                intent = new Intent(this, MainActivity.class);
            }
            if (intentMessage != null) {
                intent.putExtra("message", intentMessage);
            }
            if (intentTitle != null) {
                intent.putExtra("title", intentTitle);
            }
            intent.putExtra("fromWhere", from);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back on the next screen does
            // not return here.
            finish();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimeMismatchAlert();
                }
            });
        }
    }

    /**
     * Builds the registration body in the shared apiRequest: the encoded sponsor ID, the current
     * push token, the profile image, confirm "1" and the encoded action. Gson turns it into JSON,
     * which is wrapped in a JSONObject for a Volley POST. Status "0" stores the profile and
     * navigates with "register"; any other status shows the server's message.
     */
    private void requestRegistration(String referId) {
        try {

            userInfo.setReferId(appConfig.encode(referId));
            // The token fetched here replaces any registration ID that readFirebaseRegId put into
            // userInfo earlier.
            userInfo.setGcmId(FirebaseInstanceId.getInstance().getToken());
            apiRequest.setUserInfo(userInfo);
            apiRequest.setProfileImage(profileImage);
            apiRequest.setConfirm(String.valueOf(1));
            apiRequest.setAction(appConfig.encode("register"));


            Gson gson = new Gson();
            String jsonString = gson.toJson(apiRequest);
            Logger.debug("jordan", " requestForRegistry jsonString : " + jsonString);
            Logger.debug("jordan", " requestForRegistry url : " + "https://api.recharge.example/freerechargeapi/apiv1/index.php/userprocess/register");
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.recharge.example/freerechargeapi/apiv1/index.php/userprocess/register",
                        jsonObject, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        parseResponse((JSONObject) o);
                    }

                    /**
                     * Parse the response
                     */
                    public void parseResponse(JSONObject response) {
                        // Both spinners are hidden first, so every outcome below, including a
                        // parse exception, leaves no spinner running.
                        progressBar.setVisibility(View.GONE);
                        sponsorProgressBar.setVisibility(View.GONE);
                        try {
                            if (response != null) {
                                Logger.debug("jordan", " requestForRegistry response : " + response.toString());
                                Gson gson = new Gson();
                                UserDataResponse userDataResponse = gson
                                        .fromJson(response.toString(), UserDataResponse.class);


                                if (userDataResponse.getStatus().equalsIgnoreCase("0")) {
                                    MyApplication.getInstance().setUserProfile(userDataResponse);
                                    navigateToScreen("register");

                                } else {
                                    FlurryAgent.logEvent("error_register");
                                    Toast.makeText(SplashActivityNew.this,
                                                   userDataResponse.getMessage(),
                                                   Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                FlurryAgent.logEvent("error_register");
                                Toast.makeText(SplashActivityNew.this,
                                               "Sorry,Your Request not found,Please try again after Sometime",
                                               Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FlurryAgent.logEvent("error_register");
                            Toast.makeText(SplashActivityNew.this,
                                           "Sorry,Your Request not found,Please try again after Sometime",
                                           Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("jordan",
                                 " requestForRegistry error : "
                                                 + error.getLocalizedMessage());
                        progressBar.setVisibility(View.GONE);
                        sponsorProgressBar.setVisibility(View.GONE);
                        Toast.makeText(SplashActivityNew.this,
                                       "Sorry,Your Request not found,Please try again after Sometime",
                                       Toast.LENGTH_SHORT).show();
                        FlurryAgent.logEvent("error_register");
                    }


                });
                // The spinner is shown only after queueing; the success and error callbacks both
                // hide it again.
                requestManager.addToQueue(jsonRequest, "register");
                progressBar.setVisibility(View.VISIBLE);
                FlurryAgent.logEvent("init_register");
            }
        } catch (Exception ex) {
            Logger.debug("jordan", "Exception e : " + ex.getLocalizedMessage());
            Toast.makeText(this, "Sorry,Your Request not found,Please try again after Sometime",
                           Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the signed-in user's encoded details with the "checkandDoLogin" action. Status "0"
     * stores the profile and either runs the version check from the first app-settings entry or,
     * without settings, goes straight to login. Status "100" leads to the sponsor ID panel. Other
     * statuses show the server's message.
     */
    private void checkAndDoLogin() {
        try {


            ApiRequest request = new ApiRequest(true);
            request.setUserInfo(userInfo);
            request.setAction(appConfig.encode("checkandDoLogin"));


            Gson gson = new Gson();
            String jsonString = gson.toJson(request);
            Logger.debug("jordan", " requestForRegistryChecking jsonString : " + jsonString);
            Logger.debug("jordan", " requestForRegistryChecking URL  : " + "https://api.recharge.example/freerechargeapi/apiv1/index.php/userprocess/checkandDoLogin");
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.recharge.example/freerechargeapi/apiv1/index.php/userprocess/checkandDoLogin",
                        jsonObject, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        parseResponse((JSONObject) o);
                    }

                    /**
                     * Parse the response
                     */
                    public void parseResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            if (response != null) {
                                Logger.debug("jordan", " requestForRegistryChecking response : " + response.toString());
                                Gson gson = new Gson();
                                UserDataResponse userDataResponse = gson
                                        .fromJson(response.toString(), UserDataResponse.class);


                                if (userDataResponse.getStatus().equalsIgnoreCase("0")) {
                                    MyApplication.getInstance().setUserProfile(userDataResponse);
                                    if (userDataResponse.getAppSettings() != null && userDataResponse.getAppSettings().size() > 0) {
                                        // The version codes arrive as strings. A non-numeric value
                                        // throws here and ends in the catch below with the generic
                                        // toast, so no navigation happens.
                                        int forecastVersionCode = Integer
                                                .valueOf(userDataResponse.getAppSettings()
                                                                 .get(0).getForecastVersionCode());
                                        final int latestversionCode = Integer
                                                .valueOf(userDataResponse.getAppSettings()
                                                                 .get(0).getLatestVersionCode());
                                        checkAppVersion(forecastVersionCode, latestversionCode,
                                                        userDataResponse.getAppSettings()
                                                                .get(0).getPackageName());
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                navigateToScreen("login");
                                            }
                                        });
                                    }

                                } else if (userDataResponse.getStatus().equalsIgnoreCase("100")) {
                                    if (userDataResponse != null & userDataResponse
                                                                            .getAppSettings() !=
                                                                            null && userDataResponse
                                            .getAppSettings().size() > 0 &&
                                                userDataResponse.getAppSettings().get(0)
                                                        .getSponsorUrl() != null && !userDataResponse
                                            .getAppSettings().get(0).getSponsorUrl().isEmpty()) {
                                        // Kept for the collect-sponsor link, which updateLoginView
                                        // shows right after.
                                        sponsorUrl = userDataResponse.getAppSettings().get(0).getSponsorUrl();
                                    }
                                    updateLoginView();
                                } else {
                                    FlurryAgent.logEvent("error_login");
                                    Toast.makeText(SplashActivityNew.this,
                                                   userDataResponse.getMessage(),
                                                   Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                FlurryAgent.logEvent("error_login");
                                Toast.makeText(SplashActivityNew.this,
                                               "Sorry,Your Request not found,Please try again after Sometime",
                                               Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(SplashActivityNew.this,
                                           "Sorry,Your Request not found,Please try again after Sometime",
                                           Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("jordan",
                                 " requestForRegistry error : "
                                                 + error.getLocalizedMessage());
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SplashActivityNew.this,
                                       "Sorry,Your Request not found,Please try again after Sometime",
                                       Toast.LENGTH_SHORT).show();
                        FlurryAgent.logEvent("error_login");
                    }


                });
                requestManager.addToQueue(jsonRequest, "register");
                progressBar.setVisibility(View.VISIBLE);
                FlurryAgent.logEvent("checkandDoLogin");
            }
        } catch (Exception ex) {
            Logger.debug("jordan", "Exception e : " + ex.getLocalizedMessage());
            Toast.makeText(this, "Sorry,Your Request not found,Please try again after Sometime",
                           Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the owner of a sponsor ID before registering. The body carries only the encoded ID
     * in a fresh UserInfo, so the shared userInfo is left unchanged. Status "0" replaces the entry
     * panel with a confirmation naming both the signed-in user and the referrer.
     */
    private void requestReferrerDetails(String referrerId) {
        this.referrerId = referrerId;
        try {
            ApiRequest request = new ApiRequest();
            UserInfo referrerInfo = new UserInfo();
            referrerInfo.setReferId(appConfig.encode(referrerId));
            request.setUserInfo(referrerInfo);
            request.setConfirm(String.valueOf(1));
            request.setAction(appConfig.encode("referrerdetails"));
            Gson gson = new Gson();
            String jsonString = gson.toJson(request);
            Logger.debug("jordan", "requestGetReferIdInfo " + " request : " + jsonString);
            // If the JSON conversion fails, the error is shown and logged here, jsonObject stays
            // null and no request is queued.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                Toast.makeText(this, "error  " + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
                        .show();
                Logger.debug("jordan", "JSONException : " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            if (jsonObject != null) {

                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.recharge.example/freerechargeapi/apiv1/index.php/userprocess/referrerdetails",
                        jsonObject, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        parseResponse((JSONObject) o);
                    }

                    /**
                     * Parse the response
                     */
                    public void parseResponse(JSONObject response) {
                        referrerProgressBar.setVisibility(View.GONE);
                        try {

                            if (response != null) {
                                Logger.debug("jordan",
                                         "requestGetReferIdInfo " + " response : "
                                                         + response.toString());
                                Gson gson = new Gson();
                                UserDataResponse userDataResponse = gson
                                        .fromJson(response.toString(),
                                                  UserDataResponse.class);


                                if (userDataResponse.getStatus().equalsIgnoreCase("0")) {
                                    ViewAnimations.hide(sponsorLayout);
                                    ViewAnimations.show(sponsorContinueLayout);
                                    // Both names are stored encoded, so each is decoded before
                                    // display.
                                    referralDetailsText.setText(
                                            "Hi " + appConfig.decode(userInfo.getName())
                                                    + "\nSponser Id which you used belongs to\n"
                                                    + appConfig.decode(userDataResponse.getReferrer()
                                                                          .getName())
                                                    + ". Shall we proceed.");
                                } else {
                                    Toast.makeText(SplashActivityNew.this,
                                                   userDataResponse.getMessage(),
                                                   Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SplashActivityNew.this,
                                               "Sorry,Your Request not found,Please try again after Sometime",
                                               Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(SplashActivityNew.this,
                                           "Sorry,Your Request not found,Please try again after Sometime",
                                           Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("jordan",
                                 "requestGetReferIdInfo " + " error : "
                                                 + error.getLocalizedMessage());
                        referrerProgressBar.setVisibility(View.GONE);
                        Toast.makeText(SplashActivityNew.this,
                                       "Sorry,Your Request not found,Please try again after Sometime",
                                       Toast.LENGTH_SHORT).show();
                    }


                });
                // The spinner shows only after queueing; both callbacks hide it.
                requestManager.addToQueue(jsonRequest, "referrerdetails");
                referrerProgressBar.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            Logger.debug("jordan", "Exception e : " + ex.getLocalizedMessage());
            Toast.makeText(this, "Sorry,Your Request not found,Please try again after Sometime",
                           Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The dialog appears only while the permission is not granted. Its Done button starts the
     * settings round trip that returns with code 545.
     */
    private void checkOverlayPermission() {
        if (!canDrawOverlays(getApplicationContext())) {
            showOverlayDialog("Need Permission", "To guide you better, please enable " +
                    "permission to draw over other apps. Click Done and then allow permit " +
                    "drawing over other apps. Once allowed come back to Fmrd");
        }
    }

    /**
     * Uses the same layout and non-cancellable setup as showPermissionDialog; only the Done action
     * differs, opening the overlay settings instead.
     */
    public void showOverlayDialog(String header, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pop_up_dialog_for_messages);
        ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title))
                .setText(header);
        ((TextView) dialog.findViewById(R.id.message))
                .setText(message);

        Button done = (Button) dialog.findViewById(R.id.done);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startOverlayPermission(SplashActivityNew.this, 545);
            }
        });
        dialog.show();

    }

    /**
     * Clears the logo image so that only the background resource shows, then swaps in the login
     * backgrounds.
     */
    private void showLoginScreen() {
        logoImage.setVisibility(View.VISIBLE);
        splashLayout.setBackground(null);
        logoImage.setImageResource(0);
        splashLayout.setBackgroundResource(R.drawable.login_bg);
        logoImage.setBackgroundResource(R.drawable.login_icon);
    }

    /**
     * The sponsor-entry counterpart of showLoginScreen; it swaps in the sponsor backgrounds the
     * same way.
     */
    private void showSponsorScreen() {
        splashLayout.setBackgroundDrawable(null);
        logoImage.setImageResource(0);
        splashLayout.setBackgroundResource(R.drawable.sponcer_id_bg);
        logoImage.setBackgroundResource(R.drawable.sponcer_bg);
    }

    /**
     * Called after a status "100" answer. The link follows sponsorUrl every time, but the sponsor
     * panel appears, and the sign-in root is hidden, only while "key_login" has never been set to
     * true by a successful navigation.
     */
    private void updateLoginView() {
        if (sponsorUrl != null && !sponsorUrl.isEmpty()) {
            collectSponsorText.setVisibility(View.VISIBLE);
        } else {
            collectSponsorText.setVisibility(View.GONE);
        }
        if (!prefs.getBoolean("key_login", false)) {

            showLoginScreen();
            loginRootLayout.setVisibility(View.GONE);
            ViewAnimations.show(sponsorLayout);
        }
    }

    /**
     * Empty input marks the field with an error and shows a toast without any request. Otherwise
     * the keyboard is hidden and the trimmed ID is looked up, so "  AB12 " is sent as "AB12".
     */
    private void submitReferId() {
        if (TextUtils.isEmpty(referIdEdit.getText())) {
            referIdEdit.setError(getString(R.string.refid_enter));
            Toast.makeText(this, getString(R.string.refid_enter), Toast.LENGTH_SHORT).show();
        } else {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            requestReferrerDetails(referIdEdit.getText().toString().trim());
        }
    }

    /**
     * Only KitKat and above take any action; older versions keep the default bars.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupStatusBar() {
        // Makes the status and navigation bars translucent and tints the status bar transparent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBarHelper = new SystemBarTintManager(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
            statusBarHelper.getConfig();
        }
    }

    /**
     * The receiver is created only when Play Services is available. Without it
     * registrationReceiver stays null, and onResume registers nothing.
     */
    private void registerPushReceiver() {

        if (checkPlayServices()) {

            // Creating Registration Receiver to Receive Registration ID and
            // Push Notifications
            registrationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context,
                                      Intent intent) {
                    if (intent.getAction()
                            .equals("registrationComplete")) {
                        // Firebase Instance ID is generated and is
                        // available in shared preference
                        readFirebaseRegId();
                    } else if (intent.getAction().equals(
                            "pushNotification")) {

                        // new push notification is received
                        Logger.debug("jordan", "PUSH_NOTIFICATION recevied ");
                    }
                }
            };
            // The ID may already be stored before the receiver exists, so it is read once right
            // away instead of waiting for a broadcast.
            readFirebaseRegId();
        }
    }

    /**
     * Copies a stored registration ID from the "ah_firebase" preferences into the app's own
     * preferences and into userInfo. With a null or empty ID it only logs. userInfo must already
     * exist when this runs.
     */
    private void readFirebaseRegId() {
        // Checks Shared Preference is having Firebase Registration ID or Not
        // If yes, store it and put it on the user info

        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences(
                        "ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Logger.debug("jordan", "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
            prefs.putString("KEY_GCM_ID", regId);
            userInfo.setGcmId(regId);
            Logger.debug("jordan", "Firebase reg id1: " + regId);
        } else
            Logger.debug("jordan",
                     "Firebase reg id2: Firebase Reg Id is not received yet!");
    }

    /**
     * Returns true only when Play Services reports success. A resolvable problem shows the system
     * error dialog with request code 547, and any other problem shows a toast; both cases return
     * false, so no push receiver is created.
     */
    private boolean checkPlayServices() {

        boolean returnStatus = true;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability
                .getInstance();
        int resultCode = googleApiAvailability
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability
                        .getErrorDialog(this, resultCode,
                                        547)
                        .show();
            } else {
                Toast.makeText(
                        this,
                        "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
            }
            returnStatus = false;
        }
        return returnStatus;
    }
}
