/*
 * Hosts the signed-in main screen: a toolbar and a side drawer whose rows pick the fragment that
 * fills the content frame, with the home fragment shown on start and on most back presses.
 * onCreate reads the user profile held by MyApplication and then, in order, builds the views,
 * toolbar and drawer, fills in the referrer details, shows home and starts background work: push
 * topic subscriptions, an interstitial checked after 15 seconds, a push token sync, a reminder
 * counter, an in-app message dialog and analytics and offer-wall sessions. Server calls are Volley
 * requests added to the RequestManager queue. Their replies are cached in AppPreferences or pushed
 * back into the application's profile. Several top-bar views sit in static fields, so a static
 * method can reach them without an instance.
 */
package com.garlelio.freemobilerecharge.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.flurry.android.FlurryAgent;
import com.fyber.Fyber;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.UserType;
import com.garlelio.freemobilerecharge.adapter.SlideMenuAdapter;
import com.garlelio.freemobilerecharge.fragment.ChildPerLevelFragment;
import com.garlelio.freemobilerecharge.fragment.CommissionFragment;
import com.garlelio.freemobilerecharge.fragment.EarningsFragment;
import com.garlelio.freemobilerecharge.fragment.FaqFragment;
import com.garlelio.freemobilerecharge.fragment.HomeFragment;
import com.garlelio.freemobilerecharge.fragment.IncomePlanFragment;
import com.garlelio.freemobilerecharge.fragment.ProfileFragment;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.DrawerMenuItem;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.util.AppState;
import com.garlelio.freemobilerecharge.util.AudioPlayer;
import com.garlelio.freemobilerecharge.view.FlipTextView;
import com.garlelio.freemobilerecharge.view.FlipTextViewBold;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ListView drawerList;
    /**
     * Static, so every onCreate replaces it with the newest activity's balance view. onResume
     * refreshes its text from the application's balance difference.
     */
    public static TextView balanceText = null;
    int defaultCount = 3;
    TextView incomeText = null;
    Animation fadeIn = new AlphaAnimation(0, 1);
    /**
     * Heading of the top bar shown while a drawer screen other than home is open. displayScreen
     * sets it from the menu item's title.
     */
    public static TextView headingText;
    /**
     * Back arrow in the top bar. Its click listener, set in setupDrawer, swaps the home fragment
     * back in and restores the toolbar.
     */
    public static TextView backButton;
    /**
     * Tapping it opens SavedNotificationActivity, wired in initViews.
     */
    public static TextView notificationText;
    private Toolbar toolbar = null;
    /**
     * Profile taken from MyApplication in onCreate and again in onResume. Most setup methods read
     * user fields from it and pass them through decoder.decode before showing or comparing them.
     */
    private UserDataResponse userData = null;
    /**
     * Its decode is applied to profile fields before display or comparison. Its encode is applied
     * to the action name of the referrer request.
     */
    private AppConfig decoder = null;
    /**
     * Drawer rows in display order. An index here is also the displayScreen case that opens that
     * row, e.g. index 3, "Your Earning", matches case 3 and EarningsFragment.
     */
    private List<DrawerMenuItem> menuItems = new ArrayList<>();
    /**
     * True for two seconds after a first back press on home. A second press inside that window
     * leaves the activity.
     */
    private boolean backPressed = false;
    private RequestManager requestManager = null;
    private AppPreferences prefs = null;
    /**
     * Launch intent extra read in onCreate. The value "register", in any case, together with a
     * level above zero schedules the congratulation dialog.
     */
    private String fromWhere = "";
    private ProgressBar progressBar;
    /**
     * Posts the delayed interstitial check from loadInterstitialAd.
     */
    private Handler handler = null;
    /**
     * Assigned only in the register branch of onCreate. It holds the 3-second delay before the
     * congratulation dialog.
     */
    private Handler congratshandler = null;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the limit isWithinOneDay compares against.
     */
    private long dayMillis = 24 * 60 * 60 * 1000;
    private RelativeLayout topLayout;
    private TextView inviteText;
    /**
     * Built at the end of onCreate from the referral string with {code} replaced. shareReferral
     * builds its own text from the same resource.
     */
    private String referralMessage;

    /**
     * Needs initViews to have run first, since headingText is unassigned until then.
     */
    public static void setHeadingText(String heading) {
        headingText.setText(heading);
    }

    /**
     * Found in the drawer header by setupDrawer, so they stay null until it has run.
     * showReferralDetails and the referrer reply handler both write to them.
     */
    private FlipTextViewBold referralLabel;
    private FlipTextView referralDetails;
    private Dialog congratsDialog;
    /**
     * Created only on KitKat and later, in setStatusBarTint.
     */
    private com.readystatesoftware.systembartint.SystemBarTintManager statusBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AppState.selectedTab is reset to the first tab here, on every back press and on logout.
        AppState.selectedTab = 0;
        audioPlayer = new AudioPlayer(this);
        // The application must already hold a profile, because the usertype line below and most
        // later steps read its fields directly.
        userData = MyApplication.getInstance().getUserProfile();
        this.prefs = AppPreferences.getInstance(getApplicationContext());
        this.decoder = new AppConfig();
        requestManager = new RequestManager(getApplicationContext());
        // Saves the user type as a string under "usertype" in preferences.
        this.prefs.putString("usertype", userData.getProfile().getUserType().toString());
        showNotificationDialog();
        setStatusBarTint();
        // initViews must run before setupToolbar and displayScreen, which use the toolbar,
        // topLayout and headingText it assigns.
        initViews();
        setupToolbar();
        if (userData != null) {
            // setupDrawer assigns referralLabel and referralDetails, which showReferralDetails on
            // the next line writes to.
            setupDrawer();
        }
        showReferralDetails();
        // 100 is the home case of displayScreen, while the drawer rows use 0 to 6.
        displayScreen(100);
        // The level is stored encoded. It is decoded and parsed as an int, and any value above
        // zero qualifies for the bonus dialog below.
        final int currentLevel = Integer.parseInt(decoder.decode(userData.getProfile().getLevel()));
        if (this.getIntent() != null) {
            fromWhere = this.getIntent().getStringExtra("fromWhere");
            // Calling equalsIgnoreCase on the literal tolerates a missing extra, because a null
            // fromWhere just fails the test.
            if (currentLevel > 0 && "register".equalsIgnoreCase(fromWhere)) {
                congratshandler = new Handler();
                // Shows the bonus dialog 3,000 ms after start. The runnable is posted on
                // congratshandler so onDestroy can drop it.
                congratshandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCongratulationDialog();
                    }
                }, 3000);
            }
        }
        subscribeToTopics();
        // Ads are initialised with the app id before the interstitial is requested on the next
        // line.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        loadInterstitialAd();
        syncGcmToken();
        updateTaskIncomePopupTime();
        startFyber();
        showInAppDialog();
        referralMessage = getString(R.string.referral_msg);
        // {code} in the referral text becomes the decoded user id.
        referralMessage = referralMessage.replace("{code}", decoder.decode(userData.getUser().getUserId()));
        // The analytics session started here is ended in onStop.
        FlurryAgent.onStartSession(getApplicationContext());

    }

    /**
     * Shows a push message passed in the launch intent. Nothing appears unless both the "message"
     * and "title" extras are present.
     */
    private void showNotificationDialog() {
        String message = this.getIntent().getStringExtra("message");
        String title = this.getIntent().getStringExtra("title");
        if (message != null && title != null) {
            TextView messageTV = new TextView(MainActivity.this);
            messageTV.setText(message);
            // Under the library's dark style the message text is set to black.
            if (SweetAlertDialog.DARK_STYLE)
                messageTV.setTextColor(Color.BLACK);
            LinearLayout layout = new LinearLayout(getApplicationContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(messageTV);
            // The message view is placed in a custom layout under the title. setCancelable(false)
            // below stops back from closing the dialog, leaving the DONE button.
            SweetAlertDialog sweetDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(title).setConfirmText("DONE");
            sweetDialog.setCancelable(false);
            sweetDialog.setCustomView(layout);
            sweetDialog.show();
        }

    }

    InterstitialAd interstitialAd = null;
    AdRequest adRequest = null;

    /**
     * Starts loading one interstitial and checks once, 15 seconds later, whether it is ready. If
     * loading has not finished by then, this method does not show the ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips showing when the ad failed or is still loading, so no exception comes from
                // an unready ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 15000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending interstitial runnable so it can't run after the activity is
            // destroyed. Runnables on other handlers, such as the back-press and drawer delays,
            // are not removed here.
            handler.removeCallbacksAndMessages(null);
        }
        if (congratshandler != null) {
            // the congratulation dialog is not shown once the activity is gone
            congratshandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fills the referrer part of the drawer header by one of three routes: from a cached reply,
     * from a server request, or by hiding both views.
     */
    private void showReferralDetails() {
        // A cached JSON reply under KEY_REFERRAL_DETAILS avoids a network call.
        // fetchReferrerDetails writes this key after a successful reply, so later launches take
        // this branch.
        if (!TextUtils.isEmpty(this.prefs.getString("KEY_REFERRAL_DETAILS", ""))) {
            final String referrerDetails = this.prefs.getString("KEY_REFERRAL_DETAILS", "");
            final UserDataResponse referrerResponse = new Gson().fromJson(referrerDetails, UserDataResponse.class);
            // A cached reply that parses to no referrer hides the label and the details instead of
            // showing empty lines.
            if (referrerResponse != null && referrerResponse.getReferrer() != null) {
                // The decoded name, email and phone are shown on three lines.
                referralDetails.setText(decoder.decode(referrerResponse.getReferrer().getName()) + "\n"
                        + decoder.decode(referrerResponse.getReferrer().getEmail()) + "\n" + decoder.decode(referrerResponse.getReferrer().getPhone()));
                referralLabel.setVisibility(LinearLayout.VISIBLE);
                referralDetails.setVisibility(LinearLayout.VISIBLE);
            } else {
                referralLabel.setVisibility(LinearLayout.GONE);
                referralDetails.setVisibility(LinearLayout.GONE);
            }
        } else if (userData != null && userData.getUser() != null) {
            // No cache yet, so the referrer is requested by id and the reply handler fills in the
            // views.
            fetchReferrerDetails(userData.getUser().getReferrerId());
        } else {
            referralLabel.setVisibility(LinearLayout.GONE);
            referralDetails.setVisibility(LinearLayout.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balance text shows MyApplication's balance difference and is refreshed whenever the
        // activity returns to the front.
        if (balanceText != null)
            balanceText.setText("" + MyApplication.getInstance().getBalanceDifference());
        // Picks up a profile replaced while away, e.g. by the push token update reply.
        userData = MyApplication.getInstance().getUserProfile();
        isWithinOneDay(MyApplication.getInstance().getUserProfile().getServerTime());
    }

    /**
     * Looks up the views from activity_main and wires the notification and invite clicks.
     * setSupportActionBar is called here and again in setupToolbar, which then turns the
     * home-as-up display on.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBarFree);
        // The toolbar id comes from the R class of the com.lorvinia.rubicko package, not the app's
        // own R.
        toolbar = (Toolbar) findViewById(com.lorvinia.rubicko.R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        topLayout = (RelativeLayout) findViewById(R.id.relativetop);
        backButton = (TextView) findViewById(R.id.back);
        headingText = (TextView) findViewById(R.id.text_heading);
        balanceText = (TextView) findViewById(R.id.text_balance);
        notificationText = (TextView) findViewById(R.id.text_notification);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        notificationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SavedNotificationActivity.class));
            }
        });
        inviteText = (TextView) findViewById(R.id.textViewInvite);
        // Invite opens the system share sheet with the referral message and link.
        inviteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferral();
            }
        });
    }

    // translucent status bar tinted with the dark toolbar colour
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTint() {
        // The translucent status flag and the tint manager need API 19, so older devices keep the
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHelper = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            // The tint colour is the dark toolbar background colour resource.
            statusBarHelper.setStatusBarTintColor(ContextCompat.getColor(getApplicationContext(), com.lorvinia.rubicko.R.color.toolbar_background_dark));
            statusBarHelper.getConfig();
        }
    }

    /**
     * Turns the up button into the drawer button: the navigation icon is the slide-menu drawable
     * and tapping it opens the drawer from the start edge instead of navigating up.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_action_slide_menu);
            toolbar.setLogo(R.drawable.ic_white_icon);
            // The overflow menu uses the same slide-menu drawable as the navigation icon.
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_slide_menu));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
            // Removes the extra start inset so the logo sits next to the navigation icon.
            toolbar.setContentInsetStartWithNavigation(0);
        }
    }

    /**
     * Builds the drawer list: a header with the user's details and referrer, seven menu rows, and
     * a footer with this month's income and the app version. It then wires the top-bar back arrow.
     */
    private void setupDrawer() {
        LayoutInflater inflater = getLayoutInflater();

        View header = inflater.inflate(R.layout.header_view_slide_menu, null, false);
        TextView textViewName = (TextView) header.findViewById(R.id.textViewName);
        TextView textViewEmail = (TextView) header.findViewById(R.id.textViewEmail);
        TextView textViewBalance = (TextView) header.findViewById(R.id.textViewBalance);
        TextView textViewSponsor = (TextView) header.findViewById(R.id.textViewSponsor);
        ImageView imageViewProfile = (ImageView) header.findViewById(R.id.imageViewProfile);
        // Balance line is the balance label, the application's balance difference and " Points".
        textViewBalance.setText(getString(R.string.balance) + MyApplication.getInstance().getBalanceDifference() + " Points");
        // Sponsor line shows the decoded user id after the sponsor label.
        textViewSponsor.setText(getString(R.string.sponcer) + decoder.decode(userData.getUser().getUserId()));
        FlipTextViewBold freeMember = (FlipTextViewBold) header.findViewById(R.id.textViewMemberStatus);
        freeMember.setText(getString(R.string.basic_member));
        // A profile image is loaded only when its URL is non-null and non-empty, otherwise the
        // layout's default image stays.
        if (userData.getProfile().getImageUrl() != null && !userData.getProfile().getImageUrl().isEmpty())
            Picasso.with(this).load(userData.getProfile().getImageUrl()).into(imageViewProfile);

        if (userData.getUser().getEmail() != null) {
            textViewEmail.setText(decoder.decode(userData.getUser().getEmail()));
        }

        if (userData != null && userData.getUser().getName() != null) {
            textViewName.setText("Welcome " + decoder.decode(userData.getUser().getName()));
        } else {
            textViewName.setText(getString(R.string.welcome));
        }

        // The header goes in before setAdapter and takes list position 0, which is why the click
        // listener below subtracts one.
        drawerList.addHeaderView(header);
        referralLabel = (FlipTextViewBold) header.findViewById(R.id.fliptextview_label_referral_details);
        referralDetails = (FlipTextView) header.findViewById(R.id.fliptextview_referral_details);
        View view = inflater.inflate(R.layout.footer_view_slide_menu, null, false);
        FlipTextView textViewVersion = (FlipTextView) view.findViewById(R.id.textViewVersion);
        TextView textViewNote = (TextView) view.findViewById(R.id.textViewNote);
        incomeText = (TextView) view.findViewById(R.id.textViewCurrentMonthIncome);
        incomeText.setText(MyApplication.getInstance().getCurrentMonthIncome() + " Points");
        String balanceNote = getString(R.string.navigation_msg_extra);
        // Below 100 points, "xxx" in the note becomes the shortfall, e.g. an income of 60 shows
        // 40. At 100 or more the note is hidden.
        if (MyApplication.getInstance().getCurrentMonthIncome() < 100) {
            textViewNote.setText(balanceNote.replace("xxx", String.valueOf(100 - MyApplication.getInstance().getCurrentMonthIncome())));
        } else {
            textViewNote.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().getCurrentMonthIncome() > 100) {
            incomeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_blue));
        } else {
            incomeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_blue));
        }

        // The version line reads "V" plus the package version name, and is hidden if the package
        // lookup throws.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textViewVersion.setText("V" + version);
        } catch (Exception e) {
            textViewVersion.setVisibility(View.GONE);
        }
        drawerList.addFooterView(view);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header, so row 1 becomes menu index 0 (Profile). The
                // header itself gives -1 and the footer 7; neither matches a displayScreen case,
                // so those clicks only close the drawer.
                onDrawerItemSelected(position - 1);
            }
        });

        // The order here fixes the displayScreen cases 0 to 6, so inserting or moving a row shifts
        // which screen a tap opens.
        menuItems.add(new DrawerMenuItem("Profile", R.drawable.ic_profile_icon));
        menuItems.add(new DrawerMenuItem("Fmrd Tree", R.drawable.ic_commission_sidemenu));
        menuItems.add(new DrawerMenuItem("Income Plan", R.drawable.ic_income_plan_sidemenu));
        menuItems.add(new DrawerMenuItem("Your Earning", R.drawable.ic_your_earning));
        menuItems.add(new DrawerMenuItem("FAQ", R.drawable.ic_faq_sidemenu));
        menuItems.add(new DrawerMenuItem("Support", R.drawable.ic_support_sidemenu));
        menuItems.add(new DrawerMenuItem("Logout", R.drawable.ic_logout_sidemenu));
        drawerList.setAdapter(new SlideMenuAdapter(MainActivity.this, menuItems));

        // Returns to home with the same toolbar setup and "DealsFragment" tag as
        // displayScreen(100).
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new HomeFragment();
                toolbar.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                toolbar.setNavigationIcon(R.drawable.ic_action_slide_menu);
                toolbar.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayoutContent, fragment, "DealsFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        });
    }

    /**
     * Closes the drawer first and opens the chosen screen 250 ms later, so the drawer's closing
     * animation runs before the fragment swap.
     */
    private void onDrawerItemSelected(int position) {
        drawerLayout.closeDrawer(navigationView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayScreen(position);
            }
        }, 250);
    }

    /**
     * Chooses the screen for a position: 100 is home and 0 to 6 follow menuItems. Cases 0 to 4
     * pick a fragment that the block below swaps into frameLayoutContent. Support (5) opens a web
     * activity and Logout (6) signs out and leaves; both leave fragment null and skip that block,
     * and so does a position matching no case.
     */
    public void displayScreen(int position) {
        Fragment fragment = null;
        switch (position) {
            case 100:
                fragment = new HomeFragment();
                break;
            case 0:
                fragment = new ProfileFragment();
                break;
            case 1:
                fragment = new CommissionFragment();
                break;
            case 2:
                fragment = new IncomePlanFragment();
                break;
            case 3:
                fragment = new EarningsFragment();
                break;
            case 4:
                FlurryAgent.logEvent("event_faq_screen");
                fragment = new FaqFragment();
                // The FAQ fragment gets its page address as the "weburl" argument.
                Bundle bundle = new Bundle();
                bundle.putString("weburl", "http://portal.example/en-faq");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayoutContent, fragment)
                        .commit();
                break;
            case 5:
                FlurryAgent.logEvent("event_support_screen");
                Intent intent = new Intent(this, GameWebActivity.class);
                // Uses the support URL from the first app setting when the profile has any
                // settings, otherwise the fixed support address.
                intent.putExtra("url",
                        MyApplication.getInstance().getUserProfile().getAppSettings() != null && MyApplication.getInstance().getUserProfile().getAppSettings().size() > 0
                                ? MyApplication.getInstance().getUserProfile().getAppSettings().get(0).getSupportUrl() : "http://portal.example/support");
                startActivity(intent);
                break;
            case 6:
                // Logout marks AppState.startScreen as "logout", signs out of Firebase, clears the
                // key_login flag, then starts the splash screen and finishes this activity.
                AppState.startScreen = "logout";
                FlurryAgent.logEvent("event_logout");
                FirebaseAuth.getInstance().signOut();
                AppPreferences.getInstance(getApplicationContext()).putBoolean("key_login", false);
                startActivity(new Intent(this, SplashActivityNew.class));
                finish();
                AppState.selectedTab = 0;
                break;
        }

        if (fragment != null) {
            // Home shows the toolbar and hides the top bar. It uses the "DealsFragment" tag that
            // onBackPressed searches for.
            if (position == 100) {
                toolbar.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                toolbar.setNavigationIcon(R.drawable.ic_action_slide_menu);
                toolbar.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayoutContent, fragment, "DealsFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            } else {
                // Other screens hide the toolbar and show the top bar with the menu title as
                // heading.
                toolbar.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                if (menuItems.get(position).getTitle().equals("Support")) {
                    headingText.setText(getString(R.string.contact));
                } else {
                    headingText.setText(menuItems.get(position).getTitle());
                }
                // The tag is the menu title plus "tag", e.g. "Profiletag" for position 0.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayoutContent, fragment, menuItems.get(position).getTitle() + "tag")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        }
    }

    private AudioPlayer audioPlayer = null;

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped whenever the activity leaves the screen, along with ending the
        // analytics session.
        if (audioPlayer != null)
            audioPlayer.stop();
        FlurryAgent.onEndSession(getApplicationContext());
    }

    // The profile screen asks for the location permission and resolutions through this activity;
    // their results go on to the screen shown.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go on to whichever fragment currently fills the content frame.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are also passed on to the fragment in the content frame, after the
        // activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back on home needs two presses within two seconds to leave. Back on the per-level child
     * screen returns to the tree screen (case 1). Back anywhere else returns home.
     */
    @Override
    public void onBackPressed() {
        AppState.selectedTab = 0;
        // The home fragment is found by the tag displayScreen gives it.
        HomeFragment rootFragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag("DealsFragment");

        ChildPerLevelFragment childPerLevelFragment = (ChildPerLevelFragment) getSupportFragmentManager()
                .findFragmentByTag("childperlevelfragment");

        if (rootFragment != null && rootFragment.isVisible()) {
            if (backPressed) {
                super.onBackPressed();
            } else {
                backPressed = true;
                Toast.makeText(this, getString(R.string.click_back), Toast.LENGTH_SHORT).show();
                // Clears the flag after 2,000 ms, so a later single press shows the toast again
                // instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        } else if (childPerLevelFragment != null && childPerLevelFragment.isVisible()) {
            displayScreen(1);

        } else {
            displayScreen(100);
        }

    }

    /**
     * Posts the referrer id to the referrerdetails endpoint through the shared request queue. A
     * reply with status "0" is cached and shown. Error replies, other statuses and thrown
     * exceptions leave the drawer text unchanged.
     */
    private void fetchReferrerDetails(String referrerId) {
        try {
            ApiRequest apiRequest = new ApiRequest(false);
            UserInfo userInfo = new UserInfo();
            userInfo.setReferrerId(referrerId);
            apiRequest.setUser(userInfo);
            apiRequest.setType(String.valueOf(1));
            // The action name is sent encoded, while type is the string "1".
            apiRequest.setAction(decoder.encode("referrerdetails"));
            // Gson serialises the request object and the text is re-parsed into a JSONObject,
            // because JsonObjectRequest takes an org.json body. If that parse fails, no request is
            // sent.
            String jsonString = new Gson().toJson(apiRequest);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        "https://api.backend.example/freerechargeapi/apiv1/index.php/userprocess/referrerdetails",
                        jsonObject, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                UserDataResponse referrerDetails = new Gson().fromJson(jsonObject.toString(), UserDataResponse.class);
                                if (referrerDetails.getStatus().equalsIgnoreCase("0")) {
                                    String referrerDetailsString = new Gson().toJson(referrerDetails);
                                    // Caching the whole reply lets showReferralDetails skip the
                                    // network on later launches.
                                    prefs.putString("KEY_REFERRAL_DETAILS", referrerDetailsString);
                                    referralLabel.setVisibility(LinearLayout.VISIBLE);
                                    referralDetails.setVisibility(LinearLayout.VISIBLE);
                                    referralDetails.setText(decoder.decode(referrerDetails.getReferrer().getName()) + "\n"
                                            + decoder.decode(referrerDetails.getReferrer().getEmail()) + "\n" + decoder.decode(referrerDetails.getReferrer().getPhone()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                // Queued under the "referrerdetails" tag.
                requestManager.addToQueue(request, "referrerdetails");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Shows the welcome-bonus dialog with a custom layout and no title bar. Its "got it" area
     * dismisses it.
     */
    private void showCongratulationDialog() {
        congratsDialog = new Dialog(this);
        congratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        congratsDialog.setContentView(R.layout.customview_congratulationdialog);
        // Back closes it, but touches outside do not.
        congratsDialog.setCancelable(true);
        congratsDialog.setCanceledOnTouchOutside(false);
        congratsDialog.show();
        Window window = congratsDialog.getWindow();
        // The window is sized to full width and natural height after show(), with a transparent
        // background so only the custom layout is drawn.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FlipTextViewBold message = (FlipTextViewBold) congratsDialog.findViewById(R.id.textview_message);
        // The bonus message resource is rendered as HTML.
        message.setText(Html.fromHtml(getString(R.string.welcome_bonus_msg)));
        LinearLayout btnGotIt = (LinearLayout) congratsDialog.findViewById(R.id.linear_gotit);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                congratsDialog.dismiss();
            }
        });
    }

    /**
     * Subscribes to the "global" and free-member topics and unsubscribes from the new-born topic,
     * so this device stops receiving messages sent to that topic.
     */
    private void subscribeToTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseMessaging.getInstance().subscribeToTopic(UserType.FREE_MEMBER.getLabel());
        FirebaseMessaging.getInstance().unsubscribeFromTopic(UserType.NEW_BORN.getLabel());
    }

    private void syncGcmToken() {
        // The push id stored on the server is decoded before being compared with the device's
        // current Firebase token.
        String gcmInServer = decoder.decode(userData.getUser().getGcmId());
        Logger.debug("jdoe", "gcmInServer : " + gcmInServer);
        Logger.debug("jdoe", " in app : " + FirebaseInstanceId.getInstance().getToken());
        // A mismatch triggers an update only when a network is available. Otherwise the check runs
        // again at the next onCreate.
        if (!gcmInServer.equals(FirebaseInstanceId.getInstance().getToken()) && DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            updateGcmToken(FirebaseInstanceId.getInstance().getToken());
        }
    }


    /**
     * Keeps a counter-or-timestamp string under KEY_TASKINCOME_POPUPTIME. "0" becomes "1" and "2"
     * becomes the current time. Other numbers are left alone, and a stored date makes parseInt
     * throw, sending control to the catch block.
     */
    private void updateTaskIncomePopupTime() {
        try {
            int time = Integer.parseInt(this.prefs.getString("KEY_TASKINCOME_POPUPTIME", "0"));
            if (time == 0) {
                time = time + 1;
                this.prefs.putString("KEY_TASKINCOME_POPUPTIME", String.valueOf(time));
            } else if (time == 2) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                this.prefs.putString("KEY_TASKINCOME_POPUPTIME", sdf.format(cal.getTime()));
            }
        } catch (Exception e) {
            // the stored value is a date: once it has passed, move it a day ahead
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date formattedTriggerTime = cal.getTime();
            Date formattedStoredTime = null;
            try {
                // The stored text is read back with the same pattern it was written with.
                formattedStoredTime = sdf.parse(this.prefs.getString("KEY_TASKINCOME_POPUPTIME", "0"));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // For example, a stored time one hour ago is before now, so the value becomes now plus
            // 24 hours. A stored time still ahead leaves the value as it is.
            if (formattedTriggerTime.after(formattedStoredTime)) {
                final Handler incomeHandler = new Handler();
                incomeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.getInstance().getCurrentMonthIncome() < 100) {
                        }
                    }
                }, 3000);
                // The new trigger is counted from the current time, not from the stored one, so
                // missed days do not pile up.
                cal.add(Calendar.HOUR, 24);
                this.prefs.putString("KEY_TASKINCOME_POPUPTIME", sdf.format(cal.getTime()));
            }
        }
    }


    /**
     * Sends the new token with the stored user id to updateprofile. On status "0" the full reply
     * is saved under key_stored_user_data and becomes MyApplication's profile. The handler's local
     * userData shadows the field, so the field is refreshed only at the next onResume.
     */
    private void updateGcmToken(String gcmIn) {
        try {
            ApiRequest apiRequest = new ApiRequest();
            UserInfo userInfo = new UserInfo();
            userInfo.setGcmId(gcmIn);
            // The user id is sent as stored in the profile, without decode.
            userInfo.setUserId(this.userData.getUser().getUserId());
            apiRequest.setUser(userInfo);
            String jsonString = new Gson().toJson(apiRequest);
            Logger.debug("jdoe update gcm req : ", "" + jsonString);
            // new JSONObject can throw here. The outer catch logs it and no request is queued.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.backend.example/freerechargeapi/apiv1/index.php/userprocess/updateprofile",
                    new JSONObject(jsonString), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            UserDataResponse userData = new Gson().fromJson(jsonObject.toString(), UserDataResponse.class);
                            if (userData.getStatus().equalsIgnoreCase("0")) {
                                prefs.putString("key_stored_user_data", jsonObject.toString());
                                MyApplication.getInstance().setUserProfile(userData);
                                Logger.debug("jdoe update gcm response : ", "" + jsonObject.toString());

                            }
                        } catch (Exception e) {
                            Logger.debug("jdoe", " update gcm in response exception : " + e.getLocalizedMessage());

                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            requestManager.addToQueue(request, "updateprofile");
        } catch (Exception e) {
            Logger.debug("jdoe", " update gcm exception : " + e.getLocalizedMessage());
        }
    }

    private void startFyber() {
        // Starts the offer-wall session with the app id, the security token resource and the user
        // id as stored, without decode.
        Fyber.with(getString(R.string.fyber_app_id), MainActivity.this)
                .withUserId(userData.getUser().getUserId()).withSecurityToken(getString(R.string.fyber_security_token))
                .start();
    }

    private void showInAppDialog() {
        // Shown only when the first app setting exists, has a non-blank title, and its id differs
        // from the id saved when the user last pressed "Got It!!".
        if (userData.getAppSettings() != null && userData.getAppSettings().size() > 0 && userData.getAppSettings().get(0).getTitle() != null && !userData.getAppSettings().get(0).getTitle().trim().isEmpty() && !userData.getAppSettings().get(0).getId().equalsIgnoreCase(prefs.getString("key_inapp_dialog", ""))) {
            View dialoLayout = getLayoutInflater().inflate(R.layout.inapp_dialog, null);
            ImageView imageView = (ImageView) dialoLayout.findViewById(R.id.imageView);
            TextView textVieBody = (TextView) dialoLayout.findViewById(R.id.textViewBody);
            textVieBody.setText(userData.getAppSettings().get(0).getBody());
            final SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(userData.getAppSettings().get(0).getTitle())
                    .setCancelText("Got It!!").setConfirmText("Remind Me Again");
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // "Got It!!" stores this message's id, so the check above fails for it from
                    // then on. "Remind Me Again" only closes the dialog, so the message appears
                    // again at the next onCreate.
                    prefs.putString("key_inapp_dialog", userData.getAppSettings().get(0).getId());
                    sDialog.cancel();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            });
            dialog.setCustomView(dialoLayout);
            if (userData.getAppSettings().get(0).getImageUrl() != null && !userData.getAppSettings().get(0).getImageUrl().isEmpty()) {
                // the dialog is shown only once its image has loaded
                Picasso.with(this).load(userData.getAppSettings().get(0).getImageUrl()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        dialog.show();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                // Without an image URL the dialog opens at once and the empty image view is
                // hidden.
                dialog.show();
                imageView.setVisibility(View.GONE);
            }
        }
    }

    // true when the timestamp is missing or lies within a day of now
    private boolean isWithinOneDay(String timeStamp) {
        Logger.debug("jdoe", " timestamp : " + timeStamp);
        boolean status = true;
        if (timeStamp != null && !timeStamp.isEmpty()) {
            // The server time is parsed as epoch milliseconds. A non-numeric string would throw
            // NumberFormatException.
            long savedTime = Long.valueOf(timeStamp);
            long diff = System.currentTimeMillis() - savedTime;
            Logger.debug("jdoe", "timeDiff  timestamp : " + diff);
            // The gap is taken as an absolute value, so a time ahead of the clock counts the same
            // as one behind.
            if (diff < 0) {
                diff = -diff;
            }
            Logger.debug("jdoe", "timeDiff  timestamp 1: " + diff);
            // For example, a gap of 90,000,000 ms exceeds 86,400,000 and gives false, while
            // 3,600,000 ms gives true.
            status = diff <= dayMillis;
        }
        return status;
    }

    private void shareReferral() {
        // {refid} becomes the decoded user id. The same id replaces {code} in the message, and the
        // finished link replaces {refurl}.
        String referralLink = "http://portal.example/refer?refer={refid}";
        referralLink = referralLink.replace("{refid}", decoder.decode(MyApplication.getInstance().getUserProfile().getUser().getUserId()));
        String shareMessage = getString(R.string.referral_msg)
                .replace("{code}", decoder.decode(MyApplication.getInstance().getUserProfile().getUser().getUserId()))
                .replace("{refurl}", referralLink);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Opens a chooser titled "Share Via" for any app that accepts plain text.
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }
}
