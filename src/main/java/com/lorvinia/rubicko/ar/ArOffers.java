/*
 * Holds one offer parsed by Gson from the snake_case JSON keys in each @SerializedName, and
 * exposes it through the Offers contract so callers can treat it like any other offer. The
 * overrides map JSON fields onto that contract: url becomes the tracking link, image the icon,
 * cpi_amount the payout and cpr_days the retention days. offer_type is turned into an OffersType
 * on every call. The cpi_ and cpr_ field groups sit side by side in one object, and each group has
 * its own done flag.
 */
package com.lorvinia.rubicko.ar;

import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.OffersType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArOffers extends Offers implements Serializable {
    /**
     * This is kept apart from id below. getOffer_id returns this value, while getId, which is used
     * through Offers, returns id.
     */
    @SerializedName("offer_id")
    @Expose
    private String offer_id;

    /**
     * Both done flags stay false when the JSON leaves them out, because Gson does not set fields
     * whose keys are absent.
     */
    @SerializedName("is_cpi_done")
    @Expose
    private boolean is_cpi_done;
    @SerializedName("is_cpr_done")
    @Expose
    private boolean is_cpr_done;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("offer_type")
    @Expose
    private String offer_type;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * price is stored but is not the payout; getPayout returns cpi_amount instead.
     */
    @SerializedName("price")
    @Expose
    private float price;
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("packagename")
    @Expose
    private String packagename;
    @SerializedName("app_description")
    @Expose
    private String app_description;
    @SerializedName("install_description")
    @Expose
    private String install_description;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * Cap counts arrive and are kept as strings, and nothing here parses or compares them.
     */
    @SerializedName("totalcaps")
    @Expose
    private String totalcaps;
    @SerializedName("capsreached")
    @Expose
    private String capsreached;
    @SerializedName("advertiser")
    @Expose
    private String advertiser;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    @SerializedName("cpi_id")
    @Expose
    private String cpi_id;

    @SerializedName("cpi_timestamp")
    @Expose
    private String cpi_timestamp;

    /**
     * Both getPayout and getCpi_amount return this same value.
     */
    @SerializedName("cpi_amount")
    @Expose
    private float cpi_amount;
    @SerializedName("cpi_total_caps")
    @Expose
    private String cpi_total_caps;
    @SerializedName("cpi_caps_reached")
    @Expose
    private String cpi_caps_reached;
    @SerializedName("cpi_status")
    @Expose
    private String cpi_status;
    @SerializedName("cpi_reached_date")
    @Expose
    private String cpi_reached_date;

    @SerializedName("cpr_id")
    @Expose
    private String cpr_id;
    @SerializedName("cpr_amount")
    @Expose
    private float cpr_amount;
    @SerializedName("cpr_total_caps")
    @Expose
    private String cpr_total_caps;
    /**
     * Both getRetentionDaysDetails and getCpr_days return this value, which reads 0 when the key
     * is absent.
     */
    @SerializedName("cpr_days")
    @Expose
    private int cpr_days;
    @SerializedName("cpr_reached")
    @Expose
    private String cpr_reached;
    @SerializedName("cpr_reached_date")
    @Expose
    private String cpr_reached_date;
    @SerializedName("cpr_status")
    @Expose
    private String cpr_status;

    public String getCpi_timestamp() {
        return cpi_timestamp;
    }

    public boolean is_cpr_done() {
        return is_cpr_done;
    }

    public boolean is_cpi_done() {
        return is_cpi_done;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getOffer_id() {
        return offer_id;
    }

    @Override
    public String getOfferName() {
        return name;
    }

    @Override
    public OffersType getOffersType() {
        // The type is parsed on every call rather than cached. fromString matches
        // case-insensitively and gives null for a missing or unrecognised offer_type, so callers
        // have to handle null. For example, "CPI" gives OffersType.CPI and "cpr" gives CPR.
        return OffersType.fromString(offer_type);
    }

    @Override
    public String getTl() {
        return url;
    }

    public float getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    @Override
    public String getIcon() {
        return image;
    }

    @Override
    public String getPackageName() {
        return packagename;
    }

    @Override
    public String getOfferDescription() {
        return app_description;
    }

    @Override
    public String getInstallDescription() {
        return install_description;
    }

    public String getNotes() {
        return notes;
    }

    public String getTotalcaps() {
        return totalcaps;
    }

    public String getCapsreached() {
        return capsreached;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCpi_id() {
        return cpi_id;
    }

    @Override
    public float getPayout() {
        return cpi_amount;
    }

    public float getCpr_amount() {
        return cpr_amount;
    }

    public String getCpi_total_caps() {
        return cpi_total_caps;
    }

    public String getCpi_caps_reached() {
        return cpi_caps_reached;
    }

    public String getCpi_status() {
        return cpi_status;
    }

    public String getCpi_reached_date() {
        return cpi_reached_date;
    }

    public String getCpr_id() {
        return cpr_id;
    }

    public String getCpr_total_caps() {
        return cpr_total_caps;
    }

    @Override
    public int getRetentionDaysDetails() {
        return cpr_days;
    }

    public String getCpr_reached() {
        return cpr_reached;
    }

    public String getCpr_reached_date() {
        return cpr_reached_date;
    }

    public String getCpr_status() {
        return cpr_status;
    }

    public int getCpr_days() {
        return cpr_days;
    }

    public float getCpi_amount() {
        return cpi_amount;
    }

    /**
     * Only CPI offers go on the challenge wall; an offer without a type does not.
     */
    @Override
    public boolean showInChallengeWall() {
        // Comparing from the constant side means a null type yields false instead of throwing. For
        // example, offer_type "Cpi" maps to CPI and gives true, while "cpr" maps to CPR and gives
        // false.
        return OffersType.CPI.equals(getOffersType());
    }
}
