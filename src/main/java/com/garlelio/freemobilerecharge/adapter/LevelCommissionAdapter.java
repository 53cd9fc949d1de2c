/*
 * Lists referral levels with their user value and their referral and task commissions, and reports
 * a tap on a row's commission area to the CommissionListener with that row's position. Commissions
 * arrive as strings, are parsed to floats and are formatted by DeviceInfo.format with 3 as its
 * second argument, then followed by " points".
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.util.DeviceInfo;
import com.garlelio.freemobilerecharge.listener.CommissionListener;
import com.garlelio.freemobilerecharge.model.Level;

import java.util.List;

import pocket.freemobilerecharge.R;

public class LevelCommissionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Level> levels;
    private CommissionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindLevelViewHolder((LevelCommissionViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createLevelViewHolder(viewGroup, i);
    }

    public LevelCommissionAdapter(Context context, List<Level> levels, CommissionListener listener) {
        this.context = context;
        this.levels = levels;
        this.listener = listener;
    }

    public LevelCommissionViewHolder createLevelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customview_levelcommision, parent, false);
        return new LevelCommissionViewHolder(view);
    }

    public void bindLevelViewHolder(LevelCommissionViewHolder viewHolder, final int position) {
        viewHolder.levelView.setText(levels.get(position).getLevel());
        viewHolder.userView.setText(levels.get(position).getUser());
        // A null commission clears the text the recycled view had.
        if (levels.get(position).getReferralCommission() != null) {
            // A non-numeric string makes Float.valueOf throw NumberFormatException during binding.
            float points = Float.valueOf(levels.get(position).getReferralCommission());
            viewHolder.referralView.setText(DeviceInfo.format(points, 3) + " points");
        } else {
            viewHolder.referralView.setText("");
        }
        // A null task commission clears the text in the same way as the referral commission above.
        if (levels.get(position).getTaskCommission() != null) {
            float points = Float.valueOf(levels.get(position).getTaskCommission());
            viewHolder.taskView.setText(DeviceInfo.format(points, 3) + " points");
        } else {
            viewHolder.taskView.setText("");
        }
        // The position is fixed when the row is bound, so after the list changes the adapter must
        // be notified for taps to report the new positions.
        viewHolder.flipCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLevelClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }
}
