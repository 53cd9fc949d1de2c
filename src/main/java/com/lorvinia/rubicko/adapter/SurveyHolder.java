/*
 * Holds the name and price views of one survey row and opens the survey's link when the row is
 * tapped. The constructor colors the name text with the given color string, caches both views and
 * registers itself as the row's click listener. On each tap, the survey is read from the list
 * shared with SurveyAdapter at the row's current layout position.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinia.rubicko.R;
import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

/**
 * Holder for one survey row. A tap opens the survey link in GameWebActivity.
 */
public class SurveyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView textViewSurveyName;
    public TextView textViewCirclePrice;
    List<Survey> itemList;

    public SurveyHolder(View itemView, List<Survey> itemList,String color) {
        super(itemView);
        this.itemList = itemList;

        itemView.setOnClickListener(this);

        textViewSurveyName = (TextView) itemView.findViewById(R.id.textViewSurveyName);
        // Color.parseColor throws IllegalArgumentException for an unparseable color, which fails
        // row creation.
        textViewSurveyName.setTextColor(Color.parseColor(color));
        textViewCirclePrice = (TextView) itemView.findViewById(R.id.textViewCirclePrice);
    }

    @Override
    public void onClick(View view) {
        // Only a null link shows the toast. An empty link still opens GameWebActivity.
        if(itemList.get(getLayoutPosition()).getSurveyLink()!=null) {
            // The link goes to GameWebActivity under the "url" extra. NEW_TASK lets the start
            // succeed from a non-Activity context.
            Intent intent = new Intent(view.getContext(), GameWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", itemList.get(getLayoutPosition()).getSurveyLink());
            view.getContext().startActivity(intent);
        }else{
            Toast.makeText(view.getContext(),"Please try again later!Sorry for inconvenience",Toast.LENGTH_SHORT).show();
        }
    }

}
