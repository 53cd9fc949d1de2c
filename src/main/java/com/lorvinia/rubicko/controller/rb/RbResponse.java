/*
 * Top-level Gson response holding RbOffers under the offers key, together with status, size,
 * message and tag. It also carries the string values cv, cv_rate, arpb and arpb_key, which the
 * getters pass through unchanged.
 */
package com.lorvinia.rubicko.controller.rb;

import com.lorvinia.rubicko.model.RbOffers;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RbResponse {

    /**
     * This list is null rather than empty when offers is absent from the JSON.
     */
    @SerializedName("offers")
    @Expose
    private List<RbOffers> rbOffersList;
    /**
     * status and size default to 0 if their keys are missing.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * size is read exactly as sent and is never checked against the length of rbOffersList.
     */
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

    @SerializedName("cv_rate")
    @Expose
    private String cv_rate;

    @SerializedName("arpb")
    @Expose
    private String arpb;

    @SerializedName("arpb_key")
    @Expose
    private String arpb_key;

    public List<RbOffers> getRbOffersList() {
        return rbOffersList;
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

    public String getCv_rate() {
        return cv_rate;
    }

    public String getArpb() {
        return arpb;
    }

    public String getArpb_key() {
        return arpb_key;
    }
}
