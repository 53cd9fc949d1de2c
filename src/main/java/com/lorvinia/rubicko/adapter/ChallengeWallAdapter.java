/*
 * Binds offers to challenge-wall rows and opens an offer's details on tap. Each bind reads the
 * currency and its rate from the preferences saved by OfferWallApi, so prices follow the latest
 * loaded values. refresh swaps the whole list and rebinds every row.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.activity.ChallengeDetailsActivity;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.util.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the challenge wall. A tap opens ChallengeDetailsActivity for the offer.
 */
public class ChallengeWallAdapter extends RecyclerView.Adapter<ChallengeWallAdapter.ChallengeHolder> {

    private Context context;
    /**
     * Replaced by refresh. It must not be null, because getItemCount reads its size.
     */
    private List<Offers> offersList;
    private String offerDescColor;

    public ChallengeWallAdapter(Context context, List<Offers> offersList, String offerDescColor) {
        this.context = context;
        this.offersList = offersList;
        this.offerDescColor = offerDescColor;
    }

    public void refresh(List<Offers> offersList) {
        this.offersList = offersList;
        notifyDataSetChanged();
    }

    @Override
    public ChallengeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChallengeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_row_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ChallengeHolder holder, int position) {
        Offers offer = offersList.get(position);
        float payout = offer.getPayout();
        // Only AR offers are scaled by the stored rate, which defaults to 1. For example, a payout
        // of 0.5 at rate 70 shows 35.0.
        if (offer instanceof ArOffers) {
            payout = payout * Float.valueOf(AppPreferences.getInstance(context).getString("tag_cr_key", "1"));
        }
        String currency = AppPreferences.getInstance(context).getString("tag_cv_key", "INR");
        // INR in any letter case becomes the rupee sign string; other currency codes are shown as
        // stored.
        if (currency.equalsIgnoreCase("inr")) {
            currency = context.getString(R.string.rupee);
        }
        holder.offerName.setText(offer.getOfferName());
        // round keeps at most two decimals and the result prints as a float, so 35 shows as 35.0
        // and 7.456 as 7.46.
        holder.offerPrice.setText("Get " + currency + " " + Utils.round(payout, 2));
        Picasso.with(context).load(offer.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.offerIcon);
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }

    class ChallengeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView offerName, offerPrice;
        ImageView offerIcon;

        ChallengeHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            offerName = (TextView) itemView.findViewById(R.id.textViewAppName);
            offerPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
            // The colour is parsed once per holder. The string must be one Color.parseColor
            // accepts, such as #rrggbb, or the holder cannot be built.
            offerPrice.setTextColor(Color.parseColor(offerDescColor));
            offerIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ChallengeDetailsActivity.class);
            // Lets the activity start even when the row's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The position is read at tap time, so the offer matches the current list after any
            // refresh.
            intent.putExtra(ChallengeDetailsActivity.OFFER_DETAIl, offersList.get(getLayoutPosition()));
            intent.putExtra("offerDescColor", offerDescColor);
            view.getContext().startActivity(intent);
        }
    }
}
