/*
 * Finds the level, user, referral and task text views and the commission container of one level
 * row once. LevelCommissionAdapter attaches its click handler to that container.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.freemobilerecharge.R;

public class LevelCommissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView levelView, userView, referralView, taskView;
    public LinearLayout flipCommission;

    public LevelCommissionViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        // Clicks here are handled by the listener the adapter sets, not by this holder's onClick
        // on the whole row.
        flipCommission = (LinearLayout) itemView.findViewById(R.id.linear_flipcommission);
        levelView = (TextView) itemView.findViewById(R.id.textview_level);
        userView = (TextView) itemView.findViewById(R.id.textview_user);
        referralView = (TextView) itemView.findViewById(R.id.textview_referralcommision);
        taskView = (TextView) itemView.findViewById(R.id.textview_taskcommision);
    }

    @Override
    public void onClick(View view) {
        getLayoutPosition();
    }
}
