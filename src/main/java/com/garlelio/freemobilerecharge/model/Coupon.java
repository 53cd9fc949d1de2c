/*
 * Gson model holding only the code string of a gift code, null when the key is missing.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * A generated gift code ("Coupon").
 */
public class Coupon {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
