/*
 * Finds the type, name, timestamp and amount text views of one transaction row once, so
 * TransactionAdapter can fill them on each bind without searching the layout again.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pocket.freemobilerecharge.R;

public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView nameView, timestampView, amountView, typeView;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        typeView = (TextView) itemView.findViewById(R.id.textview_type);
        nameView = (TextView) itemView.findViewById(R.id.textview_name);
        timestampView = (TextView) itemView.findViewById(R.id.textview_timestamp);
        amountView = (TextView) itemView.findViewById(R.id.textview_amount);
    }

    @Override
    public void onClick(View view) {
        getLayoutPosition();
    }
}
