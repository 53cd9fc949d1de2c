/*
 * Hosts an offer wall screen: it inflates rubicko_layout into this LinearLayout and, once load is
 * given an OfferWallApi, asks that API for offers and reacts through the OfferwallListener
 * callbacks it implements. A loading callback shows the progress bar. The main offer list is
 * sorted by type into seven category lists, and each non-empty list is bound to its own
 * RecyclerView inside a section that is made visible. Retention offers go to a horizontal list and
 * surveys to a two-column grid. The category lists and the views looked up at construction are
 * shared state, reused by every load and retry, and setOfferDescColor must run before load.
 */
package com.lorvinia.rubicko.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.adapter.HorizontalOfferWallAdapter;
import com.lorvinia.rubicko.adapter.OfferWallAdapter;
import com.lorvinia.rubicko.adapter.SurveyAdapter;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.listener.OfferwallListener;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.OffersType;
import com.lorvinia.rubicko.model.RbOffers;
import com.lorvinia.rubicko.model.Survey;

import java.util.ArrayList;
import java.util.List;

/**
 * Each listener callback only toggles visibility or binds adapters on views that already exist, so
 * the same instance can be loaded again through the retry button without rebuilding the view tree.
 */
public class RubickoOfferWallLayout extends LinearLayout implements OfferwallListener {

    private String appId;
    private String pubId;
    private String userId;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewCpi, recyclerViewCpr, recyclerViewCpt, surveyRecyclerView;
    private RecyclerView recyclerViewActualRetentions, recyclerViewNormalRetentions, recyclerViewFillForm, recyclerViewClickViewToEarn;
    private LinearLayout linearLayoutCpi, linearLayoutCpt, linearLayoutCpr, linearLayoutReOpen, linearLayoutNormalRetentions;
    private LinearLayout linearLayoutActualRetentions, linearLayoutClickOffers, linearLayoutFillForm, linearLayoutViewEarn;

    private LinearLayout linearLayoutInstantCreditOffers, linearLayoutUseOffers, linearLayoutFillFormRoot;
    private LinearLayout linearLayoutOffers, linearLayoutSurvey, linearLayoutNoInternet;

    private TextView textViewNoOffersFound, textViewReopenTitle, textViewSurveyTitle, textViewNoInternet;
    private  TextView textViewInstantOffers, textViewUseOffers, textViewFillForm, textViewFillClick;

    /**
     * Kept from the last load call so the retry button can call load again with the same API.
     */
    private OfferWallApi offerWallApi;

    private HorizontalListView horizontalListViewReopenOffers;
    private LinearLayout linearLayoutOffersNotFound;
    private LinearLayout linearLayoutOffersFound;

    private LinearLayout linearLayoutRoot;
    private ScrollView scrollView;
    private Context context;
    private Button buttonRetry;
    /**
     * Color string applied to the section titles in load and passed to the offer and survey
     * adapters; Color.parseColor must accept it, for example "#FF0000", or load throws.
     */
    private String offerDescColor;

    private GridLayoutManager lLayout;

    /**
     * Every constructor ends in initView, so the child views exist whether this layout is created
     * in code or inflated from XML.
     */
    public RubickoOfferWallLayout(Context context) {
        super(context);
        initView(context);
    }

    public RubickoOfferWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RubickoOfferWallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RubickoOfferWallLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with attachToRoot set to true makes the contents of rubicko_layout children of
     * this LinearLayout, and initViews then looks them up in that tree.
     */
    private void initView(Context context) {

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the layout into this view
        View view = inflater.inflate(R.layout.rubicko_layout, this, true);

        //initialise views
        initViews(view);


    }

    /**
     * Only stores the three identifiers; nothing else in this class reads them.
     */
    public void initialize(String appId, String pubId, String userId) {

        this.appId = appId;
        this.pubId = pubId;
        this.userId = userId;

    }

    public void setOfferDescColor(String offerDescColor) {

        this.offerDescColor = offerDescColor;

    }

    /**
     * When the network is down, the offline panel replaces the offer and survey sections and no
     * request is sent; the user can later press retry, which calls this method again. The title
     * colors are applied in both branches, after the request has been started.
     */
    public void load(OfferWallApi offerWallApi) {
        this.offerWallApi = offerWallApi;

        if (DeviceInfo.isNetworkAvailable(getContext())) {
            linearLayoutNoInternet.setVisibility(GONE);
            linearLayoutOffers.setVisibility(VISIBLE);
            linearLayoutSurvey.setVisibility(VISIBLE);
            // The API reports back through this object's callbacks, for example
            // onOfferLoadingInitiated, then onOffersLoaded or onError.
            offerWallApi.loadOffers(this);
        } else{
            linearLayoutNoInternet.setVisibility(VISIBLE);
            linearLayoutOffers.setVisibility(GONE);
            linearLayoutSurvey.setVisibility(GONE);;

        }

        //set desc color
        textViewSurveyTitle.setTextColor(Color.parseColor(offerDescColor));
        // setOfferDescColor has to be called before this point, since the stored string is parsed
        // once for each title.
        textViewInstantOffers.setTextColor(Color.parseColor(offerDescColor));
        textViewUseOffers.setTextColor(Color.parseColor(offerDescColor));
        textViewFillForm.setTextColor(Color.parseColor(offerDescColor));
        textViewFillClick.setTextColor(Color.parseColor(offerDescColor));

    }

    /**
     * A null or empty list counts as no offers. Otherwise onCompleted hides the spinner and the
     * not-found panel before splitOffers rebuilds the category sections.
     */
    @Override
    public void onOffersLoaded(List<Offers> offersList) {
        if (offersList == null || offersList.size() == 0) {
            onNoOffersFound();
        } else {
            onCompleted();
            splitOffers(offersList);
        }
    }

    /**
     * These ArOffers fill only the horizontal re-open strip. ArOffers that arrive through
     * onOffersLoaded are sorted separately in splitOffers.
     */
    @Override
    public void onRetentionOffersLoaded(List<ArOffers> offersList) {
        if (offersList != null && offersList.size() > 0) {
            loadReOpenOffers(offersList);
        } else {
            onReOpenOffersNotAvailable();
        }
    }

    /**
     * The adapter is bound before the survey section is made visible, so it never shows without
     * its list.
     */
    @Override
    public void onSurveyOffersLoaded(List<Survey> surveyOffers) {
        if (surveyOffers != null && surveyOffers.size() > 0) {
            loadSurvey(surveyOffers);
            onSurveyAvailable();
        } else {
            onSurveyNotAvailable();
        }
    }

    /**
     * The message is ignored; an error shows the same no-offers state as an empty result.
     */
    @Override
    public void onError(String message) {
        //notify user;
        onNoOffersFound();
    }

    @Override
    public void onOfferLoadingInitiated() {

        onLoading();

    }

    /**
     * Initialization failure gets the same treatment as an error: the spinner is hidden and the
     * not-found panel is shown.
     */
    @Override
    public void onOfferWallInitFailed(String message) {
        onNoOffersFound();
    }

    /**
     * Looks up every child view by id once; all later callbacks work on these fields. The casts
     * assume the ids in rubicko_layout belong to views of these types.
     */
    private void initViews(View view) {

        textViewUseOffers = (TextView)view.findViewById(R.id.textViewUseOffers);
        recyclerViewActualRetentions = (RecyclerView) view.findViewById(R.id.recyclerViewActualRetentions);
        recyclerViewClickViewToEarn = (RecyclerView) view.findViewById(R.id.recyclerViewClickViewToEarn);
        linearLayoutViewEarn = (LinearLayout)view.findViewById(R.id.linearLayoutViewEarn);
        textViewFillClick = (TextView)view.findViewById(R.id.textViewFillClick);
        linearLayoutClickOffers = (LinearLayout)view.findViewById(R.id.linearLayoutClickOffers);
        recyclerViewFillForm = (RecyclerView) view.findViewById(R.id.recyclerViewFillForm);
        textViewFillForm = (TextView)view.findViewById(R.id.textViewFillForm);
        linearLayoutFillForm = (LinearLayout)view.findViewById(R.id.linearLayoutFillForm);

        linearLayoutFillFormRoot = (LinearLayout)view.findViewById(R.id.linearLayoutFillFormRoot);
        linearLayoutActualRetentions = (LinearLayout)view.findViewById(R.id.linearLayoutActualRetentions);
        recyclerViewNormalRetentions = (RecyclerView) view.findViewById(R.id.recyclerViewNormalRetentions);

        linearLayoutNormalRetentions = (LinearLayout)view.findViewById(R.id.linearLayoutNormalRetentions);
        linearLayoutUseOffers = (LinearLayout)view.findViewById(R.id.linearLayoutUseOffers);
        recyclerViewCpt = (RecyclerView)view.findViewById(R.id.recyclerViewCpt);
        linearLayoutCpt = (LinearLayout)view.findViewById(R.id.linearLayoutCpt);

        recyclerViewCpr = (RecyclerView) view.findViewById(R.id.recyclerViewCpr);
        linearLayoutCpr = (LinearLayout)view.findViewById(R.id.linearLayoutCpr);
        linearLayoutCpi = (LinearLayout)view.findViewById(R.id.linearLayoutCpi);
        linearLayoutInstantCreditOffers = (LinearLayout)view.findViewById(R.id.linearLayoutInstantCreditOffers);
        linearLayoutOffersNotFound = (LinearLayout)view.findViewById(R.id.linearLayoutOffersNotFound);
        linearLayoutOffersFound = (LinearLayout)view.findViewById(R.id.linearLayoutOffersFound);
        textViewInstantOffers = (TextView)view.findViewById(R.id.textViewInstantOffers);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        linearLayoutRoot = (LinearLayout) view.findViewById(R.id.linearLayoutroot);
        linearLayoutOffers = (LinearLayout) view.findViewById(R.id.linearLayoutOffers);
        textViewNoOffersFound = (TextView) view.findViewById(R.id.textViewNoOffersFound);
        recyclerViewCpi = (RecyclerView) view.findViewById(R.id.recyclerViewCpi);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarOffers);
        //re-open offers
        linearLayoutReOpen = (LinearLayout) view.findViewById(R.id.linearLayoutReOpen);
        textViewReopenTitle = (TextView) view.findViewById(R.id.textViewReopenTitle);
        horizontalListViewReopenOffers = (HorizontalListView) view.findViewById(R.id.horizontalListViewReopen);
        linearLayoutSurvey = (LinearLayout) view.findViewById(R.id.linearLayoutSurvey);
        surveyRecyclerView = (RecyclerView) view.findViewById(R.id.surveyRecyclerView);
        textViewSurveyTitle = (TextView) view.findViewById(R.id.textViewSurveyTitle);
        linearLayoutNoInternet = (LinearLayout) view.findViewById(R.id.linearLayoutNoInternet);
        textViewNoInternet = (TextView) view.findViewById(R.id.textViewNoInternet);
        buttonRetry = (Button) view.findViewById(R.id.buttonRetry);
        // Retry repeats the whole load sequence, including the network check, with the API stored
        // by the last load.
        buttonRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                load(offerWallApi);
            }
        });

    }

    /**
     * Shows the offer container and hides the not-found panel, but leaves the individual category
     * sections to updateOffersUi.
     */
    private void onCompleted() {
        progressBar.setVisibility(GONE);
        linearLayoutOffers.setVisibility(VISIBLE);

        updateOffersAvailableUI(true);
    }

    /**
     * The offer container is hidden while the progress bar spins, so the previous result is not
     * shown as the current one.
     */
    private void onLoading() {

        progressBar.setVisibility(VISIBLE);
        linearLayoutOffers.setVisibility(GONE);

    }

    /**
     * The container stays visible here because the not-found panel shown by
     * updateOffersAvailableUI is inside the same view tree.
     */
    private void onNoOffersFound() {
        //update ui
        linearLayoutOffers.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        updateOffersAvailableUI(false);

    }

    private void onReOpenOffersAvailable() {
        linearLayoutReOpen.setVisibility(VISIBLE);
    }

    private void onReOpenOffersNotAvailable() {
        linearLayoutReOpen.setVisibility(GONE);
    }

    private void onSurveyAvailable() {
        linearLayoutSurvey.setVisibility(VISIBLE);
    }

    private void onSurveyNotAvailable() {
        linearLayoutSurvey.setVisibility(GONE);
    }


    /**
     * Binds one category list to its RecyclerView. The type string is matched against the literals
     * below without regard to case, and a string that matches none of them binds nothing. Each
     * call builds a new adapter, a vertical LinearLayoutManager and two new divider decorations,
     * one drawing vertical and one drawing horizontal lines, and adds both decorations to the
     * chosen list.
     */
    private synchronized void loadOffers(List<Offers> offersList, String type) {
        DividerItemDecoration horizontalLine =
                new DividerItemDecoration(recyclerViewCpi.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable verticalDivider = ContextCompat.getDrawable(context, R.drawable.vertical_divider);
        horizontalLine.setDrawable(verticalDivider);

        DividerItemDecoration verticalLine =
                new DividerItemDecoration(recyclerViewCpi.getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        verticalLine.setDrawable(horizontalDivider);

        OfferWallAdapter offerWallAdapter = new OfferWallAdapter(context, offersList, offerDescColor);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // This grid manager is stored in the field but is not attached to any list here; each list
        // gets the linear manager instead.
        lLayout = new GridLayoutManager(context, 4);
        if (type.equalsIgnoreCase("cpi")) {
            recyclerViewCpi.addItemDecoration(horizontalLine);
            recyclerViewCpi.addItemDecoration(verticalLine);
            // Fixed size tells RecyclerView that adapter changes do not resize the list. With
            // nested scrolling off, the list scrolls with the enclosing ScrollView instead of
            // scrolling on its own.
            recyclerViewCpi.setHasFixedSize(true);
            recyclerViewCpi.setLayoutManager(linearLayoutManager);
            recyclerViewCpi.setNestedScrollingEnabled(false);
            recyclerViewCpi.setAdapter(offerWallAdapter);
        } else if (type.equalsIgnoreCase("cpr")) {
            recyclerViewCpr.addItemDecoration(horizontalLine);
            recyclerViewCpr.addItemDecoration(verticalLine);
            recyclerViewCpr.setHasFixedSize(true);
            recyclerViewCpr.setLayoutManager(linearLayoutManager);
            recyclerViewCpr.setNestedScrollingEnabled(false);
            recyclerViewCpr.setAdapter(offerWallAdapter);

        } else if (type.equalsIgnoreCase("cpt")) {
            recyclerViewCpt.addItemDecoration(horizontalLine);
            recyclerViewCpt.addItemDecoration(verticalLine);
            recyclerViewCpt.setHasFixedSize(true);
            recyclerViewCpt.setLayoutManager(linearLayoutManager);
            recyclerViewCpt.setNestedScrollingEnabled(false);
            recyclerViewCpt.setAdapter(offerWallAdapter);

        } else if (type.equalsIgnoreCase("normal_retentions")) {
            recyclerViewNormalRetentions.addItemDecoration(horizontalLine);
            recyclerViewNormalRetentions.addItemDecoration(verticalLine);
            recyclerViewNormalRetentions.setHasFixedSize(true);
            recyclerViewNormalRetentions.setLayoutManager(linearLayoutManager);
            recyclerViewNormalRetentions.setNestedScrollingEnabled(false);
            recyclerViewNormalRetentions.setAdapter(offerWallAdapter);
        } else if (type.equalsIgnoreCase("actual_retentions")) {
            recyclerViewActualRetentions.addItemDecoration(horizontalLine);
            recyclerViewActualRetentions.addItemDecoration(verticalLine);
            recyclerViewActualRetentions.setHasFixedSize(true);
            recyclerViewActualRetentions.setLayoutManager(linearLayoutManager);
            recyclerViewActualRetentions.setNestedScrollingEnabled(false);
            recyclerViewActualRetentions.setAdapter(offerWallAdapter);

        }  else if (type.equalsIgnoreCase("web_action")) {
            recyclerViewFillForm.addItemDecoration(horizontalLine);
            recyclerViewFillForm.addItemDecoration(verticalLine);
            recyclerViewFillForm.setHasFixedSize(true);
            recyclerViewFillForm.setLayoutManager(linearLayoutManager);
            recyclerViewFillForm.setNestedScrollingEnabled(false);
            recyclerViewFillForm.setAdapter(offerWallAdapter);

        } else if (type.equalsIgnoreCase("web_view")) {
            recyclerViewClickViewToEarn.addItemDecoration(horizontalLine);
            recyclerViewClickViewToEarn.addItemDecoration(verticalLine);
            recyclerViewClickViewToEarn.setHasFixedSize(true);
            recyclerViewClickViewToEarn.setLayoutManager(linearLayoutManager);
            recyclerViewClickViewToEarn.setNestedScrollingEnabled(false);
            recyclerViewClickViewToEarn.setAdapter(offerWallAdapter);

        }
    }

    /**
     * Makes the re-open section visible, then hands the whole ArOffers list to a horizontal
     * adapter.
     */
    private void loadReOpenOffers(List<ArOffers> offersList) {

        onReOpenOffersAvailable();
        HorizontalOfferWallAdapter horizontalAdapter = new HorizontalOfferWallAdapter(context, offersList);
        horizontalListViewReopenOffers.setAdapter(horizontalAdapter);
    }

    /**
     * Lays surveys out in two columns. As with the offer lists, nested scrolling is turned off so
     * the grid moves with the page's ScrollView.
     */
    private void loadSurvey(List<Survey> offersList) {

        DividerItemDecoration horizontalLine =
                new DividerItemDecoration(recyclerViewCpi.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable verticalDivider = ContextCompat.getDrawable(context, R.drawable.vertical_divider);
        horizontalLine.setDrawable(verticalDivider);

        DividerItemDecoration verticalLine =
                new DividerItemDecoration(recyclerViewCpi.getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        verticalLine.setDrawable(horizontalDivider);

        GridLayoutManager lLayout = new GridLayoutManager(context, 2);
        surveyRecyclerView.setHasFixedSize(true);
        surveyRecyclerView.setLayoutManager(lLayout);
        surveyRecyclerView.setNestedScrollingEnabled(false);
        SurveyAdapter surveyAdapter = new SurveyAdapter(context, offersList, offerDescColor);
        surveyRecyclerView.setAdapter(surveyAdapter);
        textViewSurveyTitle.setVisibility(VISIBLE);

    }

    /**
     * Runs after splitOffers has filled the category lists. It first hides every section, then
     * shows only those whose list is non-empty. The three sales categories share
     * linearLayoutInstantCreditOffers, and the two retention categories share
     * linearLayoutUseOffers. For example, with one CPI and one CPR offer, the instant-credit group
     * shows the Cpi and Cpr sections, and every other group stays hidden.
     */
    private void updateOffersUi() {
        hideAllViews();
        if (cpiOffers != null && cpiOffers.size() > 0) {
            linearLayoutInstantCreditOffers.setVisibility(VISIBLE);
            linearLayoutCpi.setVisibility(VISIBLE);
            loadOffers(cpiOffers, OffersType.CPI.getValue());
        }

        if (cprOffers != null && cprOffers.size() > 0) {
            linearLayoutInstantCreditOffers.setVisibility(VISIBLE);
            linearLayoutCpr.setVisibility(VISIBLE);
            loadOffers(cprOffers, OffersType.CPR.getValue());
        }

        if (cptOffers != null && cptOffers.size() > 0) {
            linearLayoutInstantCreditOffers.setVisibility(VISIBLE);
            linearLayoutCpt.setVisibility(VISIBLE);
            loadOffers(cptOffers, OffersType.CPT.getValue());
        }

        if (normalRetentions != null && normalRetentions.size() > 0) {
            linearLayoutUseOffers.setVisibility(VISIBLE);
            linearLayoutNormalRetentions.setVisibility(VISIBLE);
            loadOffers(normalRetentions, OffersType.NORMAL_RETENTION.getValue());
        }
        if (actualRetentions != null && actualRetentions.size() > 0) {
            linearLayoutUseOffers.setVisibility(VISIBLE);
            linearLayoutActualRetentions.setVisibility(VISIBLE);
            loadOffers(actualRetentions, OffersType.ACTUAL_RETENTION.getValue());
        }

        if (webActionsOffers != null && webActionsOffers.size() > 0) {
            linearLayoutFillFormRoot.setVisibility(VISIBLE);
            linearLayoutFillForm.setVisibility(VISIBLE);
            loadOffers(webActionsOffers, OffersType.WEB_ACTION.getValue());
        }

        if (clickViewOffers != null && clickViewOffers.size() > 0) {
            linearLayoutClickOffers.setVisibility(VISIBLE);
            linearLayoutViewEarn.setVisibility(VISIBLE);
            loadOffers(clickViewOffers, OffersType.WEB_VIEW.getValue());
        }

    }

    /**
     * Without this reset, a section shown by an earlier load would stay visible after a later load
     * in which that category is empty.
     */
    private void hideAllViews() {
        linearLayoutCpi.setVisibility(GONE);
        linearLayoutCpr.setVisibility(GONE);
        linearLayoutCpt.setVisibility(GONE);
        linearLayoutNormalRetentions.setVisibility(GONE);
        linearLayoutActualRetentions.setVisibility(GONE);
        linearLayoutFillForm.setVisibility(GONE);
        linearLayoutViewEarn.setVisibility(GONE);
        linearLayoutInstantCreditOffers.setVisibility(GONE);
        linearLayoutUseOffers.setVisibility(GONE);
        linearLayoutFillFormRoot.setVisibility(GONE);
        linearLayoutClickOffers.setVisibility(GONE);
    }

    /**
     * Package-visible lists created once and refilled on every splitOffers call, one for each
     * section that updateOffersUi can show.
     */
    List<Offers> cpiOffers = new ArrayList<Offers>();
    List<Offers> cprOffers = new ArrayList<Offers>();
    List<Offers> cptOffers = new ArrayList<Offers>();
    List<Offers> normalRetentions = new ArrayList<Offers>();
    List<Offers> actualRetentions = new ArrayList<Offers>();
    List<Offers> webActionsOffers = new ArrayList<Offers>();
    List<Offers> clickViewOffers = new ArrayList<Offers>();


    /**
     * Clears every category list before sorting, so a repeated load or a retry does not append to
     * the previous result. RbOffers are sorted by their OffersType, and an RbOffers without a type
     * goes into cprOffers. ArOffers of type CPI go into cpiOffers, and those of type CPR go into
     * actualRetentions. Offers of any other class are dropped without a log line. Example: an
     * RbOffers of type CPI, an RbOffers with a null type and an ArOffers of type CPR leave one
     * item each in cpiOffers, cprOffers and actualRetentions.
     */
    private void splitOffers(List<Offers> offersList) {
        cpiOffers.clear();
        cprOffers.clear();
        cptOffers.clear();

        normalRetentions.clear();
        actualRetentions.clear();
        clickViewOffers.clear();
        webActionsOffers.clear();
        for (Offers offers : offersList) {
            if (offers instanceof RbOffers) {
                if (offers.getOffersType() != null) {
                    if (offers.getOffersType().equals(OffersType.CPI)) {
                        cpiOffers.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.CPT)) {
                        cptOffers.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.CPR)) {
                        cprOffers.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.NORMAL_RETENTION)) {
                        normalRetentions.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.ACTUAL_RETENTION)) {
                        actualRetentions.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.WEB_ACTION)) {
                        webActionsOffers.add(offers);
                    } else if (offers.getOffersType().equals(OffersType.WEB_VIEW)) {
                        clickViewOffers.add(offers);
                    } else {
                        // An RbOffers with an unknown non-null type is logged and left out of
                        // every list.
                        Logger.log("jdoe", " does not match to anytype : " + offers.getOfferName());
                    }
                } else {
                    // A missing type falls back to the CPR section, so the offer is still shown as
                    // well as logged.
                    cprOffers.add(offers);
                    Logger.log("jdoe", " does not match to anytype : " + offers.getOfferName());
                }
            } else if (offers instanceof ArOffers) {
                // Unlike the RbOffers branch, an ArOffers without a type is only logged.
                if (OffersType.CPI.equals(offers.getOffersType())) {
                    cpiOffers.add(offers);
                } else if (OffersType.CPR.equals(offers.getOffersType())) {
                    // An ArOffers marked CPR is listed with the actual retentions, not the CPR
                    // offers.
                    actualRetentions.add(offers);
                } else {
                    Logger.log("jdoe", " does not match to anytype : " + offers.getOfferName());
                }
            }
        }
        //update offers ui
        updateOffersUi();
    }

    /**
     * Only the not-found panel changes here; the offer container and the progress bar are set by
     * the callers.
     */
    private void updateOffersAvailableUI(boolean isOffersAvailable) {
        if (isOffersAvailable) {
            linearLayoutOffersNotFound.setVisibility(GONE);
        } else {
            linearLayoutOffersNotFound.setVisibility(VISIBLE);
        }
    }

}
