/*
 * Binds one pending-claim row and opens a details screen when it is tapped. The constructor caches
 * the row's views, tints the price text with the given colour and makes the holder the row's click
 * listener. onClick looks up the claim at the row's current layout position and copies its fields
 * into intent extras for DetailsActivityPending.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.activity.DetailsActivityPending;
import com.garlelio.freemobilerecharge.model.PendingClaim;

import java.util.List;

import pocket.freemobilerecharge.R;

public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView appName;
    public TextView price;
    public ImageView icon;
    /**
     * Shared with the adapter; onClick indexes it by layout position, so it must stay in step with
     * what the list displays.
     */
    List<PendingClaim> apps;
    public String colour;

    public AppViewHolder(View itemView, List<PendingClaim> apps, String colour) {
        super(itemView);
        this.apps = apps;
        this.colour = colour;
        itemView.setOnClickListener(this);
        appName = (TextView) itemView.findViewById(R.id.textViewAppName);
        price = (TextView) itemView.findViewById(R.id.textViewPrice);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // colour fails construction.
        price.setTextColor(Color.parseColor(colour));
        icon      = (ImageView)itemView.findViewById(R.id.imageViewIcon);
    }

    @Override
    public void onClick(View v) {
        PendingClaim app = apps.get(getLayoutPosition());
        Intent intent = new Intent(v.getContext(), DetailsActivityPending.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", app.getPackageName());
        intent.putExtra("app_name", app.getAppName());
        intent.putExtra("timestamp_name", app.getTimestamp());
        intent.putExtra("icon_name", app.getIcon());
        intent.putExtra("points_value", app.getPoints());
        // A fixed colour string is sent here, not this holder's colour field.
        intent.putExtra("colur_value", "#233a49");
        v.getContext().startActivity(intent);
    }
}
