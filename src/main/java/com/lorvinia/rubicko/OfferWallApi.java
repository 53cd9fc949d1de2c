/*
 * Holds the offer-wall keys for one application context and turns them into feed requests and wall
 * views. init stores the user, app and publisher keys in fields and in preferences. loadOffers
 * chains the RB feed into the AR feed and fetches surveys alongside them, hands the results to an
 * OfferwallListener, and saves server settings that the offer rows read back from preferences. The
 * views it builds get the same keys and colour and are given this object to load from. Each
 * request is tagged with its feed name so onDestroy can cancel them.
 */
package com.lorvinia.rubicko;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelio.freemobilerecharge.RequestManager;
import com.google.gson.Gson;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.controller.ar.ArResponse;
import com.lorvinia.rubicko.controller.rb.RbResponse;
import com.lorvinia.rubicko.controller.survey.Surveyresponse;
import com.lorvinia.rubicko.listener.ChallengeWallFinished;
import com.lorvinia.rubicko.listener.OfferwallListener;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.view.RubickoChallangeWallLayout;
import com.lorvinia.rubicko.view.RubickoOfferWallLayout;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the offer wall: keeps the user and app keys, loads the offer, AR-offer and survey
 * feeds and builds the offer wall and challenge wall views.
 */
public class OfferWallApi {

    private static final String TAG = "OfferWallApi";
    private static final String URL = "http://offers.example/api/main.php";
    /**
     * The feed names serve both as the tag query value and as the request-queue tags used for
     * cancelling.
     */
    private static final String[] FEEDS = {"rboffers", "aroffers", "surveys"};

    private static OfferWallApi offerWallApi = null;

    private Context context;
    private RequestManager requestManager;
    private String userId, appId, pubId;
    private String offerDescColor = "#233a49";
    /**
     * Only the most recently built challenge wall, which is the one refresh acts on; onDestroy
     * drops it.
     */
    private RubickoChallangeWallLayout challengeWallLayout;

    private OfferWallApi(Context context) {
        requestManager = new RequestManager(context.getApplicationContext());
    }

    public static OfferWallApi getInstance(Context context) {
        // A new instance, with a new request queue, is made only when the application context
        // differs from the stored one.
        if (offerWallApi == null || offerWallApi.context.getApplicationContext() != context.getApplicationContext()) {
            offerWallApi = new OfferWallApi(context);
        }
        // The context is always replaced by the caller's, so later views and preference access use
        // the latest context given.
        offerWallApi.context = context;
        return offerWallApi;
    }

    public void init(String userId, String appId, String pubId) {
        this.userId = userId;
        this.appId = appId;
        this.pubId = pubId;
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Uses the same short keys as the query parameters in feedUrl.
        preferences.putString("ui", userId);
        preferences.putString("ak", appId);
        preferences.putString("pk", pubId);
    }

    public void setOfferDescThemeColor(String colorHex) {
        offerDescColor = colorHex;
    }

    /**
     * Each call builds a new layout with the keys from init, so init must be called first.
     */
    public View getOfferwallView() {
        RubickoOfferWallLayout offerWallLayout = new RubickoOfferWallLayout(context);
        offerWallLayout.initialize(appId, pubId, userId);
        offerWallLayout.setOfferDescColor(offerDescColor);
        offerWallLayout.load(this);
        return offerWallLayout;
    }

    public View getChallengeWall(ChallengeWallFinished listener) {
        challengeWallLayout = new RubickoChallangeWallLayout(context);
        challengeWallLayout.initialize(appId, pubId, userId);
        challengeWallLayout.setOfferDescColor(offerDescColor);
        challengeWallLayout.regsiterListener(listener);
        challengeWallLayout.load(this);
        return challengeWallLayout;
    }

    /**
     * Re-checks the challenge offers' installs, e.g. when the user comes back from a store.
     */
    public void refresh() {
        if (challengeWallLayout != null) {
            challengeWallLayout.refresh(true);
        }
    }

    public void onDestroy() {
        for (String feed : FEEDS) {
            requestManager.cancelRequests(feed);
        }
        challengeWallLayout = null;
    }

    /**
     * Loads the offers (RB feed, then AR feed) and the surveys; results arrive on the main thread.
     */
    public void loadOffers(final OfferwallListener listener) {
        // Missing keys are reported through onOfferWallInitFailed and no request is sent, so
        // onOfferLoadingInitiated is not called in that case.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(pubId)) {
            listener.onOfferWallInitFailed("The offer wall needs a user id, an app key and a publisher key");
            return;
        }
        listener.onOfferLoadingInitiated();
        final Gson gson = new Gson();
        // Shared by the RB and AR requests. A network failure in either ends the offer load with
        // onError, and no offers callback follows.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(TAG, "offers error : " + error);
                listener.onError("Offers could not be loaded");
            }
        };
        requestManager.addToQueue(new StringRequest(Request.Method.GET, feedUrl(FEEDS[0]), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Declared final so the nested AR listener can merge its RB offers.
                final RbResponse rbResponse;
                try {
                    rbResponse = gson.fromJson(response, RbResponse.class);
                } catch (RuntimeException e) {
                    listener.onError("Offers could not be read");
                    return;
                }
                // Saved before the AR request is queued, so the currency and rate are already in
                // preferences when the offers are handed to the listener and priced.
                storeSettings(rbResponse);
                requestManager.addToQueue(new StringRequest(Request.Method.GET, feedUrl(FEEDS[1]), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArResponse arResponse;
                        try {
                            arResponse = gson.fromJson(response, ArResponse.class);
                        } catch (RuntimeException e) {
                            listener.onError("Offers could not be read");
                            return;
                        }
                        // RB offers come first, then AR install offers, and a null list from
                        // either feed adds nothing. For example, 3 RB offers and no AR list give a
                        // list of 3.
                        List<Offers> offers = new ArrayList<Offers>();
                        if (rbResponse.getRbOffersList() != null) {
                            offers.addAll(rbResponse.getRbOffersList());
                        }
                        if (arResponse.getArCpiOffersList() != null) {
                            offers.addAll(arResponse.getArCpiOffersList());
                        }
                        listener.onOffersLoaded(offers);
                        List<ArOffers> reopenOffers = arResponse.getArCprOffersList();
                        // Never null here, unlike the survey callback.
                        listener.onRetentionOffersLoaded(reopenOffers != null ? reopenOffers : new ArrayList<ArOffers>());
                    }
                }, errorListener), FEEDS[1]);
            }
        }, errorListener), FEEDS[0]);

        // Queued without waiting for the offer feeds, so surveys can arrive before or after the
        // offers.
        requestManager.addToQueue(new StringRequest(Request.Method.GET, feedUrl(FEEDS[2]), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onSurveyOffersLoaded(gson.fromJson(response, Surveyresponse.class).getSurveyLists());
                } catch (RuntimeException e) {
                    // Unreadable data and network errors both give null, so the listener must
                    // accept a null survey list.
                    listener.onSurveyOffersLoaded(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSurveyOffersLoaded(null);
            }
        }), FEEDS[2]);
    }

    /**
     * Query order is tag, ui, ak, pk, and the builder URL-encodes each value; for example, the
     * survey feed gets tag=surveys.
     */
    private String feedUrl(String tag) {
        return Uri.parse(URL).buildUpon()
                .appendQueryParameter("tag", tag)
                .appendQueryParameter("ui", userId)
                .appendQueryParameter("ak", appId)
                .appendQueryParameter("pk", pubId)
                .build().toString();
    }

    /**
     * The currency and its rate, the credit postback URL and its key, read by the rows, the details
     * screens and UpdateCreditsService.
     */
    private void storeSettings(RbResponse rbResponse) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Only values present in the response are written; a missing one keeps what an earlier
        // load stored.
        if (rbResponse.getCv() != null) {
            preferences.putString("tag_cv_key", rbResponse.getCv());
        }
        if (rbResponse.getCv_rate() != null) {
            preferences.putString("tag_cr_key", rbResponse.getCv_rate());
        }
        if (rbResponse.getArpb() != null) {
            preferences.putString("tag_ar_ob_key", rbResponse.getArpb());
        }
        if (rbResponse.getArpb_key() != null) {
            preferences.putString("tag_my_key_key", rbResponse.getArpb_key());
        }
    }
}
