/*
 * Lists per-level referral data for the current user and, when a row is tapped, opens the child
 * list for that level. After an ad banner is loaded and the views are bound, loadCommissions posts
 * the user id, version "1" and the "childdetails" API key through a RequestManager tagged
 * "childdetails", and a successful answer feeds a LevelCommissionAdapter. The adapter is given
 * this fragment as its CommissionListener, so onLevelClicked receives a row index. It checks that
 * row against the fetched list, then replaces the content area with a ChildPerLevelFragment for
 * that level. Retry repeats the load, and onDestroyView cancels pending requests under the same
 * tag.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.adapter.LevelCommissionAdapter;
import com.garlelio.freemobilerecharge.listener.CommissionListener;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.Level;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.LevelsResponse;
import com.garlelio.freemobilerecharge.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommissionFragment extends Fragment implements CommissionListener {

    private RecyclerView recyclerView;
    /**
     * onLevelClicked indexes this list by row, which works because the adapter is built from this
     * same list.
     */
    private List<Level> commissions;
    private RequestManager requestManager = null;
    private ProgressBar progressBar;
    private AppConfig apiConfig;
    private LinearLayout noInternetLayout;
    private LinearLayout topLayout;
    private LinearLayout textDisplay;
    private Button retryButton;
    private AppPreferences preferences = null;
    private RelativeLayout recyclerContainer;

    public CommissionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_flipcommision, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because it sets every view field and the RequestManager that
        // loadCommissions and onDestroyView use.
        bindViews(view);
        loadCommissions();
        setupRetryButton();

        // Logged each time the view is created, so coming back to this screen is counted again.
        FlurryAgent.logEvent("event_commission_screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still queued would reach a view that is gone, and a fragment that may be detached.
        requestManager.cancelRequests("childdetails");
    }

    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCommissions();
            }
        });
    }

    private void bindViews(View view) {

        // The Mobile Ads SDK is initialized with the app id from resources before the banner's
        // first request; this happens on every bind.
        MobileAds.initialize(FacebookSdk.getApplicationContext(), getString(R.string.admob_app_id));
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads on its own and does not wait for the commission request.
        mAdView.loadAd(adRequest);

        commissions = new ArrayList<>();
        apiConfig = new AppConfig();
        preferences = AppPreferences.getInstance(FacebookSdk.getApplicationContext());
        requestManager = new RequestManager(FacebookSdk.getApplicationContext());

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.LayoutNoInternet);
        topLayout = (LinearLayout) view.findViewById(R.id.lineartop);
        textDisplay = (LinearLayout) view.findViewById(R.id.textdisplay);
        recyclerContainer = (RelativeLayout)view.findViewById(R.id.recycler);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_commision);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * With no network, shows the no-internet layout and hides both the text block and the list;
     * otherwise shows them and posts the request. Each call, whether first or from retry, queues a
     * new request and may build a new adapter.
     */
    private void loadCommissions() {

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.VISIBLE);
            textDisplay.setVisibility(View.GONE);
            recyclerContainer.setVisibility(View.GONE);
            // Both branches set the top colour, so a retry after reconnecting brings back white.
            topLayout.setBackgroundColor(getResources().getColor(com.lorvinia.rubicko.R.color.milky_white));
        }else {
            noInternetLayout.setVisibility(View.GONE);
            textDisplay.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));
            try {

                ApiRequest requestBean = new ApiRequest(getActivity());
                // The body carries version "1" and the "childdetails" key; unlike the per-level
                // request it sends no level or page.
                requestBean.setVersion(String.valueOf(1));
                requestBean.setApiKey(apiConfig.getApiKey("childdetails"));

                UserInfo requestUserInfo = new UserInfo();
                // Throws when no user profile is loaded; the outer catch then shows the generic
                // message and nothing is queued.
                requestUserInfo.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());

                requestBean.setUser(requestUserInfo);
                Gson gson = new Gson();
                String jsonInString = gson.toJson(requestBean);

                Logger.debug("jdoe", " requestCommision request : " + jsonInString);

                JSONObject postParamObject = null;
                try {
                    postParamObject = new JSONObject(jsonInString);
                } catch (JSONException e) {
                    // If the JSON string cannot be parsed again, the error text is shown,
                    // postParamObject stays null, and no request is queued.
                    Toast.makeText(getActivity(), "error  "+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                if (postParamObject != null) {
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/freerechargeapi/apiv1/index.php/refer/childdetailswithearning", postParamObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.debug("jdoe", " requestCommision response : " + response.toString());
                            progressBar.setVisibility(View.GONE);
                            try {

                                if (response != null) {
                                    // Gson maps the response fields onto LevelsResponse; a status
                                    // of "0", compared ignoring case, means success.
                                    LevelsResponse levelsResponse = new Gson().fromJson(response.toString(),LevelsResponse.class);
                                    if (levelsResponse.getStatus().equalsIgnoreCase("0")) {
                                        commissions.clear();
                                        // The new list replaces the field, so later row taps index
                                        // the same list the new adapter shows.
                                        commissions = levelsResponse.getLevels();
                                        if (commissions.size() != 0)
                                        {
                                            // The fragment is passed as the listener, which is how
                                            // row taps reach onLevelClicked.
                                            recyclerView.setAdapter(new LevelCommissionAdapter(getActivity(), commissions,CommissionFragment.this));
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.no_data_error), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if(levelsResponse != null) {
                                        // Any status other than "0" shows the message the server
                                        // sent.
                                        Toast.makeText(getActivity(), levelsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Catches errors in the shape of the answer, e.g. a missing levels
                                // list that makes size() throw.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Any Volley failure, whether network, timeout or HTTP error, shows
                            // the generic message and hides the bar.
                            Logger.debug("jdoe", " requestCommision error : " + error.getLocalizedMessage());
                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    // The same tag is used for the API key and for the cancel in onDestroyView;
                    // the bar appears only once something has been queued.
                    requestManager.addToQueue(jsonRequest,"childdetails");
                    progressBar.setVisibility(View.VISIBLE);

                }
            } catch (Exception e2) {
                Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * level is a 0-based row index into commissions. For example, tapping row 2 with referrals
     * opens ChildPerLevelFragment with "level" set to "3", which titles itself "Level 3" and
     * requests "l3".
     */
    @Override
    public void onLevelClicked(int level) {
        // A detached fragment has no activity to host the toast or the transaction, so the tap is
        // ignored.
        if (getActivity() != null) {

            // The count is compared as text, so only an exact "0" counts as none; the toast then
            // names the 1-based level, e.g. row 0 gives 1.
            if (commissions.get(level).getReferralCount().equals("0"))
                Toast.makeText(getActivity(), getString(R.string.not_referral) + String.valueOf(level + 1), Toast.LENGTH_SHORT).show();
            else {
                Fragment fragment = new ChildPerLevelFragment();
                Bundle args = new Bundle();
                args.putString("level", String.valueOf(level + 1));
                if (fragment != null) {
                    if (args != null) {
                        fragment.setArguments(args);
                    }
                    // Replaces whatever is in frameLayoutContent, this fragment included, and tags
                    // the new one "childperlevelfragment".
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayoutContent, fragment, "childperlevelfragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                }
            }
        }
    }
}
