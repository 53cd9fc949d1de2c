/*
 * Shows a vertical list of titled categories, each row holding its own horizontal list of items.
 * The outer adapter builds a CategoryViewHolder per row. On each bind it sets the row title and
 * gives the row's inner RecyclerView a fresh GameAdapter over that category's items, with a
 * horizontal LinearLayoutManager. The same Context is passed to every inner adapter.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.data.OptionItem;
import com.garlelio.freemobilerecharge.data.TitledItemList;

import java.util.ArrayList;

import pocket.freemobilerecharge.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ArrayList<TitledItemList> categories;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<TitledItemList> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public CategoryViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null root, so the row is not attached here and the RecyclerView attaches
        // it later.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
        return new CategoryViewHolder(itemView);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {

        String title = categories.get(position).getTitle();
        final ArrayList<OptionItem> games = categories.get(position).getItems();
        holder.title.setText(title);

        // A new inner adapter is made on every bind, so a recycled row always shows the items of
        // the category now at this position.
        GameAdapter adapter = new GameAdapter(context, games);
        holder.gamesList.setHasFixedSize(true);
        holder.gamesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.gamesList.setAdapter(adapter);
        holder.gamesList.setNestedScrollingEnabled(false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the outer list shows no rows instead of failing.
        return (null != categories ? categories.size() : 0);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected RecyclerView gamesList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.itemTitle);
            gamesList = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
        }
    }
}
