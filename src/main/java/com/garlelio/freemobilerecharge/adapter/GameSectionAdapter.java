/*
 * Shows titled sections in a vertical list, and each section holds its own horizontal RecyclerView
 * of game cards backed by a GameCardAdapter. On every bind the inner list gets a fresh card
 * adapter and layout manager for that section's items, so a recycled section row never keeps the
 * previous section's cards. Binding and the row count read the sections list, not the filtered
 * copy made in the constructor.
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

public class GameSectionAdapter extends RecyclerView.Adapter {

    private ArrayList<TitledItemList> sections;
    private ArrayList<TitledItemList> filteredSections;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSectionViewHolder((SectionViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSectionViewHolder(viewGroup, i);
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its GameSectionAdapter.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;
        protected RecyclerView recyclerView;

        public SectionViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.itemTitle);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }

    public GameSectionAdapter(Context context, ArrayList<TitledItemList> sections) {
        this.sections = sections;
        this.context = context;
        // The filtered list is a separate copy of the section references taken at construction, so
        // later changes to the original list do not reach it.
        filteredSections = new ArrayList<>();
        filteredSections.addAll(sections);
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, unattached, so the root of list_item keeps its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new SectionViewHolder(view);
    }

    public void bindSectionViewHolder(SectionViewHolder viewHolder, int position) {
        String sectionTitle = sections.get(position).getTitle();
        ArrayList<OptionItem> singleSectionGames = sections.get(position).getItems();
        viewHolder.titleView.setText(sectionTitle);
        GameCardAdapter cardAdapter = new GameCardAdapter(context, singleSectionGames);
        // Fixed size tells the inner RecyclerView that its own size does not change with its
        // contents.
        viewHolder.recyclerView.setHasFixedSize(true);
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.recyclerView.setAdapter(cardAdapter);
        // With nested scrolling off, the horizontal strip does not pass its scrolls to an
        // enclosing scroll parent.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public int getItemCount() {
        // A null section list counts as zero rows.
        return (null != sections ? sections.size() : 0);
    }
}
