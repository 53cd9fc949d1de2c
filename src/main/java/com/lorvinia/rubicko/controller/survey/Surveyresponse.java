/*
 * Gson response for surveys: the su key holds the list of Survey entries, alongside status, size,
 * message, tag and cv, all read back through plain getters.
 */
package com.lorvinia.rubicko.controller.survey;

import com.lorvinia.rubicko.model.Survey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Surveyresponse {


    /**
     * This list is null rather than empty when su is absent, and size is read separately rather
     * than derived from it.
     */
    @SerializedName("su")
    @Expose
    private List<Survey> surveyLists;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("size")
    @Expose
    private int size;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("cv")
    @Expose
    private String cv;

    public List<Survey> getSurveyLists() {
        return surveyLists;
    }

    public String getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public String getCv() {
        return cv;
    }

    public int getSize() {
        return size;
    }

    public String getMessage() {
        return message;
    }
}
