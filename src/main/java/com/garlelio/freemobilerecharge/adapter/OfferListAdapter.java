/*
 * Shows labelled offer tiles from the offers_row_grid layout.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.rubicko.R;
import com.garlelio.freemobilerecharge.data.IndexedLabel;
import com.garlelio.freemobilerecharge.listener.OfferClickListener;

import java.util.List;

/**
 * Same rows as OfferGridAdapter, but a tap goes to onOfferwallClicked.
 */
public class OfferListAdapter extends RecyclerView.Adapter {

    private Context context;
    List<IndexedLabel> offers;
    private OfferClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindOfferViewHolder((OfferViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createOfferViewHolder(viewGroup, i);
    }

    public OfferListAdapter(Context context, List<IndexedLabel> offers, OfferClickListener listener) {
        this.context = context;
        this.offers = offers;
        this.listener = listener;
    }

    public OfferViewHolder createOfferViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_row_grid, parent, false);
        return new OfferViewHolder(view);
    }

    public void bindOfferViewHolder(OfferViewHolder viewHolder, final int position) {
        IndexedLabel offer = offers.get(position);
        // The index is treated as a drawable resource id, so it must name a real drawable.
        viewHolder.iconView.setImageResource(offer.getIndex());
        viewHolder.appNameView.setText(offer.getName());
        // The price view stays INVISIBLE rather than GONE, so it keeps its space and the tiles
        // keep one size.
        viewHolder.priceView.setVisibility(View.INVISIBLE);
        viewHolder.mainOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position is sent as captured at bind time, so the list must not change
                // without notifying the adapter.
                listener.onOfferwallClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
