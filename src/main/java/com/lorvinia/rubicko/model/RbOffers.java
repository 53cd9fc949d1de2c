/*
 * Holds one offer parsed by Gson from short JSON keys and presents it through the Offers contract.
 * The offer type comes from the ty key and is converted with OffersType.fromString on each call.
 * Challenge-wall visibility comes from the integer sic flag. No retention days are read, so
 * getRetentionDaysDetails returns -1, and other fields such as caps and timestamps are exposed as
 * raw strings.
 */
package com.lorvinia.rubicko.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RbOffers extends Offers implements Serializable {

    @SerializedName("ty")
    @Expose
    private String type;
    @SerializedName("na")
    @Expose
    private String name;
    /**
     * ot is stored here, but getOffersType and getType read type from ty instead.
     */
    @SerializedName("ot")
    @Expose
    private String offersType;
    @SerializedName("pn")
    @Expose
    private String packageName;
    @SerializedName("ca")
    @Expose
    private String caps;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tl")
    @Expose
    private String trackingLink;
    @SerializedName("ut")
    @Expose
    private String updatedTimestmap;
    @SerializedName("pt")
    @Expose
    private float payout;
    @SerializedName("cr")
    @Expose
    private String capsReached;
    @SerializedName("ic")
    @Expose
    private String icon;
    @SerializedName("oi")
    @Expose
    private String offerId;
    @SerializedName("ad")
    @Expose
    private String appDesc;
    @SerializedName("ids")
    @Expose
    private String installDescription;
    @SerializedName("yv")
    @Expose
    private String youtubeVideo;
    /**
     * This is held as a string and parsed only when getMinUsageTime is called.
     */
    @SerializedName("mst")
    @Expose
    private String minUsageTime;
    @SerializedName("credit_ratio")
    @Expose
    private String creditRatio;
    @SerializedName("bt")
    @Expose
    private String buttonText;
    /**
     * 1 means the offer shows on the challenge wall. Any other value hides it, including 0 when
     * sic is missing.
     */
    @SerializedName("sic")
    @Expose
    private int show;

    public int getMinUsageTime() {
        // Integer.parseInt throws NumberFormatException if mst was absent (null) or is not a whole
        // number; "30" gives 30, while "30.5" throws.
        return Integer.parseInt(minUsageTime);
    }

    public String getYoutubeVideo() {
        return youtubeVideo;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getOfferName() {
        return name;
    }

    public String getOfferId() {
        return offerId;
    }

    @Override
    public String getTl() {
        return trackingLink;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public float getPayout() {
        return payout;
    }

    @Override
    public String getOfferDescription() {
        return appDesc;
    }

    @Override
    public String getInstallDescription() {
        return installDescription;
    }

    public String getCaps() {
        return caps;
    }

    public String getCapsReached() {
        return capsReached;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUpdatedTimestmap() {
        return updatedTimestmap;
    }

    public String getCreditRatio() {
        return creditRatio;
    }

    @Override
    public OffersType getOffersType() {
        // Returns null when ty is missing or not one of the OffersType strings; for example, "CPI"
        // gives CPI, but "survey" gives null.
        return OffersType.fromString(type);
    }

    @Override
    public int getRetentionDaysDetails() {
        // This is a fixed -1, because no retention-day field is read from the JSON here.
        return -1;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean showInChallengeWall() {
        return show == 1;
    }
}
