/*
 * Lists items as cards, each showing a title and an image loaded from a URL, and opens a web
 * screen when a card is tapped. bindHolder reads an OptionItem's code for the title and its value
 * as the image URL. The click listener set up in GameViewHolder reads the same item's label as the
 * page to open. Each tap is also logged as an analytics event before the activity starts.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.garlelio.freemobilerecharge.data.OptionItem;

import java.util.ArrayList;

import pocket.freemobilerecharge.R;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

    private ArrayList<OptionItem> games;
    private Context context;

    public GameAdapter(Context context, ArrayList<OptionItem> games) {
        this.games = games;
        this.context = context;
    }

    @Override
    public GameAdapter.GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public GameViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new GameViewHolder(itemView);
    }

    public void bindHolder(GameViewHolder holder, int position) {
        OptionItem categoryEntry = games.get(position);
        holder.title.setText(categoryEntry.getCode());
        // loads the image from its URL into the view, showing a placeholder meanwhile
        com.squareup.picasso.Picasso.with(context).load(categoryEntry.getValue()).error(R.drawable.ic_placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cards are shown instead of failing.
        return (null != games ? games.size() : 0);
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected ImageView image;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tvTitle);
            image = (ImageView) itemView.findViewById(R.id.itemImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the holder's current layout position to look up the item, so the click
                    // follows whichever item the recycled view now shows.
                    OptionItem item = games.get(getLayoutPosition());
                    // The event name is the code with a prefix: a code of "chess" logs
                    // "game_chess".
                    FlurryAgent.logEvent("game_"+item.getCode());

                    Intent intent = new Intent(v.getContext(), GameWebActivity.class);
                    // The label, not the value used for the image, is passed on as the URL extra.
                    intent.putExtra("url", item.getLabel());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
