/*
 * Top-level Gson response that carries ArOffers from the cproffers and cpioffers keys in two
 * separate lists, plus message, success and error values read through getters.
 */
package com.lorvinia.rubicko.controller.ar;

import com.lorvinia.rubicko.ar.ArOffers;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArResponse {

    /**
     * Either list is null, not empty, when its key is missing from the JSON, so check it before
     * iterating.
     */
    @SerializedName("cproffers")
    @Expose
    private List<ArOffers> arCprOffersList;
    @SerializedName("cpioffers")
    @Expose
    private List<ArOffers> arCpiOffersList;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * success and error are plain ints that read 0 when absent, and nothing here checks them
     * against each other.
     */
    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("error")
    @Expose
    private int error;

    public List<ArOffers> getArCprOffersList() {
        return arCprOffersList;
    }

    public List<ArOffers> getArCpiOffersList() {
        return arCpiOffersList;
    }

    public String getMessage() {
        return message;
    }

    public int getSuccess() {
        return success;
    }

    public int getError() {
        return error;
    }
}
