/*
 * Shows one reward offer passed in through the launching intent, lets the user proceed with it,
 * and records the clicked offer in preferences. init reads the offer, fills the shared views and
 * builds the device-tagged tracking link, then wires the button one way for ArOffers and another
 * for RbOffers. For ArOffers the button POSTs to the backend for a click id, then launches the
 * installed app or opens the offer link. For other offers it opens the tracking link in the
 * browser or in an embedded WebView that follows redirects until a store or non-http address
 * appears, with a 15-second timer as fallback; the WebView callbacks and the timer share four
 * boolean flags.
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
import com.squareup.picasso.Picasso;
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

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeDetailsActivity extends SlidingActivity {

    /**
     * Intent extra key for the serialized Offers; init dereferences it without a null check, so
     * callers must always supply it.
     */
    public static final String OFFER_DETAIl = "offer_details";
    private static final String TAG = "offertracker";
    private static final String URL = "https://backend.example/api/main.php";

    private TextView textViewAppDescription, textViewAppName, textViewAppSize, textViewInstallDescription, textViewNotes, textViewReward;
    private ImageView imageViewIcon;
    private ProgressBar progressBar;
    private Button buttonGetReward;
    /**
     * conversionValue comes from the "tag_cv_key" preference, with "inr" swapped for the rupee
     * string resource.
     */
    private String URL_TO_LOAD, conversionValue;
    private WebView webView;

    AppPreferences myPreferences = null;
    /**
     * loadingFinished and redirect track a redirect chain inside the WebView; loadingFinished
     * starts true so the first navigation is not counted as a redirect.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * Reused on every getUniqueId call: the same keys are overwritten each time, and getParams
     * hands this map to Volley as the POST body.
     */
    Map<String, String> requestParams = new HashMap<String, String>();
    private RequestManager volleyWrappers;
    private Offers offers = null;
    private String trackingLink = null;
    private ArOffers arOffers = null;
    /**
     * stopLoading blocks further WebView navigation once a store or non-http URL starts;
     * isFInished marks that the page was handed to another app, so the timer fallback is skipped.
     */
    private boolean stopLoading = false;
    private boolean isFInished = false;
    private TextView textView1, textView2, textView3;
    private TextView textViewInstalled, textViewGotCredits, textViewRatio, textViewYoutube;
    private SeekBar seekBar;
    private LinearLayout llTop;
    private String offerType, offerDescColor;

    @Override
    protected void configureScroller(MultiShrinkScroller scroller) {
        super.configureScroller(scroller);
    }


    @Override
    public void init(Bundle savedInstanceState) {

        // Ads are initialized before the layout is set, so the AdView loaded in initViews has an
        // initialized SDK.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        enableFullscreen();
        setContent(R.layout.activity_details_challenge);
        // initViews must follow setContent, because every findViewById call resolves against that
        // layout.
        initViews();

        volleyWrappers = new RequestManager(getApplicationContext());
        myPreferences = AppPreferences.getInstance(getApplicationContext());
        // Every later step dereferences offers, so a missing extra fails here or just after.
        offers = (Offers) getIntent().getSerializableExtra(OFFER_DETAIl);
        /**
         * checking offer Type web action or actual app
         */
        if (offers.getOffersType() != null) {
            // If the type is null, offerType stays null; equalsIgnoreCase(null) then returns false
            // in the click handler, so such offers take the WebView path.
            offerType = offers.getOffersType().getValue();
        }
        conversionValue = AppPreferences.getInstance(getApplicationContext()).get("tag_cv_key", "inr");
        // A stored "inr" or "INR" (also the default when nothing is stored) becomes the rupee
        // symbol resource; any other code, such as "usd", is kept as stored.
        if (conversionValue.equalsIgnoreCase("inr")) {
            conversionValue = getResources().getString(R.string.rupee);
        }

        //set common fields here
        populateCommon();
        // The tracking link is built before the click handlers are attached, and it reads offers
        // and preferences already loaded above.
        setTrackingLink();
        // Only ArOffers use the click-id flow; any other offer must be an RbOffers, because
        // populateForOtherOffers casts it without checking.
        if (offers instanceof ArOffers) {
            arOffers = (ArOffers) offers;
            populateForArOffers();
        } else {
            populateForOtherOffers();
        }
        disableHeader();
        setTitle(offers.getOfferName());
        enableFullscreen();
        // One Flurry event per offer name, e.g. an offer named "Quiz" logs "challenge_offer_Quiz".
        FlurryAgent.logEvent("challenge_offer_" + offers.getOfferName());


    }


    /**
     * Binds the views, colors the header and button from the "offerDescColor" extra, and starts
     * the banner ad request.
     */
    private void initViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textViewYoutube = (TextView) findViewById(R.id.textViewYoutube);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        textViewInstalled = (TextView) findViewById(R.id.textViewInstalled);
        textViewGotCredits = (TextView) findViewById(R.id.textViewGotCredits);
        textViewRatio = (TextView) findViewById(R.id.textViewRatio);
        llTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
        webView = (WebView) findViewById(R.id.webView2);
        imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
        textViewAppSize = (TextView) findViewById(R.id.textViewSize);
        textViewAppName = (TextView) findViewById(R.id.textViewAppName);
        textViewAppDescription = (TextView) findViewById(R.id.textViewAppDescription);
        textViewInstallDescription = (TextView) findViewById(R.id.textViewInstallDescription);
        textViewNotes = (TextView) findViewById(R.id.textViewNotes);
        textViewReward = (TextView) findViewById(R.id.textViewReward);
        buttonGetReward = (Button) findViewById(R.id.buttonGet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        offerDescColor = getIntent().getStringExtra("offerDescColor");
        // The extra must be present and in "#RRGGBB" form: Color.parseColor throws on other text,
        // and the pressed-state colour below assumes exactly that format.
        llTop.setBackgroundColor(Color.parseColor(offerDescColor));
        buttonGetReward.setBackgroundColor(Color.parseColor(offerDescColor));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed state inserts alpha 80 hex (about half opacity) before the RGB part, e.g.
        // "#1E88E5" becomes "#801E88E5"; the empty state set is the default and must be added
        // last.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#80" + (offerDescColor.substring(1)))));
        stateListDrawable.addState(new int[]{},
                new ColorDrawable(Color.parseColor(offerDescColor)));
        // Replaces the plain colour set two steps above with the pressed and normal drawable.
        buttonGetReward.setBackgroundDrawable(stateListDrawable);

        // Load ad from ad-unit here
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Click handler for ArOffers: overwrites the tracking preferences with this offer, stores the
     * click time, then asks the backend for a click id.
     */
    private void populateForArOffers() {
        buttonGetReward.setText("Proceed");
        buttonGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPreferences.put(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                //clear old data
                Logger.info(TAG, "clicked package : " + arOffers.getPackageName());
                myPreferences.put(Constants.TRACKING_OFFER_ID, "");
                // The name, id and package are written after the blank resets, so the preferences
                // end up holding only the offer clicked last.
                myPreferences.put(Constants.TRACKING_OFFER_PACKAGE_NAME, arOffers.getPackageName());
                myPreferences.put(Constants.TRACKING_OFFER_NAME, arOffers.getOfferName());
                myPreferences.put(Constants.TRACKING_OFFER_ID, arOffers.getOffer_id());
                myPreferences.put(Constants.TRACKING_OFFER_DESCRIPTION, "Install and use the app for 1 minute");
                // The click time in milliseconds is stored under the package name string itself as
                // the key.
                myPreferences.putLong(offers.getPackageName(), System.currentTimeMillis());

                getUniqueId();

            }
        });
    }


    /**
     * Icon is fetched by Picasso at 100x100, with the placeholder shown while loading and on
     * failure; both descriptions are rendered as HTML.
     */
    private void populateCommon() {
        Picasso.with(this).load(offers.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .resize(100, 100)
                .into(imageViewIcon);
        textViewAppName.setText(offers.getOfferName());
        textViewAppDescription.setText(Html.fromHtml(offers.getOfferDescription()));
        textViewInstallDescription.setText(Html.fromHtml(offers.getInstallDescription()));
        textViewNotes.setText("Please follow the instruction carefully.You will get " +
                "credits only if you have not installed or availed this offer before.");
    }

    /**
     * Step labels come from the button text, matched case-sensitively on two spellings each.
     * "Register now" gives INSTALL/OPEN/REGISTER, "Complete action" gives INSTALL/REGISTER/ACTION,
     * and "Use for 2 minutes" gives INSTALL/OPEN/USE APP. The register test runs first, so text
     * containing both words gets the register labels.
     */
    private void populateForOtherOffers() {
        if (!(((RbOffers) offers).getButtonText().contains("Register") ||
                ((RbOffers) offers).getButtonText().contains("register"))) {
            if ((((RbOffers) offers).getButtonText().contains("action") ||
                    ((RbOffers) offers).getButtonText().contains("Action"))) {
                textView1.setText("INSTALL");
                textView2.setText("REGISTER");
                textView3.setText("ACTION");
            } else {
                textView1.setText("INSTALL");
                textView2.setText("OPEN");
                textView3.setText("USE APP");
            }
        } else {
            textView1.setText("INSTALL");
            textView2.setText("OPEN");
            textView3.setText("REGISTER");
        }
        textViewAppSize.setVisibility(View.GONE);
        buttonGetReward.setText("Proceed");
        buttonGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trackingLink is filled by setTrackingLink during init, before this handler can
                // run.
                if (trackingLink != null) {
                    myPreferences.put(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                    myPreferences.put(Constants.TRACKING_OFFER_ID, "");
                    Logger.info(TAG, "clicked package : " + offers.getPackageName());
                    myPreferences.put(Constants.TRACKING_OFFER_PACKAGE_NAME, offers.getPackageName());
                    myPreferences.put(Constants.TRACKING_OFFER_NAME, offers.getOfferName());
                    myPreferences.put(Constants.TRACKING_OFFER_ID, ((RbOffers) offers).getOfferId());
                    // Same bookkeeping as the ArOffers handler, except the description is the
                    // offer's own button text rather than a fixed sentence.
                    myPreferences.putLong(offers.getPackageName(), System.currentTimeMillis());
                    myPreferences.put(Constants.TRACKING_OFFER_DESCRIPTION, ((RbOffers) offers).getButtonText());

                    // WEB_ACTION and WEB_VIEW offers open in an external browser; every other
                    // type, including a null offerType, is followed inside the embedded WebView.
                    if (OffersType.WEB_ACTION.getValue().equalsIgnoreCase(offerType) || OffersType.WEB_VIEW.getValue().equalsIgnoreCase(offerType)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackingLink));
                        view.getContext().startActivity(browserIntent);
                    } else {
                        loadUrlInWebView(trackingLink);
                    }


                }
            }
        });
    }

    /**
     * Appends device identifiers to getTl() as query parameters joined with "&", so getTl() must
     * already end in a query string. ui, ak and pk default to null, so a missing preference
     * appears as the text "null". Only brand and model are URI-encoded, so a model "Model X 2"
     * becomes "Model%20X%202".
     */
    private void setTrackingLink() {
        String ui = myPreferences.get("ui", null);
        String ak = myPreferences.get("ak", null);
        String pk = myPreferences.get("pk", null);
        String ip = DeviceInfo.getIpAddress();
        String imei_no = DeviceInfo.getImei(getApplicationContext());
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String android_id = Utils.getDeviceId(getApplicationContext());
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String gaid = myPreferences.getGaid();

        trackingLink = offers.getTl() + "&ak=" + ak + "&pk=" + pk + "&ui=" + ui + "&imei=" + imei_no + "&gaid=" + gaid + "&android_id=" + android_id + "&device_id=" + android_id + "&ip=" + ip + "&os=" + os + "&brand=" + Uri.encode(brand) + "&model=" + Uri.encode(model);
        Logger.d(TAG, "trackingLink : " + trackingLink);
    }

    /**
     * POSTs device and offer parameters with the tag "getClickId". A non-empty "id" in the JSON
     * reply is saved as CLICK_ID, then the offer app is launched or its link opened. Only the
     * ArOffers click handler calls this, which guarantees arOffers is set.
     */
    private void getUniqueId() {
        // Shown here and hidden again in both the success and error listeners.
        progressBar.setVisibility(View.VISIBLE);
        requestParams.put("my_key", myPreferences.get("tag_my_key_key", ""));
        requestParams.put("tag", "getClickId");
        // The offer id is read back from the preference the click handler wrote just before the
        // call, so that write has to happen first.
        requestParams.put("oid", myPreferences.get(Constants.TRACKING_OFFER_ID, ""));
        requestParams.put("imei", DeviceInfo.getImei(getApplicationContext()));
        requestParams.put("gaid", myPreferences.getGaid());
        requestParams.put("android_id", Utils.getDeviceId(getApplicationContext()));
        requestParams.put("did", Utils.getDeviceId(getApplicationContext()));
        requestParams.put("ip", DeviceInfo.getIpAddress());
        requestParams.put("os", String.valueOf(Build.VERSION.SDK_INT));
        requestParams.put("brand", Build.MANUFACTURER);
        requestParams.put("gaid", myPreferences.getGaid());
        requestParams.put("model", Build.MODEL);

        String ui = AppPreferences.getInstance(getApplicationContext()).get("ui", "");
        String ak = AppPreferences.getInstance(getApplicationContext()).get("ak", "");
        String pk = AppPreferences.getInstance(getApplicationContext()).get("pk", "");

        requestParams.put("ak", ak);
        requestParams.put("pk", pk);
        requestParams.put("ui", ui);

        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        Logger.d(TAG, " response :" + response);
                        // A null response only hides the progress bar; the user sees nothing else.
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // getString throws JSONException when "id" is missing, which
                                    // reaches the catch below and its "try again" toast; an empty
                                    // id shows the "something bad" toast instead.
                                    if (jsonObject.getString("id") != null
                                            && !jsonObject.getString("id").isEmpty()) {
                                        myPreferences.put(Constants.CLICK_ID, jsonObject.getString("id"));

                                        if (arOffers.is_cpi_done()) {//check is app is already installed

                                            Intent launchIntent = getPackageManager().
                                                    getLaunchIntentForPackage(arOffers.getPackageName());
                                            // getLaunchIntentForPackage returns null when the
                                            // package has no launchable activity or is not
                                            // installed, hence the toast.
                                            if (launchIntent != null) {
                                                startActivity(launchIntent);
                                            } else {
                                                Toast.makeText(getApplicationContext(), " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                                            }

                                        } else {
                                            // Opens the raw getTl() link, not trackingLink with
                                            // device parameters appended.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arOffers.getTl()));
                                            startActivity(browserIntent);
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
            // Volley calls getParams while building the POST body, so it sends whatever
            // requestParams holds at send time.
            @Override
            protected Map<String, String> getParams() {

                return requestParams;

            }

        };
        // Adding request to request queue
        volleyWrappers.addToQueue(request, "surveyId");

    }


    /**
     * Loads the tracking link in the embedded WebView and follows each redirect manually until a
     * store, intent or other non-http URL is reached and handed to another app. If no handoff
     * happens within 15 seconds, the original url is opened with ACTION_VIEW.
     */
    private void loadUrlInWebView(String url) {
        progressBar.setVisibility(View.VISIBLE);
        // Clears the flags left by a previous load, so navigation is allowed again and this load's
        // timer starts with isFInished false.
        stopLoading = isFInished = false;
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

                Logger.d(TAG, "shouldOverrideUrlLoading url :  " + urlNewString);
                if (!stopLoading) {
                    // A navigation that arrives before the previous page finished is counted as a
                    // redirect.
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                }
                return true;
            }

            // Used on API N and above, where the WebView passes a WebResourceRequest instead of a
            // string.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest wresReq) {

                Logger.d(TAG, "shouldOverrideUrlLoading url :  " + wresReq.getUrl());
                if (!stopLoading) {
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    view.loadUrl(wresReq.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(TAG, "started url :  " + url);
                if (url.contains("play.google.com") || url.contains("market://details") || !url.startsWith("http")) {
                    progressBar.setVisibility(View.GONE);
                    stopLoading = true;
                    /**
                     * check for intent
                     */
                    if (url.startsWith("intent://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.stopLoading();

                                isFInished = true;
                                PackageManager packageManager = context.getPackageManager();
                                // If no activity resolves, the intent's "browser_fallback_url"
                                // extra is opened; if that is absent too, nothing launches, but
                                // isFInished is already true, so the timer stays idle.
                                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                        context.startActivity(browserIntent);
                                    }
                                }
                            }
                        } catch (URISyntaxException e) {
                            //not an intent uri
                            Logger.d(TAG, "Can't resolve intent://" + e.getLocalizedMessage());
                        }
                    } else if (!url.startsWith("http") && !url.startsWith("https")) {
                        isFInished = true;
                        view.stopLoading();
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);

                        viewIntent.setData(Uri.parse(url));
                        if (viewIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(viewIntent);
                        }
                    }else{
                        Logger.d(TAG, " on page started starts with https or https so do nothing  :  ");


                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d(TAG, "finished url :  " + url);
                if (!redirect) {
                    loadingFinished = true;
                }

                if (!loadingFinished || redirect) {
                    redirect = false;
                }

            }

        });

        // Interval equals the 15-second duration, so onTick only logs and onFinish holds the
        // fallback.
        CountDownTimer mCountDown = new CountDownTimer(15000, 15000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d(TAG, " onTick : " + millisUntilFinished);

            }

            @Override
            public void onFinish() {
                Logger.d(TAG, " onFinish : " + isFInished);
                // Without a handoff within 15 seconds, the WebView stops and the url passed to
                // this method, not the page reached, is opened with ACTION_VIEW.
                if (!isFInished) {
                    webView.stopLoading();
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    startActivity(viewIntent);

                }
            }
        }.start();
    }
}
