/*
 * Write-only Gson body for a recharge request. Callers set the number, amount, operator, prepaid
 * flag and service type, and Gson serializes them; there are no getters.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "mobile_recharge" body; every field is sent encrypted.
 */
public class MobileRechargeInfo {

    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("amount")
    private String amount;
    @SerializedName("operator")
    private String operator;
    /**
     * Prepaid is a string, not a boolean, so whatever text the caller sets is sent unchanged.
     */
    @SerializedName("prepaid")
    private String prepaid;
    @SerializedName("service_type")
    private String serviceType;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPrepaid(String prepaid) {
        this.prepaid = prepaid;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
