/*
 * Lays out one horizontal strip of game cards, each showing an OptionItem's code as its title and
 * an image loaded from its value. Each holder gets the same list the adapter reads, so a tap finds
 * its game at the same position.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlelio.freemobilerecharge.data.OptionItem;

import java.util.ArrayList;

import pocket.freemobilerecharge.R;

public class GameCardAdapter extends RecyclerView.Adapter {

    private ArrayList<OptionItem> cards;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCardViewHolder((GameCardViewHolder) viewHolder, i);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCardViewHolder(viewGroup, i);

    }

    public GameCardAdapter(Context context, ArrayList<OptionItem> cards) {
        this.cards = cards;
        this.context = context;

    }

    public GameCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        return new GameCardViewHolder(view, cards);

    }

    public void bindCardViewHolder(GameCardViewHolder viewHolder, int position) {
        // Picasso loads the value as an image location. A failed load shows ic_placeholder, and
        // nothing is shown while the image is loading.
        OptionItem game = cards.get(position);
        viewHolder.titleView.setText(game.getCode());
        com.squareup.picasso.Picasso.with(context).load(game.getValue()).error(R.drawable.ic_placeholder).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // This count must match the list held by the holders, since both read the same object.
        return cards.size();
    }
}
