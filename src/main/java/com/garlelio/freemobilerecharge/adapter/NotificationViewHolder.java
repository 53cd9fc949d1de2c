/*
 * Holds the three text views of one notification row for NotificationAdapter to fill.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pocket.freemobilerecharge.R;

/**
 * Holder for one notification row; taps are captured but do nothing.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView title;
    public TextView message;
    public TextView timestamp;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        // Setting a listener also makes the row view clickable, so the row consumes taps.
        itemView.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.nty_title);
        message = (TextView) itemView.findViewById(R.id.nty_msg);
        timestamp = (TextView) itemView.findViewById(R.id.nty_timestamp);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
