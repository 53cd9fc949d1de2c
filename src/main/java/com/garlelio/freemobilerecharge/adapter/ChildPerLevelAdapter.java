/*
 * Shows the users of one referral level as rows with name, email and mobile, and tints each row's
 * badge green. For any level other than "1", an email or mobile longer than four characters is cut
 * to its first two characters plus asterisks. A level of "1" shows both values in full.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlelio.freemobilerecharge.model.UserInfo;

import java.util.List;

import pocket.freemobilerecharge.R;

public class ChildPerLevelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserInfo> items;
    private String level;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindChildViewHolder((ChildPerLevelViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChildViewHolder(viewGroup, i);
    }

    public ChildPerLevelAdapter(Context context, List<UserInfo> items, String level) {
        this.context = context;
        this.items = items;
        this.level = level;
    }

    public ChildPerLevelViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customview_childperlevel, parent, false);
        return new ChildPerLevelViewHolder(view);
    }

    public void bindChildViewHolder(ChildPerLevelViewHolder viewHolder, int position) {
        viewHolder.nameView.setText(items.get(position).getName());
        viewHolder.emailView.setText(items.get(position).getEmail());
        viewHolder.mobileView.setText(items.get(position).getMobile());
        viewHolder.colorView.setText("Level " + level);
        if (!level.equalsIgnoreCase("1")) {
            if (items.get(position).getEmail().length() > 4) {
                viewHolder.emailView.setText(items.get(position).getEmail().substring(0, 2) + "*****");
            }
            if (items.get(position).getMobile().length() > 4) {
                viewHolder.mobileView.setText(items.get(position).getMobile().substring(0, 2) + "*******");
            }
        }

        // The badge background in the layout must be a GradientDrawable (a shape), or this cast
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) viewHolder.colorView.getBackground();
        // The colour is resolved through ContextCompat, so it also works on platform versions
        // without Context.getColor.
        int color = android.support.v4.content.ContextCompat.getColor(context, com.lorvinia.rubicko.R.color.green);
        drawable.setColor(color);
        viewHolder.colorView.setText("Basic");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
