/*
 * One survey entry parsed by Gson: its name, its link from the ol key and its price, which is kept
 * as a string and never parsed, each read back through a getter.
 */
package com.lorvinia.rubicko.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Survey {

    @SerializedName("name")
    @Expose
    private String surveyName;
    @SerializedName("ol")
    @Expose
    private String surveyLink;
    @SerializedName("price")
    @Expose
    private String price;

    public String getSurveyLink() {
        return surveyLink;
    }

    public String getPrice() {
        return price;
    }

    public String getSurveyName() {
        return surveyName;
    }
}
