/*
 * Read-only Gson model for one app settings entry. It has no setters, so its fields are filled
 * only by deserialization, and each getter returns the raw string, or null when the key is missing
 * from the JSON.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "app_settings"; version codes are numeric strings and apiUrl arrives encoded.
 */
public class AppSetting {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("support_url")
    private String supportUrl;
    /**
     * Version codes are strings, so comparing them with an int version code needs Integer.parseInt
     * first; compared as text, "10" sorts before "9".
     */
    @SerializedName("forecast_version_code")
    private String forecastVersionCode;
    @SerializedName("latest_version_code")
    private String latestVersionCode;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("sponsor_url")
    private String sponsorUrl;
    /**
     * Kept exactly as received; this class does not decode it.
     */
    @SerializedName("api_url")
    private String apiUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getForecastVersionCode() {
        return forecastVersionCode;
    }

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSponsorUrl() {
        return sponsorUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
