/*
 * One request body shared by several API calls. A caller creates it, sets only the sections and
 * fields that call needs, and passes it to Gson, which writes each field under its @SerializedName
 * key. The user, profile, personal and address sections nest as JSON objects; all other fields are
 * plain strings.
 */
package com.garlelio.freemobilerecharge.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the userprocess, refer, user and wallet calls; Gson leaves out the fields not set.
 */
public class ApiRequest {

    /**
     * Both setUser and setUserInfo write this field, so whichever is called last wins.
     */
    @SerializedName("users")
    private UserInfo user;
    @SerializedName("users_profile")
    private ProfileImage profileImage;
    @SerializedName("users_personal")
    private PersonalInfo personalInfo;
    @SerializedName("users_geo")
    private AddressInfo addressInfo;
    /**
     * Action and type are free strings; this class does not check them against any set of allowed
     * values.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("confirm")
    private String confirm;
    @SerializedName("type")
    private String type;
    /**
     * Page, level and amount are strings, so a page number like 2 must be converted to "2", for
     * example with String.valueOf, before it is set.
     */
    @SerializedName("page")
    private String page;
    @SerializedName("level")
    private String level;
    @SerializedName("amount")
    private String amount;
    @SerializedName("version")
    private String version;
    @SerializedName("referrer_code")
    private String referrerCode;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("api_key")
    private String apiKey;

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    public ApiRequest() {
    }

    // The flag and the context change nothing in the body.
    public ApiRequest(boolean flag) {
    }

    public ApiRequest(Context context) {
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setReferrerCode(String referrerCode) {
        this.referrerCode = referrerCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
