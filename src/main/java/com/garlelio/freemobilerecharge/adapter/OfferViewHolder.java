/*
 * Finds the offer container, icon, name and price views of one offer tile once. OfferGridAdapter
 * and OfferListAdapter fill them and attach their clicks to the container.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinia.rubicko.R;

public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView appNameView, priceView;
    public ImageView iconView;
    public LinearLayout mainOffers;

    public OfferViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        // The container id comes from one generated R class and the other three ids from another,
        // and all four must exist in offers_row_grid.
        mainOffers = (LinearLayout) itemView.findViewById(R.id.linear_mainoffers);
        iconView = (ImageView) itemView.findViewById(pocket.freemobilerecharge.R.id.imageViewIcon);
        appNameView = (TextView) itemView.findViewById(pocket.freemobilerecharge.R.id.textViewAppName);
        priceView = (TextView) itemView.findViewById(pocket.freemobilerecharge.R.id.textViewPrice);
    }

    @Override
    public void onClick(View view) {
        getLayoutPosition();
    }
}
