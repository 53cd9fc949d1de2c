/*
 * Binds a list of offers to recycler rows, each showing the offer name, a payout label with a
 * currency and an icon loaded by Picasso. Each row is inflated from the offer row layout and
 * handed to OfferWallHolder along with this adapter's list and the description color, so taps are
 * resolved against the list being displayed. The payout and currency label are recomputed on every
 * bind from values in AppPreferences, so a changed stored rate or currency shows on the next bind.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.OffersType;

import java.util.List;

public class OfferWallAdapter extends RecyclerView.Adapter<OfferWallHolder> {

    private List<Offers> offersList;
    private Context context;
    private String offerDescColor;

    public OfferWallAdapter(Context context, List<Offers> offersList, String offerDescColor) {
        this.offersList = offersList;
        this.context = context;
        this.offerDescColor = offerDescColor;
    }

    @Override
    public OfferWallHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_row_list, null);

        // The holder keeps a reference to this same list, so its click handling indexes the items
        // this adapter binds.
        return new OfferWallHolder(itemView, this.offersList, this.offerDescColor);
    }

    @Override
    public void onBindViewHolder(OfferWallHolder holder, int position) {

        Float payout = 0.0f;

        // Only ArOffers payouts are multiplied by the rate stored under "tag_cr_key". Its default
        // "1" leaves them unchanged, and other offers show their payout as is. For a CPR ArOffers
        // with payout 2.0, cpr amount 0.5 and rate 80, the value is (2.0 + 0.5) * 80 = 200.0.
        if(offersList.get(position) instanceof ArOffers) {
            // ArOffers payouts are scaled by the stored currency rate
            if (offersList.get(position).getOffersType().equals(OffersType.CPR)) {
                payout = offersList.get(position).getPayout() + ((ArOffers) offersList.get(position)).getCpr_amount();
                // Float.valueOf throws NumberFormatException if the stored rate is not numeric.
                payout = payout * Float.valueOf(AppPreferences.getInstance(context).getString("tag_cr_key", "1"));
            } else {
                payout = offersList.get(position).getPayout() * Float.valueOf(AppPreferences.getInstance(context).getString("tag_cr_key", "1"));
            }
        }else{
            payout = offersList.get(position).getPayout();
        }

        Float offerPrice = Utils.round(payout,2);

        // The code under "tag_cv_key" defaults to "INR", and any letter case of "inr" is swapped
        // for the rupee string resource. Other codes are shown as stored.
        String localCURRENCY_NAME= AppPreferences.getInstance(context).getString("tag_cv_key", "INR");

        if (localCURRENCY_NAME.equalsIgnoreCase("inr")){
            localCURRENCY_NAME= context.getString(R.string.rupee);
        }

        holder.offerName.setText(offersList.get(position).getOfferName());
        // Produces e.g. "Get USD 200.0" for a stored code USD and a rounded payout of 200.0.
        holder.offerPrice.setText("Get "+localCURRENCY_NAME+" "+offerPrice);
        // Only spaces in the icon URL are escaped, to %20. The placeholder drawable shows while
        // loading and when loading fails.
        Picasso.with(context)
                .load(offersList.get(position).getIcon().replaceAll(" ", "%20"))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.offerIcon);

    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }

}
