/*
 * Shows ledger entries as notification rows, one per list element. Each row's title, message and
 * timestamp views are filled from the entry at that position. Holders come from
 * NotificationViewHolder, which supplies the three text views.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlelio.freemobilerecharge.data.LedgerEntry;

import java.util.List;

import pocket.freemobilerecharge.R;

/**
 * Lists the saved notifications.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private Context context;
    private List<LedgerEntry> items;

    public NotificationAdapter(Context context, List<LedgerEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public NotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView without being added to it yet.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter_item, parent, false);
        return new NotificationViewHolder(v);
    }

    public void bindHolder(NotificationViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.message.setText(items.get(position).getMessage());
        holder.timestamp.setText(items.get(position).getTimestamp());
    }

    @Override
    public int getItemCount() {
        // Calls size directly, so the list passed to the constructor must not be null.
        return items.size();
    }
}
