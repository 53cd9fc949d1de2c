/*
 * Read-only Gson model for a pending claim; all six fields are strings set only by
 * deserialization.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * An offer app whose install points are not yet credited ("Pendingclaims").
 */
public class PendingClaim {

    @SerializedName("package_name")
    private String packageName;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("points")
    private String points;
    /**
     * The icon and icon_url keys are mapped separately, and this class does not choose between
     * them; callers read whichever one they need.
     */
    @SerializedName("icon")
    private String icon;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("timestamp")
    private String timestamp;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPoints() {
        return points;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
