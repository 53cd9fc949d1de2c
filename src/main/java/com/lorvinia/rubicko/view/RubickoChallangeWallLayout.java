/*
 * A LinearLayout that shows the challenge wall: the offers whose showInChallengeWall is true. It
 * also tells a ChallengeWallFinished listener when none of them is still pending. Callers set it
 * up with initialize, regsiterListener and setOfferDescColor, then call load with an OfferWallApi.
 * load checks the network and passes this view as the OfferwallListener, whose callbacks switch
 * between the progress bar, the offer list and the not-found panel. refresh re-checks each held
 * offer against its install state and its usage time from UsageStatsManager, and calls load again
 * when no list is held.
 */
package com.lorvinia.rubicko.view;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.adapter.ChallengeWallAdapter;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.listener.ChallengeWallFinished;
import com.lorvinia.rubicko.listener.OfferwallListener;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.RbOffers;
import com.lorvinia.rubicko.model.Survey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RubickoChallangeWallLayout extends LinearLayout implements OfferwallListener {

    private Context context = null;

    private LinearLayout linearLayoutOffers, linearLayoutNoInternet, linearLayoutOffersNotFound;
    private ProgressBar progressBarOffers = null;
    private RecyclerView recyclerViewOffers = null;
    private OfferWallApi offerWallApi = null;

    private String appId, pubId, userId;
    /**
     * Null until updateOffersToView runs; while it is null or empty, refresh reloads through
     * offerWallApi instead of checking offers.
     */
    private List<Offers> offersList = null;
    private GridLayoutManager lLayout;
    private ChallengeWallAdapter rcAdapter = null;
    private ChallengeWallFinished challengeWallFinished = null;
    private String offerDescColor;


    /**
     * Every constructor routes through init, so the layout is inflated whichever one the framework
     * or a caller uses.
     */
    public RubickoChallangeWallLayout(Context context) {
        super(context);
        init(context);
    }


    public RubickoChallangeWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RubickoChallangeWallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RubickoChallangeWallLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this layout, so rootView is
        // this view and the lookups in initViews find them.
        View rootView = inflater.inflate(R.layout.rubicko_challenge_wall_layout, this, true);
        initViews(rootView);
    }


    private void initViews(View rootView) {

        linearLayoutOffers = (LinearLayout) rootView.findViewById(R.id.linearLayoutOffers);
        linearLayoutNoInternet = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoInternet);
        linearLayoutOffersNotFound= (LinearLayout) rootView.findViewById(R.id.linearLayoutOffersNotFound);

        progressBarOffers = (ProgressBar) rootView.findViewById(R.id.progressBarOffers);
        recyclerViewOffers = (RecyclerView) rootView.findViewById(R.id.recyclerViewOffers);
    }


    public void setOfferDescColor(String offerDescColor) {
        this.offerDescColor = offerDescColor;
    }

    private void onCompleted() {
        progressBarOffers.setVisibility(View.GONE);
        linearLayoutOffers.setVisibility(View.VISIBLE);
        updateOffersAvailableUI(true);
    }
    private void onLoading() {
        progressBarOffers.setVisibility(View.VISIBLE);
        linearLayoutOffers.setVisibility(View.GONE);
    }
    /**
     * The offers container stays visible, and the not-found panel inside it is shown instead of
     * being hidden.
     */
    private void onNoOffersFound() {
        linearLayoutOffers.setVisibility(View.VISIBLE);
        progressBarOffers.setVisibility(View.GONE);
        updateOffersAvailableUI(false);
    }

    private void updateOffersAvailableUI(boolean areOffersAvailable) {
        if(areOffersAvailable) {
            linearLayoutOffersNotFound.setVisibility(GONE);
        } else {
            linearLayoutOffersNotFound.setVisibility(VISIBLE);
        }
    }

    public void initialize(String appid, String pubId, String userId) {
        this.appId = appid;
        this.pubId = pubId;
        this.userId = userId;
    }

    public void regsiterListener(ChallengeWallFinished challengeWallFinished) {
        this.challengeWallFinished = challengeWallFinished;
    }

    /**
     * offerWallApi is kept so refresh can reload later. With no network the no-internet panel is
     * shown and no load is started.
     */
    public void load(OfferWallApi offerWallApi) {
        this.offerWallApi = offerWallApi;

        if (DeviceInfo.isNetworkAvailable(getContext())) {
            linearLayoutNoInternet.setVisibility(GONE);
            linearLayoutOffers.setVisibility(VISIBLE);
            offerWallApi.loadOffers(this);
        } else {
            linearLayoutNoInternet.setVisibility(VISIBLE);
            linearLayoutOffers.setVisibility(GONE);
        }
    }

    @Override
    public void onOffersLoaded(List<Offers> offersList) {
        if (offersList == null || offersList.size() == 0) {
            onNoOffersFound();
        } else {
            // onCompleted hides the not-found panel before filtering. If filtering leaves nothing,
            // onNoOffersFound shows it again.
            onCompleted();
            // Only offers with showInChallengeWall are kept. When none is, the not-found panel
            // shows.
            List<Offers> challengeOffersList = new ArrayList<>();
            for (Offers offers: offersList) {
                if(offers.showInChallengeWall()) {
                    challengeOffersList.add(offers);
                }
            }
            if (challengeOffersList.isEmpty()) {
                onNoOffersFound();
            } else {
                updateOffersToView(challengeOffersList);
            }
        }
    }

    @Override
    public void onRetentionOffersLoaded(List<ArOffers> arOffers) {
    }

    @Override
    public void onSurveyOffersLoaded(List<Survey> mSurveyOffers) {
    }

    @Override
    public void onError(String errorDescription) {
        // Any loading error ends in the not-found panel rather than an error message.
        onNoOffersFound();
    }

    @Override
    public void onOfferLoadingInitiated() {
        // The API reports when loading starts, and the spinner replaces the offers container until
        // a result arrives.
        onLoading();
    }

    @Override
    public void onOfferWallInitFailed(String errorMessage) {
    }

    /**
     * The adapter is built with the current offerDescColor, so setOfferDescColor must be called
     * before offers arrive to take effect. refresh(false) then only checks for completion without
     * pushing the list to the adapter again.
     */
    private void updateOffersToView(List<Offers> offersList) {
        this.offersList = offersList;
        DividerItemDecoration horizontalLine = new DividerItemDecoration(recyclerViewOffers.getContext(), DividerItemDecoration.HORIZONTAL);
        // The HORIZONTAL decoration uses the vertical_divider drawable, while the VERTICAL one
        // keeps its default drawable.
        Drawable verticalDivider = ContextCompat.getDrawable(context, R.drawable.vertical_divider);
        horizontalLine.setDrawable(verticalDivider);

        DividerItemDecoration verticalLine = new DividerItemDecoration(recyclerViewOffers.getContext(), DividerItemDecoration.VERTICAL);

        rcAdapter = new ChallengeWallAdapter(this.context, offersList, offerDescColor);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        recyclerViewOffers.addItemDecoration(horizontalLine);
        recyclerViewOffers.addItemDecoration(verticalLine);
        recyclerViewOffers.setHasFixedSize(true);
        recyclerViewOffers.setLayoutManager(llm);
        recyclerViewOffers.setNestedScrollingEnabled(false);
        recyclerViewOffers.setAdapter(rcAdapter);
        Logger.info("marvin", "Challenge OffersList Size  size :" + offersList.size());
        refresh(false);
    }

    /**
     * Returns true when at least one held offer is pending, meaning its app is not installed and
     * isConditionSatisfied is false. Because isConditionSatisfied is false for any uninstalled
     * app, each uninstalled offer makes the result true. For example, A installed and B not
     * installed gives true and no callback. When all are installed, onChallengeWallCompleted fires
     * and false is returned.
     */
    public boolean refresh(boolean shouldNotifyDataSetChanged) {
        Logger.info("marvin", "refresh ");
        boolean isChallengePending = false;
        if (offersList != null && offersList.size() > 0) {
            List<Offers> updatedOfferList = new ArrayList<>();
            for (Offers offers : offersList) {
                if (!DeviceInfo.isAppInstalled(context, offers.getPackageName())) {
                    if (!isConditionSatisfied(offers)) {
                        isChallengePending = true;
                    }
                }

                if (offers.showInChallengeWall()) {
                    updatedOfferList.add(offers);
                }
            }
            if (shouldNotifyDataSetChanged) {
                // rcAdapter exists here because offersList is only set by updateOffersToView,
                // which creates the adapter.
                rcAdapter.refresh(updatedOfferList);
            }
            Logger.info("marvin", "offersList size :" + offersList.size());
            Logger.info("marvin", "isChallengeCompleted size :" + isChallengePending);
            if (!isChallengePending && challengeWallFinished != null) {
                challengeWallFinished.onChallengeWallCompleted();
            }
        } else {
            // With no offers held, this reloads and returns false without calling the listener.
            load(offerWallApi);
        }
        return isChallengePending;
    }

    /**
     * Offers that are not ArOffers must be RbOffers, because of the cast. An installed offer
     * counts as satisfied when its usage in seconds is from 0 up to the minimum inclusive. For
     * example, with a minimum of 60, usage 45 gives true, 90 gives false, and -1 (no install time)
     * gives false.
     */
    private boolean isConditionSatisfied(Offers offers) {
        boolean isSatified = false;
        int mintUsage = 60;
        if (offers instanceof ArOffers) {
            mintUsage = 60;
        } else {
            mintUsage = ((RbOffers) offers).getMinUsageTime();
        }
        if (DeviceInfo.isAppInstalled(context, offers.getPackageName())) {
            if (getUsageTime(offers.getPackageName()) != -1) {
                if (getUsageTime(offers.getPackageName()) <= mintUsage) {
                    isSatified = true;
                }
            }
        }
        return isSatified;
    }

    // Foreground seconds of the package during the first day after install, -1 when no install time is stored.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private long getUsageTime(String packageName) {
        // Below API 21 or without usage-stats permission the result is 0, which
        // isConditionSatisfied counts as satisfied for an installed app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceInfo.hasUsageStatsPermission(context)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            // The install time is read from AppPreferences under the package name itself. The
            // default 0 means none was stored, and -1 is then returned.
            long timeOfInstall = AppPreferences.getInstance(context).getLong(packageName, 0l);
            Logger.info("marvin", "time of install  : " + timeOfInstall);
            if (timeOfInstall == 0l) {
                return -1;
            }
            // The window runs from the stored install time to 24 * 60 * 60 * 1000 = 86,400,000 ms
            // later, in daily buckets. The first bucket that matches the package is
            // used.
            for (UsageStats usageStats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeOfInstall, timeOfInstall + 24 * 60 * 60 * 1000)) {

                long foregroundMillis = usageStats.getTotalTimeInForeground();
                if (usageStats.getPackageName().equalsIgnoreCase(packageName)) {
                    Logger.info("marvin", " Pack : " + usageStats.getPackageName() + " foreground time : " + usageStats.getTotalTimeInForeground());

                    // The conversion truncates, so 59,999 ms becomes 59 seconds.
                    return TimeUnit.MILLISECONDS.toSeconds(foregroundMillis);
                }

            }
            // Returns 0 when no daily bucket in the window belongs to the package.
            return 0;
        } else {
            return 0;
        }
    }
}
