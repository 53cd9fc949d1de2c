package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "offerwall_settings": an ad network (network) for videos or offer walls (type), on when status is "1".
 */
public class OfferData {

    @SerializedName("type")
    private String type;
    /**
     * Only the string "1" means on. Any other value, including null, means off.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("network")
    private String network;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getNetwork() {
        return network;
    }
}
