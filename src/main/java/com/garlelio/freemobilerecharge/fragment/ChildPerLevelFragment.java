/*
 * Shows the users referred at one referral level, fetched from the backend for the current user's
 * id. The level arrives as the "level" argument, goes into the title, and goes into a POST body
 * that Gson builds from an ApiRequest; Volley sends it through a RequestManager under the
 * "childperlevel" tag. The children list in the answer feeds a ChildPerLevelAdapter on a vertical
 * RecyclerView with dividers. onViewCreated binds the views and the RequestManager before the
 * first load, the retry button repeats the load, and onDestroyView cancels whatever is still
 * queued under the same tag.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.lorvinia.util.Logger;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.adapter.ChildPerLevelAdapter;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.ChildrenResponse;
import com.garlelio.freemobilerecharge.util.NetworkUtils;
import com.garlelio.freemobilerecharge.view.FlipTextViewBold;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChildPerLevelFragment extends Fragment {

    private RecyclerView recyclerView;
    private AppConfig apiConfig;
    /**
     * Starts empty in bindViews; a successful answer puts the server's list here, and that list is
     * what the adapter is given.
     */
    private List<UserInfo> levels;
    /**
     * A 1-based level as text, e.g. "3", replaced from the "level" argument in bindViews; it is
     * shown as "Level 3" and sent as "l3".
     */
    String level = "1";
    private FlipTextViewBold levelTitle;
    /**
     * Null until bindViews runs in onViewCreated; onDestroyView uses it to cancel the
     * "childperlevel" requests.
     */
    private RequestManager requestManager = null;
    private ProgressBar progressBar;
    private Button retryButton;
    private LinearLayout noInternetLayout;
    private LinearLayout topLayout;
    private RelativeLayout recyclerContainer;

    /**
     * Input comes only through the arguments bundle, which must hold "level".
     */
    public ChildPerLevelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_childperlevel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, because it sets every view field and the RequestManager that
        // loadChildren uses.
        bindViews(view);
        loadChildren();
        // Retry only calls loadChildren again, which checks the network again before sending.
        setupRetryButton();

        if(getActivity() != null){
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still queued would reach a view that is gone, and a fragment that may be detached.
        requestManager.cancelRequests("childperlevel");
    }

    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChildren();
            }
        });
    }

    private void bindViews(View view) {
        // Throws if the fragment was created without arguments; CommissionFragment passes a
        // 1-based level, so its row 0 arrives here as "1".
        level = getArguments().getString("level");
        apiConfig = new AppConfig();
        levels = new ArrayList<>();

        levelTitle = (FlipTextViewBold) view.findViewById(R.id.fliptextview_level);
        requestManager = new RequestManager(FacebookSdk.getApplicationContext());

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.LayoutNoInternet);
        topLayout = (LinearLayout) view.findViewById(R.id.lineartop);
        recyclerContainer = (RelativeLayout)view.findViewById(R.id.recycler);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_childperlevel);
        // A fixed size lets the list skip measuring itself again when the adapter changes, and
        // with nested scrolling off the list does not take part in nested scrolling with its
        // parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // The vertical orientation draws a divider under each row.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        levelTitle.setText("Level " + level);
    }

    /**
     * Fetches the children of this level; with no network it swaps the list for the no-internet
     * layout and sends nothing. It runs on the first bind and on each retry, and each call queues
     * a new request and, on success, builds a new adapter.
     */
    private void loadChildren() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
            // Both branches set the top colour, so a retry after reconnecting brings back white
            // instead of keeping the offline tint.
            topLayout.setBackgroundColor(getResources().getColor(com.lorvinia.rubicko.R.color.milky_white));
        }else {
            noInternetLayout.setVisibility(View.GONE);
            recyclerContainer.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));
            try {

                ApiRequest requestBean = new ApiRequest(getActivity());

                UserInfo requestUserInfo = new UserInfo();
                // Throws if no user profile is loaded. The outer catch then shows the generic
                // message, and nothing is sent.
                requestUserInfo.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());

                requestBean.setUser(requestUserInfo);
                requestBean.setApiKey(apiConfig.getApiKey("childperlevel"));
                // The server takes the level with an "l" prefix, so "3" goes out as "l3"; only the
                // first page is asked for.
                requestBean.setLevel("l" + level);
                requestBean.setPage("1");

                Gson gson = new Gson();
                // Gson turns the ApiRequest into a JSON string, which is parsed again into a
                // JSONObject, the body type that JsonObjectRequest takes.
                String jsonInString = gson.toJson(requestBean);

                Logger.debug("jdoe", " requestChildPerLevel request : " + jsonInString);

                JSONObject postParamObject = null;
                try {
                    postParamObject = new JSONObject(jsonInString);
                } catch (JSONException e) {
                    // If that parse fails, the error text is shown, postParamObject stays null,
                    // and the check below queues nothing.
                    Toast.makeText(getActivity(), "error  "+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                if (postParamObject != null) {

                    // Volley calls both listeners on the main thread, so they can change views
                    // directly; each one hides the progress bar that is shown after queuing.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/freerechargeapi/apiv1/index.php/refer/childperlevel", postParamObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.debug("jdoe", " requestChildPerLevel response : " + response.toString());
                            progressBar.setVisibility(View.GONE);
                            try {

                                if (response != null) {
                                    ChildrenResponse childrenResponse = new Gson().fromJson(response.toString(),ChildrenResponse.class);
                                    // A status of "0" means success, compared ignoring case; any
                                    // other status shows the message the server sent.
                                    if (childrenResponse.getStatus().equalsIgnoreCase("0")) {
                                        levels.clear();
                                        levels = childrenResponse.getChilds();
                                        // A list with rows gets a new adapter that also receives
                                        // the level; an empty list shows the no-data message. A
                                        // null list makes size() throw, and the catch below turns
                                        // that into the generic message.
                                        if(levels.size() != 0)
                                            recyclerView.setAdapter(new ChildPerLevelAdapter(getActivity(), levels,level));
                                        else
                                            Toast.makeText(getActivity(), getString(R.string.no_data_error), Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(getActivity(), childrenResponse.getMessage(), Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Catches errors in the shape of the answer, e.g. a missing
                                // status, where calling equalsIgnoreCase on null throws.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley sends network failures, timeouts and HTTP error codes here.
                            Logger.debug("jdoe", " requestChildPerLevel error : " + error.getLocalizedMessage());
                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                    // Queued under the same tag that onDestroyView cancels; the bar is shown only
                    // once a request has actually been queued.
                    requestManager.addToQueue(jsonRequest, "childperlevel");
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e2) {
                // Any failure while building the request ends here with the generic message, and
                // the progress bar is left as it was.
                Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
