/*
 * Shows a paged list of Transaction rows, where a null entry in the list stands for a loading row
 * with a spinner. The constructor attaches a scroll listener to the given RecyclerView. That
 * listener calls the OnLoadMoreListener when the last visible row comes within threshold rows of
 * the end, then sets loading so no further request is made until the caller runs onLoadFinished.
 * markAllLoaded stops all further requests, and nothing shown resets it. The sign given at
 * construction colours every amount as a green plus or a red minus.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.model.Transaction;
import com.garlelio.freemobilerecharge.util.EarningLabels;

import java.util.List;

import pocket.freemobilerecharge.R;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view type ids that getItemViewType returns and onCreateViewHolder checks.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private boolean loading;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many rows may remain after the last visible one before another page is requested.
     */
    private int threshold = 5;
    private List<Transaction> dataSet;
    private Activity activity;
    private OnLoadMoreListener loadMoreListener;
    private boolean allLoaded;
    String sign;

    public TransactionAdapter(RecyclerView view, List<Transaction> dataSet, Activity activity, String sign) {
        this.dataSet = dataSet;
        this.activity = activity;
        this.sign = sign;

        // The RecyclerView must already have a LinearLayoutManager: another type fails this cast,
        // and a null one fails on the first scroll. The manager is captured once, so replacing it
        // later leaves the listener reading the old one.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // more pages are only requested while the list holds whole pages of 20
                boolean pageEnd = totalItemCount % 20 == 0;

                // Example: with 40 rows and row 35 the last visible one, 40 <= 35 + 5 and 40 % 20
                // == 0, so a page is requested. With 45 rows, or 41 once a null loading row is
                // added, pageEnd is false and nothing is requested.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold) && pageEnd && !allLoaded) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // loading is set even when no listener is registered, so a scroll before
                    // setOnLoadMoreListener blocks later requests until onLoadFinished runs.
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading layout, and every other entry is a transaction row.
        return dataSet.get(position) == null ? loadingType : itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == itemType) {
            // Inflate the layout for the RecyclerView
            View view = LayoutInflater.from(activity).inflate(R.layout.customview_credit_debitdetails, parent, false);
            // Return a new holder instance
            vh = new TransactionViewHolder(view);
        } else if (viewType == loadingType) {
            // Inflate the layout for the RecyclerView
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            // Return a new holder instance
            vh = new LoadingViewHolder(view);
        }

        // Only the two types from getItemViewType reach here, so vh is set in each case.
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            Transaction row = dataSet.get(position);
            TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;

            // Type strings not in this chain clear the text the recycled holder last showed.
            if (row.getType().equals("coupon_code_earning")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.coupon_code_earning));
            } else if (row.getType().equals("referral_commission")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.referral_commission));
            } else if (row.getType().equals("WB")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.WB));
            } else if (row.getType().equals("task_income")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.task_income));
            } else if (row.getType().equals("gift_money")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.gift_money));
            } else if (row.getType().equals("shared_by_friend")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.shared_by_friend));
            } else if (row.getType().equals("offer_commission")) {
                transactionViewHolder.typeView.setText(EarningLabels.labelFor(EarningLabels.EarningType.offer_commission));
            } else {
                transactionViewHolder.typeView.setText("");
            }

            transactionViewHolder.nameView.setText(row.getName());
            transactionViewHolder.timestampView.setText(row.getTimestamp());

            // Any sign other than "+" gets the red minus. For example, an amount of 25 with "+"
            // shows a green "+" followed by "25 points".
            if (sign.equals("+")) {
                transactionViewHolder.amountView.setText(Html.fromHtml("<font color='green'>+</font>" + dataSet.get(position).getAmount() + " points"), TextView.BufferType.SPANNABLE);
            } else {
                transactionViewHolder.amountView.setText(Html.fromHtml("<font color='red'>-</font>" + dataSet.get(position).getAmount() + " points"), TextView.BufferType.SPANNABLE);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null data set counts as zero rows.
        return dataSet == null ? 0 : dataSet.size();
    }

    public void onLoadFinished() {
        // This must be called once the new page is in the list, or no later page is ever
        // requested.
        loading = false;
    }

    public void markAllLoaded() {
        // After this call the scroll listener never requests another page from this adapter.
        allLoaded = true;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
