/*
 * Binds surveys to recycler rows, each showing a name and a price badge whose background
 * alternates by position. Each row is inflated from the survey row layout and passed to
 * SurveyHolder along with the shared list and a text color. When a survey has no price text, a
 * range is shown instead, built from fixed bounds of 5 and 150 scaled by the stored rate. A
 * missing name falls back to a numbered label.
 */
package com.lorvinia.rubicko.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.util.AppPreferences;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyHolder> {

    private List<Survey> surveyList;
    private Context context;
    private String color;

    public SurveyAdapter(Context context, List<Survey> offersList,String color) {
        this.surveyList = offersList;
        this.context = context;
        this.color = color;
    }

    @Override
    public SurveyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_row, null);

        return new SurveyHolder(itemView,this.surveyList,this.color);
    }

    @Override
    public void onBindViewHolder(SurveyHolder holder, int position) {

        String surveyPrice = surveyList.get(position).getPrice();
        String surveyName = surveyList.get(position).getSurveyName();

        String localCURRENCY_NAME= AppPreferences.getInstance(context).getString("tag_cv_key", "INR");

        if (localCURRENCY_NAME.equalsIgnoreCase("inr")){
            localCURRENCY_NAME= context.getString(R.string.rupee);
        }

        Float surveyPriceMin = 0.0f;
        Float surveyPriceMax = 0.0f;

        // With the rate under "tag_cr_key" set to 2, the bounds become 10.0 and 300.0, giving "Get
        // <currency> 10.0-300.0". The default "1" keeps them at 5.0 and 150.0. Each parse throws
        // NumberFormatException on a non-numeric rate.
        Float cprLOW = 5f * Float.valueOf(AppPreferences.getInstance(context).getString("tag_cr_key", "1"));
        Float cprHigh = 150f * Float.valueOf(AppPreferences.getInstance(context).getString("tag_cr_key", "1"));

        Float surveyLow = Utils.round(cprLOW,2);
        Float surveyHigh = Utils.round(cprHigh,2);

        // A non-empty price string is shown verbatim, without the currency label or the rate.
        if (surveyPrice != null && !surveyPrice.isEmpty()) {
            holder.textViewCirclePrice.setText(surveyPrice);
        } else{
            holder.textViewCirclePrice.setText("Get "+localCURRENCY_NAME+" "+surveyLow+"-"+surveyHigh);
        }

        if (surveyName != null && !surveyName.isEmpty()) {
            holder.textViewSurveyName.setText(surveyName);
        } else {
            // Numbering is 1-based, so the row at position 0 reads "Survey 1".
            holder.textViewSurveyName.setText("Survey " + (position + 1));
        }

        // Remainders 0 and 2 get the green circle and remainder 1 the orange one, so positions 0,
        // 1, 2, 3 show green, orange, green, green.
        if (position % 3 == 0) {
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_green));
        } else if (position % 3 == 1) {
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_orange));
        } else {
            holder.textViewCirclePrice.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_green));
        }
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

}
