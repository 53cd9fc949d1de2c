/*
 * Holds one game card and handles its tap. The game at the card's layout position is logged to
 * Flurry as "game_" plus its code. It is then stored through DatabaseHelper as a new OptionItem
 * with the same code, label and value. Finally GameWebActivity is started with the label in the
 * "url" extra.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;
import com.garlelio.freemobilerecharge.data.OptionItem;

import java.util.ArrayList;

import pocket.freemobilerecharge.R;

public class GameCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView titleView;
    protected ImageView imageView;

    ArrayList<OptionItem> games;
    DatabaseHelper gameStore;

    public GameCardViewHolder(View view, ArrayList<OptionItem> games) {
        super(view);

        // A separate DatabaseHelper is built for each holder from the row view's context.
        gameStore = new DatabaseHelper(view.getContext());
        this.games = games;
        view.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        imageView = (ImageView) view.findViewById(R.id.itemImage);
    }

    @Override
    public void onClick(View v) {

        // The layout position indexes the list given by GameCardAdapter, so the list and the
        // displayed rows must stay in step.
        OptionItem game = games.get(getLayoutPosition());

        FlurryAgent.logEvent("game_" + game.getCode());

        gameStore.insertGame(new OptionItem(game.getCode(), game.getLabel(), game.getValue()));

        Intent intent = new Intent(v.getContext(), GameWebActivity.class);
        intent.putExtra("url", game.getLabel());
        v.getContext().startActivity(intent);
    }
}
