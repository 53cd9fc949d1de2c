/*
 * Gson model for the users object, used in both directions: setters fill a request and getters
 * read a response. Ten keys are mapped, but uid, phone_number and refer_id are write-only and
 * mobile is read-only, so what a request can send differs from what a response exposes.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "users" object of requests and responses; the user's own fields arrive encoded.
 */
public class UserInfo {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("uid")
    private String uid;
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * The number and mobile keys are separate: setNumber fills only number, and a value received
     * under mobile is readable only through getMobile.
     */
    @SerializedName("number")
    private String number;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("gcm_id")
    private String gcmId;
    /**
     * The refer_id and referrer_id keys are distinct and have separate setters, so setting one
     * does not fill the other.
     */
    @SerializedName("refer_id")
    private String referId;
    @SerializedName("referrer_id")
    private String referrerId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setReferrerId(String referrerId) {
        this.referrerId = referrerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGcmId() {
        return gcmId;
    }

    public String getReferrerId() {
        return referrerId;
    }
}
