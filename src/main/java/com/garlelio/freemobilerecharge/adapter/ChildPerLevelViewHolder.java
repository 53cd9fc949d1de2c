/*
 * Finds the colour badge and the name, email and mobile text views of one referral row once, so
 * ChildPerLevelAdapter can fill them on every bind without searching the layout again.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlelio.freemobilerecharge.view.FlipTextView;
import com.garlelio.freemobilerecharge.view.FlipTextViewBold;

import pocket.freemobilerecharge.R;

public class ChildPerLevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public FlipTextViewBold colorView;
    public FlipTextView nameView, emailView,mobileView;

    public ChildPerLevelViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        // The layout must declare these ids with these exact view classes, or the casts throw
        // ClassCastException.
        colorView = (FlipTextViewBold) itemView.findViewById(R.id.textview_color);
        nameView = (FlipTextView) itemView.findViewById(R.id.textview_name);
        emailView = (FlipTextView) itemView.findViewById(R.id.textview_email);
        mobileView = (FlipTextView) itemView.findViewById(R.id.textview_mobile);

    }

    @Override
    public void onClick(View view) {
        getLayoutPosition();
    }
}
