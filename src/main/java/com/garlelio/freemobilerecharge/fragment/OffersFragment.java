/*
 * Android support-library fragment for the offers tab, which lists reward networks and the user's
 * pending install claims. On view creation it reads the cached user profile and its offerwall
 * settings from MyApplication. It then builds three 3-column grids (video networks, offerwall
 * networks, pending claims) and embeds an OfferWallApi view into rootLayout. After that it starts
 * IronSource, loads a Google rewarded video, requests Fyber video and offerwall intents, and posts
 * a Volley request for pending claims; setUserVisibleHint repeats that sequence when the tab
 * becomes visible again. Grid taps come back through onVideoOfferClicked and onOfferwallClicked,
 * which pick a network by label name, while a Google reward triggers a credit request to the
 * server.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.activity.UpgradetoearnActivity;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.adapter.AppListAdapter;
import com.garlelio.freemobilerecharge.adapter.OfferGridAdapter;
import com.garlelio.freemobilerecharge.adapter.OfferListAdapter;
import com.garlelio.freemobilerecharge.data.IndexedLabel;
import com.garlelio.freemobilerecharge.listener.OfferClickListener;
import com.garlelio.freemobilerecharge.listener.VideoOfferListener;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.OfferData;
import com.garlelio.freemobilerecharge.model.PendingClaim;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.request.InstallRequest;
import com.garlelio.freemobilerecharge.model.request.PendingClaimsRequest;
import com.garlelio.freemobilerecharge.model.request.ProfileRequest;
import com.garlelio.freemobilerecharge.model.response.BaseResponse;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.util.AppState;
import com.garlelio.freemobilerecharge.util.PlaybackAction;
import com.garlelio.freemobilerecharge.view.ObservableScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

public class OffersFragment extends Fragment implements View.OnClickListener, VideoOfferListener, OfferClickListener {

    /**
     * Reports whether a package is installed by asking PackageManager for its ApplicationInfo; the
     * lookup throws NameNotFoundException for an unknown package, which is mapped to false. Used
     * to drop pending claims whose app is no longer on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    private ObservableScrollView scrollView;
    private RecyclerView offerwallView;
    private RecyclerView videoOffersView;
    private RecyclerView pendingClaimsView;
    /**
     * Labels shown in the video grid, filled in setupViews; onVideoOfferClicked indexes this list
     * with the tapped adapter position, so its order must match what the adapter displays.
     */
    List<IndexedLabel> videoOffers;
    /**
     * Same role as videoOffers for the offerwall grid and onOfferwallClicked.
     */
    List<IndexedLabel> offerwallOffers;
    public List<Object> items = new ArrayList<Object>();
    List<Object> frag_items = null;
    /**
     * Launch intent delivered by the Fyber video request callback, or null when no ad is available
     * or the request failed; showFyberVideoOffer starts it only when non-null.
     */
    Intent fyberVideoIntent;
    /**
     * Fyber offerwall intent with the same null convention, set by requestFyberOfferwall and read
     * by showFyberOfferwall.
     */
    Intent fyberOfferwallIntent;

    private GridLayoutManager offerwallLayoutManager;
    private GridLayoutManager videoLayoutManager;
    private GridLayoutManager pendingLayoutManager;
    /**
     * Claims returned by the server, trimmed to apps still installed before being handed to the
     * pending-claims adapter.
     */
    private List<PendingClaim> pendingClaims;

    private LinearLayout rootLayout;
    private LinearLayout upgradeLayout = null;
    private TextView upgradeEarnText;
    /**
     * Request queue wrapper created in onViewCreated; both server requests in this fragment go
     * through its addToQueue with a tag.
     */
    private RequestManager requestManager = null;

    /**
     * Replaced by a freshly built request object on every loadPendingClaims call, so the value
     * taken from the install tracker does not survive that call.
     */
    private PendingClaimsRequest claimsRequest = null;
    private InstallRequest claimStatus = null;
    /**
     * AppConfig instance whose encode is applied to request tags and values, and whose decode
     * turns the stored API URL into the credit endpoint.
     */
    private AppConfig encoder = null;
    /**
     * Cached profile from MyApplication; supplies the user id, the offerwall settings and the app
     * settings holding the credit URL. Most methods dereference it without a null check, so it
     * must already be loaded when the view is created.
     */
    private UserDataResponse userSession = null;
    private AppPreferences prefs = null;
    /**
     * Minimum gap between Google rewarded videos: 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour,
     * compared against the time stored under key_google_video.
     */
    private long videoCooldownMillis = 1 * 60 * 60 * 1000;

    /**
     * Google rewarded video instance created in loadRewardedVideo and used by onVideoOfferClicked
     * and onDestroy.
     */
    private RewardedVideoAd rewardedVideoAd = null;


    /**
     * onResume and onPause forward the host activity's lifecycle to the IronSource SDK.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the rewarded video instance obtained in loadRewardedVideo.
        rewardedVideoAd.destroy(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (AppState.selectedTab == 1) {
                userSession = MyApplication.getInstance().getUserProfile();
                claimsRequest = MyApplication.getInstance().getInstallTracker();
                pendingClaims = new ArrayList<>();
                offers = new ArrayList<>();
                // Replaces the list with the profile's offerwall settings; setupViews reads this
                // field to decide which networks appear.
                offers = userSession.getOfferwallSettings();
                setupOfferWall();
                initIronSource();
                loadRewardedVideo();
                requestFyberVideoOffers();
                initIronSourceAlt();
                requestFyberOfferwall();
                loadPendingClaims();
            }
        }
    }

    public OffersFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        encoder = new AppConfig();
        requestManager = new RequestManager(getActivity());
        userSession = MyApplication.getInstance().getUserProfile();
        claimsRequest = MyApplication.getInstance().getInstallTracker();
        encoder = new AppConfig();
        prefs = AppPreferences.getInstance(getActivity());
        // Marks this tab as selected so later setUserVisibleHint calls take the reload branch.
        AppState.selectedTab = 1;
        pendingClaims = new ArrayList<>();
        offers = new ArrayList<>();
        offers = userSession.getOfferwallSettings();

        setupViews(view);
        setupOfferWall();
        initIronSource();
        loadRewardedVideo();
        requestFyberVideoOffers();
        initIronSourceAlt();
        requestFyberOfferwall();
        loadPendingClaims();
    }

    /**
     * Posts the user's id to the getpendingclaims endpoint and fills the pending-claims grid with
     * the returned claims whose package is still installed. The body is a PendingClaimsRequest
     * serialised with Gson and converted to a JSONObject; if that conversion fails, a toast shows
     * the error and nothing is sent. Any other exception while building the request, such as a
     * session without a user, is caught and shown as a long toast.
     */
    private void loadPendingClaims() {

        getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        try {

            new ApiRequest();
            claimsRequest = new PendingClaimsRequest();
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userSession.getUser().getUserId());
            claimsRequest.setUser(userInfo);
            // The tag is passed through AppConfig.encode, while the error code is sent as the
            // plain string "3".
            claimsRequest.setTag(encoder.encode("getpendingclaims"));
            claimsRequest.setErrorCode("3");

            String requestJson = new Gson().toJson(claimsRequest);
            Logger.debug("offersfrag", "getpendingclaims request : " + requestJson);

            JSONObject requestObject = null;
            try {
                requestObject = new JSONObject(requestJson);
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "error  " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Logger.debug("offersfrag", "JSONException : " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            // Queued through RequestManager under the "referrerdetails" tag; Volley delivers both
            // listeners on the main thread, so the adapter can be set directly from the response.
            if (requestObject != null) {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://rechargeapi.example/freerechargeapi/apiv1/index.php/claim/getpendingclaims", requestObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                Logger.debug("offersfrag", "getpendingclaims response : " + response.toString());
                                Type type = new TypeToken<PendingClaimsRequest>() {
                                }.getType();

                                // The response body is parsed back into the same request class,
                                // whose pending-claims list carries the server's claims.
                                PendingClaimsRequest pendingClaimsRequest = new Gson().fromJson(response.toString(), type);

                                // The field is overwritten before the null check, so a response
                                // without claims leaves pendingClaims null and the grid keeps its
                                // previous adapter.
                                pendingClaims = pendingClaimsRequest.getPendingClaims();
                                if (pendingClaimsRequest.getPendingClaims() != null) {
                                    // An empty list leaves the grid as it was and only logs.
                                    if(pendingClaims.size()!=0) {
                                        try {
                                            // iterate over a copy, since uninstalled apps are removed from pendingClaims
                                            for (final PendingClaim s : new ArrayList<PendingClaim>(pendingClaimsRequest.getPendingClaims())) {
                                            Logger.debug("hiestring", s.getPackageName());
                                            // Claims whose package is not installed are removed
                                            // from pendingClaims; for example, with claims for
                                            // packages A, B and C where only B is missing, the
                                            // field ends as A, C and the grid shows two cells.
                                            if (isAppInstalled(getActivity(), s.getPackageName())) {
                                                    Logger.debug("checkvalue", "true");
                                                } else {
                                                pendingClaims.remove(s);
                                                Logger.debug("checkvalue", "false");
                                            }
                                            // A new AppListAdapter is set after each claim is
                                            // checked, so the adapter attached after the last pass
                                            // shows the fully filtered list.
                                            pendingClaimsView.setAdapter(new AppListAdapter(getActivity(), pendingClaims));
                                        }
                                    }catch ( Exception e){
                                            e.printStackTrace();
                                        }


                                    }
                                        else {
                                            Logger.debug("checkvalue", "You don't have any data to show");
                                  }

                                }

                        } else {
                                // A null response body gets the same generic toast as a parse
                                // failure or a network error.
                                Toast.makeText(getActivity(), "Sorry," + "Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();

                        }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Sorry," + "Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                        }

                 }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is skipped once the fragment is detached, since getActivity()
                        // is then null.
                        if (getActivity() != null) {
                            Logger.debug("offersfrag", "getpendingclaims error : " + error.getLocalizedMessage());
                            Toast.makeText(getActivity(), "Sorry," + "Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                requestManager.addToQueue(jsonObjectRequest, "referrerdetails");
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            Logger.debug("offersfrag", "Exception e : " + e.getLocalizedMessage());
       }
    }

    /**
     * Binds the banner ad, the pending-claims grid, the upgrade link and the scroll view, then
     * turns the profile's offerwall settings into the label lists behind the video and offerwall
     * grids. All three grids use a 3-column GridLayoutManager with nested scrolling off, so they
     * scroll with the enclosing ObservableScrollView instead of on their own.
     */
    private void setupViews(View rootView) {
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        pendingClaimsView=(RecyclerView)rootView.findViewById(R.id.pendingcliamsview);

        //Add decoration for dividers between list items
        DividerItemDecoration columnDivider = new DividerItemDecoration(pendingClaimsView.getContext(), DividerItemDecoration.HORIZONTAL);
        // The divider between columns uses the vertical_divider drawable; the divider between rows
        // below uses horizontal_divider.
        columnDivider.setDrawable(ContextCompat.getDrawable(getActivity() , R.drawable.vertical_divider));
        pendingClaimsView.addItemDecoration(columnDivider);
        //Add decoration for dividers between list items
        DividerItemDecoration rowDivider = new DividerItemDecoration(pendingClaimsView.getContext(), DividerItemDecoration.VERTICAL);
        rowDivider.setDrawable(ContextCompat.getDrawable(getActivity() , R.drawable.horizontal_divider));
        pendingClaimsView.addItemDecoration(rowDivider);

        pendingLayoutManager = new GridLayoutManager(getActivity(), 3);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the view's own
        // size, letting it skip a full relayout on updates.
        pendingClaimsView.setHasFixedSize(true);
        pendingClaimsView.setLayoutManager(pendingLayoutManager);
        pendingClaimsView.setNestedScrollingEnabled(false);
        upgradeLayout = (LinearLayout) rootView.findViewById(R.id.upgradeToPremium);
        upgradeEarnText = (TextView) rootView.findViewById(R.id.upgradeToPremium_earn);
        upgradeEarnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UpgradetoearnActivity when the earn text inside the upgrade layout is
                // tapped.
                startActivity(new Intent(getActivity(), UpgradetoearnActivity.class));
            }
        });
        scrollView = (ObservableScrollView)rootView.findViewById(R.id.scrollview);
        // The fragment itself is registered to receive the scroll view's callbacks.
        scrollView.setScrollViewCallbacks(this);

        videoOffers = new ArrayList<>();
        offerwallOffers = new ArrayList<>();

        videoOffersView = (RecyclerView) rootView.findViewById(R.id.videooffersRecyclerView);
        offerwallView = (RecyclerView) rootView.findViewById(R.id.offerwallRecyclerView);

        // Each setting adds a label only when its status is "1" and its type and network match
        // case-insensitively; video labels come from IronSource, Google and Fyber, offerwall
        // labels from IronSource and Fyber, in the order the settings list gives them. For
        // example, settings [video/1/Google, offerwall/1/Fyber, video/0/IronSource] give
        // videoOffers [Google] and offerwallOffers [Fyber].
        if (offers != null) {
            for (OfferData s : offers) {
                Logger.debug("jordan",s.getNetwork()+"\t"+s.getStatus()+"\n"+s.getType());
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equals("1") && s.getNetwork().equalsIgnoreCase("Appnext")) {
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Vungle")) {
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("IronSource")) {
                    videoOffers.add(new IndexedLabel(R.drawable.icon_ironsource, "IronSource"));
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Tapjoy")) {
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Google")) {
                    videoOffers.add(new IndexedLabel(R.drawable.ic_google_icon, "Google"));
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Adcolony")) {
                }
                if (s.getType().equalsIgnoreCase("video") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Fyber")) {
                    videoOffers.add(new IndexedLabel(R.drawable.ic_fyber, "Fyber"));
                }
                if (s.getType().equalsIgnoreCase("offerwall") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Tapjoy")) {
                  }
                if (s.getType().equalsIgnoreCase("offerwall") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("IronSource")) {
                    offerwallOffers.add(new IndexedLabel(R.drawable.icon_ironsource, "IronSource"));
                }
                if (s.getType().equalsIgnoreCase("offerwall") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Superrewards")) {
                }
                if (s.getType().equalsIgnoreCase("offerwall") && s.getStatus().equalsIgnoreCase("1") && s.getNetwork().equalsIgnoreCase("Fyber")) {
                    offerwallOffers.add(new IndexedLabel(R.drawable.ic_fyber, "Fyber"));
                }
                }
        }

        //Add decoration for dividers between list items
        DividerItemDecoration videoColumnDivider = new DividerItemDecoration(videoOffersView.getContext(), DividerItemDecoration.HORIZONTAL);
        videoColumnDivider.setDrawable(ContextCompat.getDrawable(getActivity() , R.drawable.vertical_divider));

        //Add decoration for dividers between list items
        DividerItemDecoration videoRowDivider = new DividerItemDecoration(videoOffersView.getContext(), DividerItemDecoration.VERTICAL);
        videoRowDivider.setDrawable(ContextCompat.getDrawable(getActivity() , R.drawable.horizontal_divider));
        // The video grid, and the offerwall grid below, are given the same divider objects that
        // were created for the pending-claims grid.
        videoOffersView.addItemDecoration(columnDivider);
        videoOffersView.addItemDecoration(rowDivider);

        videoLayoutManager = new GridLayoutManager(getActivity(), 3);
        videoOffersView.setHasFixedSize(true);
        videoOffersView.setLayoutManager(videoLayoutManager);
        videoOffersView.setNestedScrollingEnabled(false);
        // The fragment is passed as the click listener, so a tap on a cell comes back to
        // onVideoOfferClicked with that cell's position.
        OfferGridAdapter adapter = new OfferGridAdapter(getActivity(), videoOffers, this);
        videoOffersView.setAdapter(adapter);

        offerwallView.addItemDecoration(columnDivider);
        offerwallView.addItemDecoration(rowDivider);
        offerwallLayoutManager = new GridLayoutManager(getActivity(), 3);
        offerwallView.setHasFixedSize(true);
        offerwallView.setLayoutManager(offerwallLayoutManager);
        offerwallView.setNestedScrollingEnabled(false);
        // Offerwall taps reach onOfferwallClicked the same way.
        OfferListAdapter offerListAdapter = new OfferListAdapter(getActivity(), offerwallOffers, this);
        offerwallView.setAdapter(offerListAdapter);
    }

    /**
     * Embeds the OfferWallApi view into rootLayout after initialising the shared instance with the
     * user id and the app and publisher ids from string resources. rootLayout is cleared first, so
     * repeated calls from setUserVisibleHint replace the view instead of stacking another copy.
     */
    private void setupOfferWall() {

        rootLayout.removeAllViews();
        String appId = getString(R.string.rubickco_wall_appId);
        String pubId = getString(R.string.rubickco_wall_pubId);
        String userId = userSession.getUser().getUserId();
        OfferWallApi offerWallApi = OfferWallApi.getInstance(getActivity());
        offerWallApi.init(userId, appId, pubId);
        offerWallApi.setOfferDescThemeColor("#132835");
          rootLayout.addView(offerWallApi.getOfferwallView());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(PlaybackAction scrollState) {
        if (scrollState == PlaybackAction.UP) {

        } else if (scrollState == PlaybackAction.DOWN) {

        }
    }

    @Override
    public void onVideoOfferClicked(int position) {
        if (videoOffers.get(position).getName().equals("IronSource")) {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo("DefaultRewardedVideo");
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_vedio_error), Toast.LENGTH_SHORT).show();
            }
        }
        // A Google video plays only if it has loaded and more than an hour has passed since the
        // last reward. For example, a reward stored at 10:00 makes a tap at 10:30 give a gap of
        // 1,800,000 ms, not above 3,600,000, so the toast appears. With no stored time, the
        // default 0 makes the gap large enough for the first video.
        if (videoOffers.get(position).getName().equals("Google")) {
            if (rewardedVideoAd.isLoaded()) {
                long lastShown = prefs.getLong("key_google_video", 0L);

                if (System.currentTimeMillis() - lastShown > videoCooldownMillis) {
                    rewardedVideoAd.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_vedio_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_vedio_error), Toast.LENGTH_SHORT).show();
            }
        }
        if (videoOffers.get(position).getName().equals("Appnext")) {

        }
        if (videoOffers.get(position).getName().equals("Vungle")) {

        }
        if (videoOffers.get(position).getName().equals("Tapjoy")) {

        }
        if (videoOffers.get(position).getName().equals("AdColony")) {

        }
        if (videoOffers.get(position).getName().equals("Fyber")) {
            showFyberVideoOffer();
        }

    }

    @Override
    public void onOfferwallClicked(int position) {
        if (offerwallOffers.get(position).getName().equals("Tapjoy")) {
        }
        if (offerwallOffers.get(position).getName().equals("IronSource")) {

            IronSource.showOfferwall("DefaultOfferWall");

        }
        if (offerwallOffers.get(position).getName().equals("Superrewards")) {
        }
        if (offerwallOffers.get(position).getName().equals("Fyber")) {
            showFyberOfferwall();
        }

    }

    /**
     * Sets the IronSource user id from the session before calling init with the app key from
     * resources; a profile without a user throws here.
     */
    private void initIronSource() {
        String appKey = getResources().getString(R.string.super_sonic_app_key);
        IronSource.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());
        IronSource.init(getActivity(), appKey);
    }

    /**
     * Makes the same user id and init calls as initIronSource; both run in each load sequence.
     */
    private void initIronSourceAlt() {
        String appKey = getResources().getString(R.string.super_sonic_app_key);
        IronSource.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());
        IronSource.init(getActivity(), appKey);
    }

    /**
     * Obtains the Google rewarded video instance, attaches a listener and starts loading the ad
     * unit named in resources. Most callbacks only log. onRewarded stores the current time under
     * key_google_video, which starts the one-hour cooldown checked in onVideoOfferClicked, and
     * then credits the reward amount to the user.
     */
    private void loadRewardedVideo() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.debug("jordan", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug("jordan", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug("jordan", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug("jordan", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.debug("jordan", "onRewarded reward type : " + rewardItem.getType());
                Logger.debug("jordan", "onRewarded reward coins : " + rewardItem.getAmount());
                // The timestamp is saved before the credit request, so the cooldown applies even
                // if crediting fails.
                prefs.putLong("key_google_video", System.currentTimeMillis());
                creditUser(String.valueOf(rewardItem.getAmount()));
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug("jordan", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.debug("jordan", "onRewardedVideoAdFailedToLoad :" + errorCode);
            }
        });
        rewardedVideoAd.loadAd(getString(R.string.google_reward_video_id), new AdRequest.Builder().build());
    }

    List<OfferData> offers;

    /**
     * Sends a credit request for the given coin amount to the API URL held, encoded, in the first
     * app-settings entry; nothing is sent when the session or its app settings are missing or
     * empty. Points, network name, error code and tag go through AppConfig.encode before Gson
     * serialisation. Any exception, including a malformed JSON body, is only logged.
     */
    private void creditUser(String coins) {

        try {
            if (userSession != null && userSession.getAppSettings() != null && userSession.getAppSettings().size() > 0) {

                String url = encoder.decode(userSession.getAppSettings().get(0).getApiUrl());
                ProfileRequest profileRequest = new ProfileRequest();
                profileRequest.setUser(userSession.getUser());
                profileRequest.setPoints(encoder.encode(coins));
                profileRequest.setName(encoder.encode("google"));
                profileRequest.setErrorCode(encoder.encode("2"));
                profileRequest.setTag(encoder.encode("ggcredits"));
                String requestJson = new Gson().toJson(profileRequest);

                Logger.debug("jordan", " credit user request : " + requestJson);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(requestJson), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        logCreditResponse(response);
                    }

                    // Logs the reply and parses it into BaseResponse.
                    private void logCreditResponse(JSONObject response) {
                        if (response != null) {
                            Logger.debug("jordan", " credit user response : " + response);
                            BaseResponse referralResponse = new Gson().fromJson(response.toString(), BaseResponse.class);
                            if (referralResponse.getStatus().equalsIgnoreCase("0")) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("jordan", " credit user error : " + error.getLocalizedMessage());
                    }
                });

                requestManager.addToQueue(jsonObjectRequest, "ggcredits");

            }
        } catch (Exception e) {
            Logger.debug("jorda", "credituser exception : " + e.getLocalizedMessage());
        }
    }
    /**
     * Asks Fyber for a rewarded video and caches the intent it returns in fyberVideoIntent for
     * showFyberVideoOffer, with notifyUserOnCompletion set to false. The callback nulls the field
     * when no ad is available or the request errors, so an intent from an earlier request is not
     * reused.
     */
    private void requestFyberVideoOffers() {

        boolean h_videos = false;
        com.fyber.requesters.RewardedVideoRequester.create(
                new com.fyber.requesters.RequestCallback() {

                    @Override
                    public void onAdAvailable(Intent offers) {

                        fyberVideoIntent = offers;
                        Log.d("offersfrag", "Offers are available");
                    }

                    @Override
                    public void onAdNotAvailable(com.fyber.ads.AdFormat ad) {

                        fyberVideoIntent = null;
                        Log.d("offersfrag", "No ad available");
                    }

                    @Override
                    public void onRequestError(com.fyber.requesters.RequestError error) {

                        fyberVideoIntent = null;
                        Log.d("offersfrag", "Something went wrong with the request: " + error.getDescription());
                    }
                }

        ).notifyUserOnCompletion(h_videos)
                .request(getActivity());

    }

    /**
     * Same pattern for the Fyber offerwall, storing the result in fyberOfferwallIntent.
     */
    private void requestFyberOfferwall() {
        com.fyber.requesters.OfferWallRequester.create(
                new com.fyber.requesters.RequestCallback() {

                    @Override
                    public void onAdAvailable(Intent offers) {

                        fyberOfferwallIntent = offers;
                        Log.d("offersfrag", "Offers are available");
                    }

                    @Override
                    public void onAdNotAvailable(com.fyber.ads.AdFormat ad) {

                        fyberOfferwallIntent = null;
                        Log.d("offersfrag", "No ad available");
                    }

                    @Override
                    public void onRequestError(com.fyber.requesters.RequestError error) {

                        fyberOfferwallIntent = null;
                        Log.d("offersfrag", "Something went wrong with the request: " + error.getDescription());
                    }
                }

        ).request(getActivity());
    }

    /**
     * Starts the cached Fyber video intent. Until the request callback has delivered one, or after
     * it has reported no ad, the user gets a no-ads toast instead.
     */
    private void showFyberVideoOffer() {
        if ( fyberVideoIntent != null) {
            startActivity( fyberVideoIntent);
        } else {
                Toast.makeText(getActivity(), getString(R.string.no_ads_error), Toast.LENGTH_SHORT).show();
           }
    }

    /**
     * Offerwall counterpart of showFyberVideoOffer, using fyberOfferwallIntent.
     */
    private void showFyberOfferwall() {
        if (fyberOfferwallIntent != null) {
            startActivity(fyberOfferwallIntent);
        } else {
                Toast.makeText(getActivity(), getString(R.string.no_ads_error), Toast.LENGTH_SHORT).show();
        }
    }

}
