/*
 * Shows a wallet screen in one of three states chosen by the checkpoint string: a balance header
 * with recharge shortcuts, a paged list of credits, or a paged list of debits. onViewCreated binds
 * the views, builds a three-page pager of WalletTab summaries and starts in the balance state.
 * applyCheckpoint switches the header and panels and, for credits or debits, resets paging and
 * posts a request for page 1. Later pages come through onLoadMore, which adds a null placeholder
 * row that the response or error handler then removes. The credit and debit lists share one items
 * list, one adapter and one page counter. Recharge shortcuts open TransactionActivity only when
 * the device clock is within a day of the stored server time.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.Logger;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.activity.TransactionActivity;
import com.garlelio.freemobilerecharge.adapter.OnLoadMoreListener;
import com.garlelio.freemobilerecharge.adapter.TransactionAdapter;
import com.garlelio.freemobilerecharge.wallet.DepthPageTransformer;
import com.garlelio.freemobilerecharge.wallet.WalletTab;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.Transaction;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.garlelio.freemobilerecharge.model.response.WalletResponse;
import com.garlelio.freemobilerecharge.util.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * Serves as click listener for the three recharge shortcuts and as the load-more listener handed
 * to each TransactionAdapter it creates, so onLoadMore acts for whichever list is currently
 * visible.
 */
public class WalletFragment extends Fragment implements View.OnClickListener, OnLoadMoreListener {


    /**
     * Three WalletTab pages, created in setupViewPager; the pager adapter reuses them and
     * refreshes their titles and amounts each time getItem is called.
     */
    private List<WalletTab> tabs = new ArrayList<>();

    private ViewPager viewPager;
    private TextView mobileText, datacardText, dthText, balanceText;
    private RelativeLayout rechargeLayout;
    private RecyclerView creditList, debitList;
    private LinearLayout creditLayout, debitLayout;
    /**
     * Queues the wallet requests under the tags "credits" and "debits". It is created in
     * bindRechargeViews and used again in onDestroyView to cancel both tags.
     */
    private RequestManager requestHelper = null;
    /**
     * Encodes the request action names and decodes the stored user name shown in the time alert.
     */
    private AppConfig utils;
    /**
     * Profile read once in bindRechargeViews; its user id goes into every credit and debit
     * request.
     */
    private UserDataResponse session;
    /**
     * Rows of the list being shown. The first page replaces it, later pages append to it, and
     * while a page loads its last element is a null placeholder.
     */
    private List<Transaction> items;
    /**
     * Adapter of whichever list last received a non-empty first page; onLoadMore and every
     * later-page handler act on this one object.
     */
    private TransactionAdapter adapter;
    private ProgressBar rechargeProgress, creditProgress, debitProgress;
    private Button titleButton;
    /**
     * Page number of the last request: set to 1 when a list opens, raised by onLoadMore and
     * lowered after a later page fails. Example: pages 1 and 2 loaded, page 3 fails, page returns
     * to 2, so the next load-more asks for page 3 again.
     */
    int page = 1;
    /**
     * Chooses the state: "0" for balance and recharge, "1" for credits, "2" for debits, compared
     * ignoring case. Any other value leaves the views unchanged. It is read from the fragment
     * arguments under the key "checkpoint".
     */
    public String checkpoint = "";
    /**
     * One day in milliseconds, 86,400,000: the largest gap allowed between the device clock and
     * the stored server time.
     */
    private long maxTimeDiff = TimeUnit.DAYS.toMillis(1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallet_new, container, false);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment becomes visible, is attached to an activity, and the shared
        // selected tab is 1. It then re-reads the checkpoint argument and redraws that state,
        // which for credits or debits starts a new page-1 request.
        if (isVisibleToUser && getActivity() != null && AppState.selectedTab == 1) {
            if (getArguments() != null) {
                checkpoint = getArguments().getString("checkpoint");
            }
            applyCheckpoint();
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, checkpoint keeps its current value.
        if (getArguments() != null) {
            checkpoint = getArguments().getString("checkpoint");
        }
        // The recharge binder must run first: besides the header views used just below, it creates
        // utils, requestHelper and session, which every request and onDestroyView rely on.
        bindRechargeViews(view);
        bindCreditViews(view);
        bindDebitViews(view);

        setupViewPager();

        // Marks tab 1 as selected in shared state; setUserVisibleHint checks this value before it
        // redraws anything.
        AppState.selectedTab = 1;
        titleButton.setText("Wallet Balance");
        balanceText.setTextColor(getResources().getColor(R.color.wallet_pink));
        // The initial header matches the checkpoint "0" state: pink text showing the wallet
        // balance.
        balanceText.setText(getResources().getString(R.string.rupee) + " " + String.valueOf(MyApplication.getInstance().getBalanceDifference()));
        // Only the recharge panel is shown at first, whatever the checkpoint; a credit or debit
        // list opens only when applyCheckpoint runs.
        creditLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);
        debitLayout.setVisibility(View.GONE);

        // An analytics event is logged each time the view is created.
        FlurryAgent.logEvent("event_wallet_Screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still queued would reach a view that is gone, and a fragment that may be detached.
        requestHelper.cancelRequests("credits");
        requestHelper.cancelRequests("debits");
    }

    private void bindRechargeViews(View view) {
        utils = new AppConfig();
        // The request queue is built on the application context returned by the Facebook SDK, not
        // on the fragment's activity.
        requestHelper = new RequestManager(com.facebook.FacebookSdk.getApplicationContext());
        session = MyApplication.getInstance().getUserProfile();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        rechargeProgress = (ProgressBar) view.findViewById(R.id.progressBarRecharge);
        rechargeLayout = (RelativeLayout) view.findViewById(R.id.relative_recharge);
        mobileText = (TextView) view.findViewById(R.id.textview_mobile);
        datacardText = (TextView) view.findViewById(R.id.textview_datacard);
        dthText = (TextView) view.findViewById(R.id.textview_dth);
        balanceText = (TextView) view.findViewById(R.id.textvaluedisplay);

        titleButton =  (Button) view.findViewById(R.id.Btndisplay);





        // All three shortcuts share onClick, which tells them apart by comparing the clicked view
        // with these fields.
        mobileText.setOnClickListener(this);
        datacardText.setOnClickListener(this);
        dthText.setOnClickListener(this);
    }

    private void bindCreditViews(View view) {
        creditLayout = (LinearLayout) view.findViewById(R.id.linear_credit);
        creditList = (RecyclerView) view.findViewById(R.id.recyclerview_credits);
        creditProgress = (ProgressBar) view.findViewById(R.id.progressBarCredit);
        // Rows stack vertically through a LinearLayoutManager, and nested scrolling is turned off
        // for this list.
        creditList.setHasFixedSize(true);
        creditList.setNestedScrollingEnabled(false);
        creditList.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        // A divider built from the horizontal_divider drawable is drawn between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(creditList.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        creditList.addItemDecoration(itemDecoration);
    }

    private void bindDebitViews(View view) {
        debitLayout = (LinearLayout) view.findViewById(R.id.linear_debit);
        debitList = (RecyclerView) view.findViewById(R.id.recyclerview_debits);
        debitProgress = (ProgressBar) view.findViewById(R.id.progressBardebits);
        // Set up the same way as the credit list, with its own panel, list and spinner.
        debitList.setHasFixedSize(true);
        debitList.setNestedScrollingEnabled(false);
        debitList.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(debitList.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        debitList.addItemDecoration(itemDecoration);
    }

    private void setupViewPager() {
        // The depth transformer animates page changes; false keeps the normal child drawing order.
        viewPager.setPageTransformer(false, new DepthPageTransformer(getActivity()));

        // Exactly three tabs, matching getCount below.
        for (int i = 0; i < 3; i++) {
            tabs.add(new WalletTab());
        }

        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 show the credited total, the wallet balance and the debited
                // total. Each value is read from the application instance when the page is built,
                // so a rebuilt page shows the current figure.
                WalletTab walletTab = tabs.get(position);
                if (position == 0) {
                    walletTab.setTabData("Credits", 0, getResources().getString(R.string.total_credited), String.valueOf(MyApplication.getInstance().getTotalBalance()));
                } else if (position == 1) {
                    walletTab.setTabData("Mudra Wallet", 1, getResources().getString(R.string.total_balance), String.valueOf(MyApplication.getInstance().getBalanceDifference()));
                } else if (position == 2) {
                    walletTab.setTabData("Debits", 2, getResources().getString(R.string.total_debited), String.valueOf(MyApplication.getInstance().getPendingBalance()));
                }
                return walletTab;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        // Opens on the middle page, the balance tab. This runs before the listener is added, so
        // this first selection does not call applyCheckpoint.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Redraws the current checkpoint state. The selected position is not read, so
                // every swipe repeats the same state, and in the credit or debit state it restarts
                // paging from page 1.
                applyCheckpoint();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets the header colour, title and amount, and which of the three panels is visible,
     * according to checkpoint. The three checks are separate ifs, and a given value can match at
     * most one. For credits or debits it also hides the list until its first page arrives, starts
     * a new items list, sets page to 1 and requests page 1.
     */
    private void applyCheckpoint() {
        if (checkpoint.equalsIgnoreCase("0")) {
            balanceText.setTextColor(getResources().getColor(R.color.wallet_pink));
            titleButton.setText("Wallet Balance");
            balanceText.setText(getResources().getString(R.string.rupee) + " " + String.valueOf(MyApplication.getInstance().getBalanceDifference()));
            creditLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.VISIBLE);
            debitLayout.setVisibility(View.GONE);
        }
        if (checkpoint.equalsIgnoreCase("1")) {
            balanceText.setTextColor(getResources().getColor(R.color.wallet_green));
            titleButton.setText("Total Credited");
            balanceText.setText(getResources().getString(R.string.rupee) + " " + String.valueOf(MyApplication.getInstance().getTotalBalance()));
            creditLayout.setVisibility(View.VISIBLE);
            rechargeLayout.setVisibility(View.GONE);
            debitLayout.setVisibility(View.GONE);
            // Hidden until the answer arrives; the handler shows it again only for a non-empty
            // first page.
            creditList.setVisibility(View.GONE);
            items = new ArrayList<>();
            items.clear();
            page = 1;
            // The page is passed as text; the handlers compare it with "1" to choose between
            // replacing the rows and appending to them.
            fetchCredits(String.valueOf(page));
        }
        if (checkpoint.equalsIgnoreCase("2")) {
            balanceText.setTextColor(getResources().getColor(R.color.wallet_blue));
            titleButton.setText("Total Debited");
            balanceText.setText(getResources().getString(R.string.rupee) + " " + String.valueOf(MyApplication.getInstance().getPendingBalance()));
            creditLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.GONE);
            debitLayout.setVisibility(View.VISIBLE);
            debitList.setVisibility(View.GONE);
            items = new ArrayList<>();
            items.clear();
            page = 1;
            fetchDebits(String.valueOf(page));
        }
    }

    @Override
    public void onClick(View v) {
        // The stored server time is checked before any shortcut opens; if it is too far from the
        // device clock, the alert appears instead.
        if (isTimestampValid(MyApplication.getInstance().getUserProfile().getServerTime())) {
            // Each shortcut opens TransactionActivity with the extra "open" set to mobile,
            // datacard or dth; a click on any other view does nothing.
            if (v == mobileText) {

                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("open", "mobile");
                startActivity(intent);
            } else if (v == datacardText) {
                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("open", "datacard");
                startActivity(intent);
            } else if (v == dthText) {
                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("open", "dth");
                startActivity(intent);
            }
        } else {
            showTimeMismatchAlert();
        }

    }


    @Override
    public void onLoadMore() {
        // Called by the adapter when it needs more rows. The visible panel decides which list is
        // paged: credits when the credit panel is shown, debits otherwise.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            page = page + 1;
            // Appends a null row as a loading placeholder at the end. The next page's rows, an
            // empty page or a failed request remove it again.
            items.add(null);
            // The inserted index is the new last position. Example: 10 rows plus the null give
            // size 11, so position 10 is announced.
            adapter.notifyItemInserted(items.size() - 1);
            fetchCredits(String.valueOf(page));
        } else {
            page = page + 1;
            // Same placeholder step for the debit list, followed by the next debit page.
            items.add(null);
            adapter.notifyItemInserted(items.size() - 1);
            fetchDebits(String.valueOf(page));

        }

    }

    private void fetchCredits(String pageNumber) {
        try {
            // Builds the request body from type "1", the encoded action, the page number and the
            // user's id. Gson turns it into JSON text, which becomes the JSONObject body of a
            // Volley POST.
            ApiRequest userRequest = new ApiRequest(false);
            userRequest.setType(String.valueOf(1));
            userRequest.setAction(utils.encode("credits"));
            userRequest.setPage(pageNumber);
            UserInfo user = new UserInfo();
            user.setUserId(session.getUser().getUserId());
            userRequest.setUser(user);
            Gson gson = new Gson();


            String requestJson = gson.toJson(userRequest);
            JSONObject object = null;
            try {
                object = new JSONObject(requestJson);
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "error  " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // If the JSON text cannot be parsed, only an error toast is shown and no request is
            // sent.
            if (object != null) {
                com.android.volley.toolbox.JsonObjectRequest jsObjRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, "https://wallet-service.example/freerechargeapi/apiv1/index.php/user/usercredits", object,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                handleResponse(response);
                            }
                            public void handleResponse(JSONObject response) {
                                // The spinner is hidden on every answer, since it is only shown
                                // for page 1.
                                creditProgress.setVisibility(View.GONE);
                                try {
                                    if (response != null) {
                                        WalletResponse mWalletResponse = new Gson().fromJson(response.toString(), WalletResponse.class);
                                        // Status "0" means the page was served. Any other status
                                        // stops further paging on an existing adapter and shows
                                        // the server's message.
                                        if (mWalletResponse.getStatus().equalsIgnoreCase("0")) {
                                            if (mWalletResponse.getCredits().size() != 0) {
                                                // Page 1 replaces the rows with the response list
                                                // and builds a new adapter with the "+" sign for
                                                // credits. This fragment is then registered as the
                                                // load-more listener on that adapter.
                                                if (pageNumber.equals("1")) {

                                                    items = mWalletResponse.getCredits();
                                                    creditList.setVisibility(View.VISIBLE);
                                                    adapter = new TransactionAdapter(creditList, items, getActivity(), "+");
                                                    creditList.setAdapter(adapter);
                                                    adapter.setOnLoadMoreListener(WalletFragment.this);

                                                } else {
                                                    // drop the loading placeholder, then append the new page
                                                    items.remove(items.size() - 1);
                                                    // After the removal, the size equals the removed
                                                    // index. Example: 11 elements become 10, so position
                                                    // 10 is announced as removed.
                                                    adapter.notifyItemRemoved(items.size());
                                                    int index = items.size();
                                                    int end = index + mWalletResponse.getCredits().size();
                                                    // Copies each new row into a fresh Transaction.
                                                    // Example: 10 kept rows and 5 new ones give index 10
                                                    // to 14, while i reads entries 0 to 4.
                                                    for (int i = 0; index < end; i++) {
                                                        Transaction transaction = new Transaction();
                                                        transaction.setId(mWalletResponse.getCredits().get(i).getId());
                                                        transaction.setType(mWalletResponse.getCredits().get(i).getType());
                                                        transaction.setName(mWalletResponse.getCredits().get(i).getName());
                                                        transaction.setAmount(mWalletResponse.getCredits().get(i).getAmount());
                                                        transaction.setTimestamp(mWalletResponse.getCredits().get(i).getTimestamp());
                                                        transaction.setStatus(mWalletResponse.getCredits().get(i).getStatus());
                                                        items.add(transaction);
                                                        index++;
                                                    }
                                                    // Redraws the list, then tells the adapter loading
                                                    // has finished so it may ask for another page.
                                                    adapter.notifyDataSetChanged();
                                                    adapter.onLoadFinished();
                                                }
                                            } else {
                                                if (pageNumber.equals("1")) {
                                                    // An empty first page only shows a toast; no adapter
                                                    // is created and the list stays hidden.
                                                    Toast.makeText(getActivity(), getString(R.string.no_credit_history), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // An empty later page ends the list: its placeholder goes and
                                                    // paging stops.
                                                    items.remove(items.size() - 1);
                                                    adapter.notifyItemRemoved(items.size());
                                                    adapter.markAllLoaded();
                                                    adapter.onLoadFinished();
                                                    Toast.makeText(getActivity(), getString(R.string.no_credit_info), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {

                                            // Before any first page has loaded there is no
                                            // adapter, so nothing is stopped.
                                            if (adapter != null) {
                                                adapter.markAllLoaded();
                                                adapter.onLoadFinished();
                                            }

                                            // The toast text comes straight from the response's
                                            // message field.
                                            Toast.makeText(getActivity(), mWalletResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A null response gives the same generic toast as a failed
                                        // request.
                                        Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception ex) {
                                    // Any failure while parsing or updating, such as a null field,
                                    // ends in the same generic toast.
                                    ex.printStackTrace();
                                    Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {

                        // For page 1, the failure only hides the spinner and shows the toast; the
                        // list stays hidden.
                        Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                        creditProgress.setVisibility(View.GONE);
                        // A failed later page drops its placeholder, and the next load-more asks
                        // for the same page again.
                        if (!pageNumber.equals("1")) {
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(items.size());
                            page--;
                            adapter.onLoadFinished();
                        }


                    }
                });
                // Tagged "credits" so onDestroyView can cancel it. The spinner appears only for
                // page 1, because later pages show the placeholder row instead.
                requestHelper.addToQueue(jsObjRequest, "credits");
                if (pageNumber.equals("1")) {
                    creditProgress.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }
    }

    private void fetchDebits(String pageNumber) {
        try {
            // Same request as fetchCredits, with the debits action, the debit address and the
            // "debits" tag.
            ApiRequest userRequest = new ApiRequest(false);
            userRequest.setType(String.valueOf(1));
            userRequest.setAction(utils.encode("debits"));
            userRequest.setPage(pageNumber);
            UserInfo user = new UserInfo();
            user.setUserId(session.getUser().getUserId());
            userRequest.setUser(user);
            Gson gson = new Gson();
            JSONObject object = null;

            String requestJson = gson.toJson(userRequest);
            try {
                object = new JSONObject(requestJson);
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "error  " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            if (object != null) {
                com.android.volley.toolbox.JsonObjectRequest jsObjRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, "https://wallet-service.example/freerechargeapi/apiv1/index.php/user/userdebits", object,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                handleResponse(response);
                            }
                            public void handleResponse(JSONObject response) {
                                debitProgress.setVisibility(View.GONE);
                                try {
                                    if (response != null) {
                                        WalletResponse mWalletResponse = new Gson().fromJson(response.toString(), WalletResponse.class);

                                        // A null parse result goes to the generic toast instead of
                                        // the status check.
                                        if (mWalletResponse != null) {

                                            if (mWalletResponse.getStatus().equalsIgnoreCase("0")) {
                                                if (mWalletResponse.getDebits().size() != 0) {
                                                    if (pageNumber.equals("1")) {
                                                        // The response list becomes the shared items list,
                                                        // replacing any credit rows held before.
                                                        items = mWalletResponse.getDebits();
                                                        debitList.setVisibility(View.VISIBLE);
                                                        // Debit rows use the "-" sign.
                                                        adapter = new TransactionAdapter(debitList, items, getActivity(), "-");
                                                        debitList.setAdapter(adapter);
                                                        adapter.setOnLoadMoreListener(WalletFragment.this);
                                                    } else {

                                                        // drop the loading placeholder, then append the new page
                                                        items.remove(items.size() - 1);
                                                        adapter.notifyItemRemoved(items.size());
                                                        int index = items.size();
                                                        int end = index + mWalletResponse.getDebits().size();
                                                        // Same copy loop as for credits: index runs from the
                                                        // kept row count up to that count plus the new rows,
                                                        // and i walks the response from 0.
                                                        for (int i = 0; index < end; i++) {
                                                            Transaction transaction = new Transaction();
                                                            transaction.setId(mWalletResponse.getDebits().get(i).getId());
                                                            transaction.setType(mWalletResponse.getDebits().get(i).getType());
                                                            transaction.setName(mWalletResponse.getDebits().get(i).getName());
                                                            transaction.setAmount(mWalletResponse.getDebits().get(i).getAmount());
                                                            transaction.setTimestamp(mWalletResponse.getDebits().get(i).getTimestamp());
                                                            transaction.setStatus(mWalletResponse.getDebits().get(i).getStatus());

                                                            items.add(transaction);
                                                            index++;
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                        adapter.onLoadFinished();

                                                    }
                                                } else {
                                                    // The same message is shown for an empty debit page,
                                                    // whether it is the first page or a later one. An
                                                    // empty later page also ends the list: its
                                                    // placeholder goes and paging stops.
                                                    if (!pageNumber.equals("1")) {
                                                        items.remove(items.size() - 1);
                                                        adapter.notifyItemRemoved(items.size());
                                                        adapter.markAllLoaded();
                                                        adapter.onLoadFinished();
                                                    }
                                                    Toast.makeText(getActivity(), getString(R.string.no_debit_history), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // As for credits, a failed status stops paging only
                                                // when an adapter already exists.
                                                if (adapter != null) {
                                                    adapter.markAllLoaded();
                                                    adapter.onLoadFinished();
                                                }
                                                if (mWalletResponse != null) {
                                                    Toast.makeText(getActivity(), mWalletResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();


                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // The toast is skipped when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                        }
                        debitProgress.setVisibility(View.GONE);
                        // A failed later page drops its placeholder and lowers page, so the next
                        // load-more asks for the same page again.
                        if (!pageNumber.equals("1")) {
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(items.size());
                            page--;
                            adapter.onLoadFinished();
                        }
                    }
                });
                // Tagged "debits" for cancellation in onDestroyView; the spinner shows only for
                // the first page.
                requestHelper.addToQueue(jsObjRequest, "debits");
                if (pageNumber.equals("1")) {
                    debitProgress.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }
    }

    // The device clock must be within a day of the stored timestamp; a missing timestamp passes.
    private boolean isTimestampValid(String timestamp) {
        Logger.debug("devlog", " timestamp : " + timestamp);
        if (TextUtils.isEmpty(timestamp)) {
            return true;
        }

        // The timestamp is parsed as a long and compared with currentTimeMillis. Example: a stored
        // time 25 hours behind the device gives 90,000,000, which is above 86,400,000, so the
        // check fails.
        long time = Long.valueOf(timestamp);
        long timeDiff = System.currentTimeMillis() - time;
        Logger.debug("devlog", "timeDiff  timestamp : " + timeDiff);
        // The sign is dropped, so a device clock that is ahead fails in the same way as one that
        // is behind.
        if (timeDiff < 0) {
            timeDiff = -timeDiff;
        }
        Logger.debug("devlog", "timeDiff  timestamp 1: " + timeDiff);
        // A gap of exactly one day still passes, because the test is <=.
        return timeDiff <= maxTimeDiff;
    }

    private void showTimeMismatchAlert() {
        Logger.debug("devlog", " timeMismatchAlert ");
        // The stored user name is decoded before it is placed in the message.
        String name = utils.decode(MyApplication.getInstance().getUserProfile().getUser().getName());
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                new android.support.v7.view.ContextThemeWrapper(getActivity(), R.style.AppTheme_PopupOverlay));
        builder.setTitle(getString(cn.pedant.SweetAlert.R.string.app_name));
        builder.setMessage("Dear " + name + " , Please set present date and time in your mobile and try again to proceed");
        // Not cancelable, so only the Ok button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
