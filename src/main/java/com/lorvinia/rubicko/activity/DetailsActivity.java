/*
 * Shows one offer passed in the launching intent and turns taps on its buttons into tracked
 * visits. init reads the Offers extra, works out the displayed reward and currency label, builds
 * trackingLink from stored values and device identifiers, then fills the layout through
 * populateCommon and one of two branch methods, picked by whether the offer is an ArOffers.
 * ArOffers taps store the offer in AppPreferences and call getUniqueId, which posts to the server
 * and, given a returned id, opens either the offer link or the installed app. Other offers open
 * trackingLink externally or in the embedded WebView, where loadUrlInWebView hands non-web schemes
 * to other apps and a ten-second timer falls back to an external viewer.
 */
package com.lorvinia.rubicko.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.Constants;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.garlelio.freemobilerecharge.RequestManager;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.OffersType;
import com.lorvinia.rubicko.model.RbOffers;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.klinker.android.sliding.MultiShrinkScroller;
import com.klinker.android.sliding.SlidingActivity;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends SlidingActivity {

    /**
     * Intent extra key under which the caller puts a Serializable Offers object; init reads it
     * without a null check, so the extra is required.
     */
    public static final String OFFER_DETAIl = "offer_details";

    private static final String URL = "https://offers.example/api/main.php";
    private static final String TAG = "devlog";
    /**
     * Volley helper built in init; getUniqueId queues its POST through it.
     */
    private RequestManager volleyWrappers;
    private Button buttonGetReward, buttonGetCPR;
    AppPreferences myPreferences = null;
    /**
     * Together with redirect, tracks whether the WebView is mid-navigation: it goes false when a
     * URL is overridden and back to true in onPageFinished only if no redirect was seen.
     */
    boolean loadingFinished = true;
    /**
     * Set when a second URL is overridden before the previous load finished; onPageFinished clears
     * it so the next finish can mark loading done.
     */
    boolean redirect = false;
    private LinearLayout llTop;
    private TextView textViewGotCredits, textViewInstalled, textViewInstallDescription, textViewRatio, textViewFortyPercent;
    private SeekBar seekBar;
    private WebView webView;
    private String URL_TO_LOAD;
    /**
     * Form body for the getUniqueId POST; kept as a field because the request's getParams returns
     * it, and repeated calls overwrite the same keys rather than build a fresh map.
     */
    Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Currency label placed before reward amounts; comes from tag_cv_key, with any case of "inr"
     * swapped for the rupee string resource.
     */
    private String conversionValue;
    private String offerDescColor;
    private LinearLayout linearLayoutCreditRatio;

    private ImageView imageViewIcon;
    private TextView textViewAppSize, textViewAppName, textViewAppDescription, textViewNotes,
            textViewReward, textViewYoutube;
    private ProgressBar progressBar;
    private Offers offers = null;
    private Float increasedPrice;
    /**
     * Reward shown on the button for non-ArOffers; for ArOffers it is the payout scaled by
     * tag_cr_key, e.g. payout 2.5 and tag_cr_key "1.5" give 3.75 before Utils.round(…, 2).
     */
    private Float rate = 0.0f;
    /**
     * Offer link with query parameters appended by setTrackingLink, opened by the non-ArOffers
     * button.
     */
    private String trackingLink = null;
    private String offerType;
    /**
     * Same object as offers, cast once in init when it is an ArOffers and null otherwise, so the
     * code that reads it (populateForArOffers and getUniqueId's response handler) runs only for
     * ArOffers.
     */
    private ArOffers arOffers = null;
    /**
     * Once true, both shouldOverrideUrlLoading overloads stop following links; onPageStarted sets
     * it when it hands a URL to another app, and loadUrlInWebView resets it.
     */
    private boolean stopLoading = false;

    @Override
    protected void configureScroller(MultiShrinkScroller scroller) {
        super.configureScroller(scroller);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        enableFullscreen();
        // setContent must come before initViews, because initViews looks up views in the inflated
        // layout.
        setContent(R.layout.activity_details);
        initViews();
        volleyWrappers = new RequestManager(getApplicationContext());
        myPreferences = AppPreferences.getInstance(getApplicationContext());
        // The extra must be present: a null here throws NullPointerException on the next line.
        // offerType stays null when the offer has no type, which makes every later type comparison
        // false.
        offers = (Offers) getIntent().getSerializableExtra(OFFER_DETAIl);
        if (offers.getOffersType() != null) {
            offerType = offers.getOffersType().getValue();
        }
        rate = offers.getPayout();
        if (offers instanceof ArOffers) {
            // tag_cr_key is stored as a string and parsed with Float.valueOf, so a non-numeric
            // value throws NumberFormatException; the default "1" leaves the payout unchanged.
            rate = (Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1"))) * rate;
        }
        rate = Utils.round(rate, 2);
        conversionValue = AppPreferences.getInstance(getApplicationContext()).getString("tag_cv_key", "inr");
        // e.g. a stored "INR" becomes the rupee resource, while "usd" would be shown as is.
        if (conversionValue.equalsIgnoreCase("inr")) {
            conversionValue = getResources().getString(R.string.rupee);
        }
        // populateCommon runs before the branch methods, so populateForArOffers replaces its
        // default notes text; setTrackingLink relies on myPreferences, assigned above.
        populateCommon();
        setTrackingLink();

        if (offers instanceof ArOffers) {
            arOffers = (ArOffers) offers;
            populateForArOffers();
        } else {
            populateForOtherOffers();
        }
        disableHeader();
        setTitle(offers.getOfferName());
        enableFullscreen();
        FlurryAgent.logEvent("offer_" + offers.getOfferName());
    }

    /**
     * Besides looking up views, colours the header and reward button from the offerDescColor
     * extra, which must be a #RRGGBB string: it goes through Color.parseColor, and a missing or
     * malformed value throws.
     */
    private void initViews() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        seekBar = findViewById(R.id.seekBar);
        textViewInstalled = findViewById(R.id.textViewInstalled);
        textViewGotCredits = findViewById(R.id.textViewGotCredits);

        textViewRatio = findViewById(R.id.textViewRatio);

        linearLayoutCreditRatio = findViewById(R.id.linearLayoutCreditratio);
        linearLayoutCreditRatio.setVisibility(View.GONE);
        llTop = findViewById(R.id.linearLayoutTop);
        buttonGetCPR = findViewById(R.id.buttonGetCPR);
        webView = findViewById(R.id.webView2);
        imageViewIcon = findViewById(R.id.imageViewIcon);
        textViewAppSize = findViewById(R.id.textViewSize);
        textViewAppName = findViewById(R.id.textViewAppName);
        textViewAppDescription = findViewById(R.id.textViewAppDescription);
        textViewInstallDescription = findViewById(R.id.textViewInstallDescription);
        textViewNotes = findViewById(R.id.textViewNotes);
        textViewReward = findViewById(R.id.textViewReward);
        buttonGetReward = findViewById(R.id.buttonGet);
        progressBar = findViewById(R.id.progressBar);
        offerDescColor = getIntent().getStringExtra("offerDescColor");
        llTop.setBackgroundColor(Color.parseColor(offerDescColor));
        buttonGetReward.setBackgroundColor(Color.parseColor(offerDescColor));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Builds the pressed colour by inserting alpha 88 after the '#': "#1E88E5" becomes
        // "#881E88E5", a translucent form of the same colour; an eight-digit input would give ten
        // hex digits and fail to parse.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#88" + offerDescColor.substring(1))));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.parseColor(offerDescColor)));
        // The state list replaces the plain background set two lines above; the empty state array
        // matches every state, so it must be added after the pressed entry.
        buttonGetReward.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Sets one of three states for an ArOffers: cpi not done, cpi done but still inside cpr_days,
     * and cpi done with the wait over; each state sets the button labels and which button responds
     * to taps.
     */
    private void populateForArOffers() {
        textViewAppSize.setText(((ArOffers) offers).getSize() + " MB");
        // The CPR button is shown only for offer type "cpr"; its text and enabled state are set
        // below either way.
        if ("cpr".equalsIgnoreCase(offerType)) {
            buttonGetCPR.setVisibility(View.VISIBLE);
        }

        if (arOffers.is_cpi_done()) {
            buttonGetReward.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));
            // The current time is formatted in the same pattern passed to
            // Utils.getDateDiffForFormat with getCpi_timestamp, so the stored timestamp is
            // expected as yyyy-MM-dd HH:mm:ss.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            long hoursBetween = Utils.getDateDiffForFormat(arOffers.getCpi_timestamp(), currentTime, TimeUnit.HOURS);
            // e.g. cpr_days "3" gives 72 hours; with 50 hours elapsed 22 remain and the else
            // branch disables the CPR button, while 80 elapsed gives -8 and enables it.
            long hoursRemaining = Long.valueOf(arOffers.getCpr_days()) * 24 - hoursBetween;
            if (hoursRemaining <= 0) {
                // The CPR reward is scaled by tag_cr_key like the main rate, e.g. amount 2 and
                // factor "1.5" give 3.0.
                Float cprReward = Utils.round(Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1")) * arOffers.getCpr_amount(), 2);
                buttonGetCPR.setText("Click top Open app Now To Earn : " + cprReward + " ");
                buttonGetCPR.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                buttonGetCPR.setClickable(true);
                buttonGetCPR.setSelected(true);
                buttonGetCPR.setEnabled(true);
                buttonGetCPR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The package and id entries are blanked, then rewritten with this
                            // offer; TRACKING_OFFER_ID must be stored before getUniqueId, which
                            // reads it back as the oid parameter and, with cpi done, launches the
                            // installed app.
                            myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                            Logger.debug(TAG, "clicked package : " + arOffers.getPackageName());
                            myPreferences.putString(Constants.TRACKING_OFFER_ID, "");
                            myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, arOffers.getPackageName());
                            myPreferences.putString(Constants.TRACKING_OFFER_NAME, arOffers.getOfferName());
                            myPreferences.putString(Constants.TRACKING_OFFER_ID, arOffers.getOffer_id());
                            getUniqueId();
                        } catch (Exception e) {
                            Toast.makeText(DetailsActivity.this, " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The main button is disabled here because the install reward has already been
                // earned; its label only reports the amount.
                Float offerReward = Utils.round(Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1")) * arOffers.getCpi_amount(), 2);
                buttonGetReward.setText("Congrats! Already you have earned " + conversionValue + offerReward);
                buttonGetReward.setClickable(false);
                buttonGetReward.setSelected(false);
                buttonGetReward.setEnabled(false);
                Float cprReward = Utils.round(Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1")) * arOffers.getCpr_amount(), 2);
                buttonGetCPR.setText("Re-open app after " + hoursRemaining + " hours To Earn : " + conversionValue + " " + cprReward);
                textViewNotes.setText("Notes : To claim your remaining credtis re open the app after " + hoursRemaining + " hours");
                buttonGetCPR.setClickable(false);
                buttonGetCPR.setSelected(false);
                buttonGetCPR.setEnabled(false);

            }
        } else {
            // Install not done yet: the main button starts the flow, and the CPR button stays
            // disabled until a later visit finds cpi done.
            Float offerReward = Utils.round(Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1")) * arOffers.getCpi_amount(), 2);
            buttonGetReward.setText("Install and open to get " + conversionValue + " " + offerReward);
            Float cprReward = Utils.round(Float.valueOf(AppPreferences.getInstance(getApplicationContext()).getString("tag_cr_key", "1")) * arOffers.getCpr_amount(), 2);
            buttonGetCPR.setText("Reopen after " + arOffers.getCpr_days() + " days to get  " + conversionValue + " " + cprReward);
            textViewNotes.setText("Notes : After installing and opening the app once , reopen app credit button will be enabled");
            buttonGetCPR.setClickable(false);
            buttonGetCPR.setSelected(false);
            buttonGetCPR.setEnabled(false);
            // Same tracking writes as the CPR handler; here getUniqueId opens the offer's tl link,
            // because cpi is not done.
            buttonGetReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                    Logger.debug(TAG, "clicked package : " + arOffers.getPackageName());
                    myPreferences.putString(Constants.TRACKING_OFFER_ID, "");
                    myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, arOffers.getPackageName());
                    myPreferences.putString(Constants.TRACKING_OFFER_NAME, arOffers.getOfferName());
                    myPreferences.putString(Constants.TRACKING_OFFER_ID, arOffers.getOffer_id());
                    getUniqueId();
                }
            });
        }
    }

    /**
     * Fills the fields every offer type has; Picasso fetches the icon asynchronously at 100x100
     * and shows the placeholder while loading and on error.
     */
    private void populateCommon() {

        Picasso.with(this).load(offers.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .resize(100, 100).into(imageViewIcon);
        textViewAppName.setText(offers.getOfferName());
        // The install description is rendered from HTML markup.
        textViewInstallDescription.setText(Html.fromHtml(offers.getInstallDescription()));
        textViewNotes.setText("Please follow the instruction carefully." +
                "You will get credits only if you have not installed or availed this offer before.");
    }

    /**
     * Non-ArOffers show no size and a single button labelled with the rate from init, e.g. "Get "
     * followed by the currency label and 3.75.
     */
    private void populateForOtherOffers() {
        textViewAppSize.setVisibility(View.GONE);
        buttonGetReward.setText("Get " + conversionValue + " " + rate);
        buttonGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trackingLink != null) {
                    myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                    myPreferences.putString(Constants.TRACKING_OFFER_ID, "");
                    Logger.debug(TAG, "clicked package : " + offers.getPackageName());
                    myPreferences.putString(Constants.TRACKING_OFFER_PACKAGE_NAME, offers.getPackageName());
                    myPreferences.putString(Constants.TRACKING_OFFER_NAME, offers.getOfferName());
                    // The id cast assumes every non-ArOffers reaching here is an RbOffers; any
                    // other subclass throws ClassCastException on tap.
                    myPreferences.putString(Constants.TRACKING_OFFER_ID, ((RbOffers) offers).getOfferId());
                    // Web action and web view offers open trackingLink in whatever app handles
                    // ACTION_VIEW; any other type, including a null offerType, loads it in the
                    // embedded WebView.
                    if (OffersType.WEB_ACTION.getValue().equalsIgnoreCase(offerType) || OffersType.WEB_VIEW.getValue().equalsIgnoreCase(offerType)) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackingLink));
                        view.getContext().startActivity(myIntent);
                    } else {
                        loadUrlInWebView(trackingLink);
                    }
                }

            }
        });
    }

    /**
     * Appends stored keys and device identifiers to getTl() as query parameters. Values missing
     * from preferences turn into the text "null" through string concatenation, only brand and
     * model are URI-encoded, and the leading & expects getTl() to already carry a query string.
     */
    private void setTrackingLink() {
        String ui = myPreferences.getString("ui", null);
        String ak = myPreferences.getString("ak", null);
        String pk = myPreferences.getString("pk", null);
        String ip = DeviceInfo.getIpAddress();
        String imei = DeviceInfo.getImei(getApplicationContext());
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The same value fills both android_id and device_id.
        String androidId = Utils.getDeviceId(getApplicationContext());
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String gaid = myPreferences.getGaid();
        trackingLink = offers.getTl() + "&ak=" + ak + "&pk=" + pk + "&ui=" + ui +
                "&imei=" + imei + "&gaid=" + gaid + "&android_id=" + androidId + "&device_id=" + androidId + "&ip=" + ip + "&os=" + os
                + "&brand=" + Uri.encode(brand) + "&model=" + Uri.encode(model);
        Logger.info(TAG, "trackingLink : " + trackingLink);

    }


    /**
     * POSTs the tracked offer and device details with tag getClickId. When the JSON reply has a
     * non-empty id, it saves it as CLICK_ID and moves on: to the installed app when cpi is done,
     * otherwise to the offer's tl link. It is only called from the ArOffers handlers, as the
     * response handler reads arOffers.
     */
    private void getUniqueId() {
        // The progress bar stays up until one of the two listeners hides it.
        progressBar.setVisibility(View.VISIBLE);
        requestParams.put("my_key", myPreferences.getString("tag_my_key_key", ""));
        requestParams.put("tag", "getClickId");
        requestParams.put("oid", myPreferences.getString(Constants.TRACKING_OFFER_ID, ""));
        requestParams.put("imei", DeviceInfo.getImei(getApplicationContext()));
        requestParams.put("gaid", myPreferences.getGaid());
        requestParams.put("android_id", Utils.getDeviceId(getApplicationContext()));
        requestParams.put("did", Utils.getDeviceId(getApplicationContext()));
        requestParams.put("ip", DeviceInfo.getIpAddress());
        requestParams.put("os", String.valueOf(Build.VERSION.SDK_INT));
        requestParams.put("brand", Build.MANUFACTURER);
        requestParams.put("gaid", myPreferences.getGaid());
        requestParams.put("model", Build.MODEL);
        String ui = AppPreferences.getInstance(getApplicationContext()).getString("ui", "");
        String ak = AppPreferences.getInstance(getApplicationContext()).getString("ak", "");
        String pk = AppPreferences.getInstance(getApplicationContext()).getString("pk", "");
        requestParams.put("ak", ak);
        requestParams.put("pk", pk);
        requestParams.put("ui", ui);
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        Logger.info(TAG, " response :" + response);
                        if(response != null){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // getString throws JSONException when id is absent, which
                                    // lands in the catch below with the retry toast; an empty id
                                    // shows the generic error.
                                    if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty()) {
                                        myPreferences.putString(Constants.CLICK_ID, jsonObject.getString("id"));
                                        if (arOffers.is_cpi_done()) {
                                            // getLaunchIntentForPackage returns null when the
                                            // package is not installed or has no launcher
                                            // activity, which leads to the toast.
                                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(arOffers.getPackageName());
                                            if (launchIntent != null) {
                                                startActivity(launchIntent);
                                            } else {
                                                Toast.makeText(getApplicationContext(), " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(arOffers.getTl())));
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Oops!Something bad has happened!.", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Oops!Something bad has happened!.", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Oops!Some issue try again little later.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Oops!Some issue try again little later.", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls getParams to form-encode the POST body, so it returns the shared map
            // filled above.
            @Override
            protected Map<String, String> getParams() {
                return requestParams;
            }
        };

        volleyWrappers.addToQueue(request, "surveyId");

    }

    /**
     * Set when onPageStarted hands the page to another app; the ten-second timer reads it to
     * decide whether to open the URL externally itself.
     */
    private boolean isFInished = false;

    private void loadUrlInWebView(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        stopLoading = isFInished = false;
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // API 24+ overload: while stopLoading is false it records a redirect if the previous
            // load hadn't finished, loads the URL itself, and returns true so the WebView does not
            // load it a second time.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.info(TAG, "shouldOverrideUrlLoading url :  " + request.getUrl());
                if(!stopLoading) {
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            // Overload used below API 24, with the same redirect bookkeeping; it returns false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(TAG, "shouldOverrideUrlLoading1 url :  " + url);
                Logger.info(TAG, "shouldOverrideUrlLoading stopLoading :  " + stopLoading);
                if(!stopLoading) {
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    Logger.info(TAG, "shouldOverrideUrlLoading load url :  ");
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info(TAG, "onPageStarted :  " + url);
                if (url.contains("play.google.com") ||
                        url.contains("market://details") ||
                        !url.startsWith("http:") ||
                        !url.startsWith("https:")) {
                    if (url.startsWith("intent://")) {
                        stopLoading = true;
                        progressBar.setVisibility(View.GONE);
                        try {
                            Context context = view.getContext();
                            Intent intent = new Intent();
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                // Adding CATEGORY_BROWSABLE and clearing the component and
                                // selector limit the intent to activities that accept browser
                                // links, and the mask removes URI-grant flags, so the page cannot
                                // pass URI permissions on.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                intent.setFlags(intent.getFlags()
                                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                view.stopLoading();
                                isFInished = true;
                                PackageManager packageManager = context.getPackageManager();
                                // MATCH_DEFAULT_ONLY limits resolution to activities with
                                // CATEGORY_DEFAULT; when none match, the intent's
                                // browser_fallback_url extra, if present, opens in a browser
                                // instead.
                                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    Logger.info(TAG, "started url " + " while ACTION_VIEW 1: " + " " + url);
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(fallbackUrl));
                                        context.startActivity(browserIntent);
                                    }
                                }
                            }

                        } catch (URISyntaxException e) {
                            Logger.info(TAG, "Can't resolve intent://" + e.getLocalizedMessage());
                        }

                    } else if (!url.startsWith("http") && !url.startsWith("https")) {
                        isFInished = true;
                        view.stopLoading();
                        progressBar.setVisibility(View.GONE);
                        stopLoading = true;

                        Logger.info(TAG, "started url " + " while ACTION_VIEW 2: " + " " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info(TAG, "finished url :  " + url);
                Logger.info(TAG, "finished redirect :  " + redirect);
                Logger.info(TAG, "finished loadingFinished :  " + loadingFinished);
                // e.g. after overrides to B and then C before B finishes, finishing B sees
                // redirect true, keeps loadingFinished false and clears redirect; finishing C then
                // sets loadingFinished true.
                if (!redirect) {
                    loadingFinished = true;
                }
                if (!loadingFinished || redirect) {
                    redirect = false;
                }

            }
        });
        // Hands the link to an external viewer if the page has not taken over within ten seconds.
        CountDownTimer timer = new CountDownTimer(10000, 10000) {

            // The interval equals the total time, so ticks only log; the decision happens in
            // onFinish.
            public void onTick(long millisUntilFinished) {
                Logger.info(TAG, " onTick : " + millisUntilFinished);
            }

            public void onFinish() {
                Logger.info(TAG, " onFinish : " + isFInished);
                // isFInished is set only by the hand-off branches of onPageStarted; if no hand-off
                // happened within ten seconds, loading stops and the original url, not the page
                // the WebView reached, goes to ACTION_VIEW. Each call to loadUrlInWebView starts
                // its own timer.
                if (!isFInished) {
                    webView.stopLoading();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        }.start();
    }
}
