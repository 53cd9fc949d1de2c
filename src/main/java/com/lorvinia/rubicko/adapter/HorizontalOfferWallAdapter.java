/*
 * Turns a list of AR offers into rows labelled Reopen, each opening DetailsActivity for its offer.
 * Each call builds or reuses the offer row layout for one position, and an item's id is simply its
 * position.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.ar.ArOffers;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The reopen offers: installed AR offers whose reopen credit is pending. A tap opens their details.
 */
public class HorizontalOfferWallAdapter extends BaseAdapter {

    private Context context;
    private List<ArOffers> offersList;

    public HorizontalOfferWallAdapter(Context context, List<ArOffers> offersList) {
        this.context = context;
        this.offersList = offersList;
    }

    @Override
    public int getCount() {
        return offersList.size();
    }

    @Override
    public Object getItem(int position) {
        return offersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is given. HorizontalListView always passes null, so
        // it gets a fresh row each time.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.offers_row_list, parent, false);
        final ArOffers offer = offersList.get(position);
        ((TextView) view.findViewById(R.id.textViewAppName)).setText(offer.getOfferName());
        ((TextView) view.findViewById(R.id.textViewPrice)).setText("Reopen");
        Picasso.with(context).load(offer.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into((ImageView) view.findViewById(R.id.imageViewIcon));
        // The listener captures this position's offer, so a reused view is given a new listener on
        // each bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(DetailsActivity.OFFER_DETAIl, offer);
                // A fixed colour, not the one set through OfferWallApi.setOfferDescThemeColor.
                intent.putExtra("offerDescColor", "#233a49");
                v.getContext().startActivity(intent);
            }
        });
        return view;
    }
}
