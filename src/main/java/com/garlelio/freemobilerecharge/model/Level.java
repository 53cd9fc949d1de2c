/*
 * Read-only Gson model for one referral level row. Every value, counts and commissions included,
 * is a string filled only by deserialization.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of "levels": the users at a referral level and the commission they earned.
 */
public class Level {

    @SerializedName("level")
    private String level;
    @SerializedName("user")
    private String user;
    /**
     * Commission amounts are text, so a value such as "12.50" must be parsed before any
     * arithmetic.
     */
    @SerializedName("referral_commission")
    private String referralCommission;
    @SerializedName("task_commission")
    private String taskCommission;
    @SerializedName("referral_count")
    private String referralCount;

    public String getLevel() {
        return level;
    }

    public String getUser() {
        return user;
    }

    public String getReferralCommission() {
        return referralCommission;
    }

    public String getTaskCommission() {
        return taskCommission;
    }

    public String getReferralCount() {
        return referralCount;
    }
}
