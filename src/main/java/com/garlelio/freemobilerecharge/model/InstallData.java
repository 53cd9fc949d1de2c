package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * An offer app the user installed, as reported by the offer wall.
 */
public class InstallData {

    @SerializedName("app_name")
    private String appName;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("offer_id")
    private String offerId;

    /**
     * There are no getters. The object is only serialized, and Gson reads the fields directly.
     */
    public InstallData(String appName, String packageName, String offerId) {
        this.appName = appName;
        this.packageName = packageName;
        this.offerId = offerId;
    }
}
