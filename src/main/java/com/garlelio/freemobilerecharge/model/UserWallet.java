/*
 * Read-only Gson model for the wallet section. It holds ten balance and income figures, each kept
 * as the raw string received and returned unchanged by its getter, with no setters and no
 * arithmetic.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "users_wallet" section; every amount arrives encoded (see UserDataResponse.toAmountString).
 */
public class UserWallet {

    /**
     * The total and pending balances are separate fields, and this class derives neither from the
     * incomes below. Any comparison of the total with its parts must be computed by the caller
     * after converting each value.
     */
    @SerializedName("total_balance")
    private String totalBalance;
    @SerializedName("pending_balance")
    private String pendingBalance;
    @SerializedName("current_month_share_revenue")
    private String currentMonthShareRevenue;
    @SerializedName("referral_income")
    private String referralIncome;
    @SerializedName("offer_income")
    private String offerIncome;
    @SerializedName("welcome_bonus")
    private String welcomeBonus;
    @SerializedName("gift_income")
    private String giftIncome;
    @SerializedName("coupon_code_income")
    private String couponCodeIncome;
    @SerializedName("task_income")
    private String taskIncome;
    @SerializedName("monthly_task_income")
    private String monthlyTaskIncome;

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getPendingBalance() {
        return pendingBalance;
    }

    public String getCurrentMonthShareRevenue() {
        return currentMonthShareRevenue;
    }

    public String getReferralIncome() {
        return referralIncome;
    }

    public String getOfferIncome() {
        return offerIncome;
    }

    public String getWelcomeBonus() {
        return welcomeBonus;
    }

    public String getGiftIncome() {
        return giftIncome;
    }

    public String getCouponCodeIncome() {
        return couponCodeIncome;
    }

    public String getTaskIncome() {
        return taskIncome;
    }

    public String getMonthlyTaskIncome() {
        return monthlyTaskIncome;
    }
}
