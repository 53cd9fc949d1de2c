/*
 * Fills the rows of a drawer menu list from DrawerMenuItem entries, each row showing a title and
 * an icon resource. getView inflates a row only when no recycled view is offered. It keeps the
 * row's two child views in a holder stored as the view's tag, so later binds skip the lookups.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.model.DrawerMenuItem;

import java.util.List;

import pocket.freemobilerecharge.R;

public class SlideMenuAdapter extends BaseAdapter {

    static class SlideMenuViewHolder {
        TextView name;
        ImageView icon;
    }

    private List<DrawerMenuItem> items;
    private LayoutInflater inflater;

    public SlideMenuAdapter(Context context, List<DrawerMenuItem> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size is called directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the DrawerMenuItem at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SlideMenuViewHolder holder;

        if (convertView == null) {

            holder = new SlideMenuViewHolder();
            convertView = this.inflater.inflate(R.layout.row_slide_menu, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.textViewItemName);
            holder.icon = (ImageView) convertView.findViewById(R.id.textViewitemIcon);

            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated in the branch
            // above.
            holder = (SlideMenuViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).getTitle());
        holder.icon.setImageResource(items.get(position).getIconResId());

        return convertView;
    }
}
