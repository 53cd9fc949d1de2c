/*
 * Gson model of the full user data response. It groups the user record with its profile, wallet,
 * referrer, personal and geo sections, the app and offerwall settings lists, a coupon and the
 * server time. Each part sits under its own JSON key and is null when that key is absent. Getters
 * return the stored objects unchanged. The static toAmountString reads no instance state.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.AddressInfo;
import com.garlelio.freemobilerecharge.model.AppSetting;
import com.garlelio.freemobilerecharge.model.Coupon;
import com.garlelio.freemobilerecharge.model.OfferData;
import com.garlelio.freemobilerecharge.model.PersonalInfo;
import com.garlelio.freemobilerecharge.model.ProfileImage;
import com.garlelio.freemobilerecharge.model.Referrer;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.UserWallet;
import com.lorvinia.util.AppConfig;

import java.util.List;

public class UserDataResponse extends BaseResponse {

    @SerializedName("users")
    private UserInfo user = null;
    @SerializedName("users_profile")
    private ProfileImage profile = null;
    @SerializedName("users_wallet")
    private UserWallet wallet = null;
    @SerializedName("referrer")
    private Referrer referrer = null;
    @SerializedName("users_personal")
    private PersonalInfo personal = null;
    @SerializedName("users_geo")
    private AddressInfo geo = null;
    @SerializedName("app_settings")
    private List<AppSetting> appSettings = null;
    /**
     * The server time is kept as raw text; nothing in this class parses it.
     */
    @SerializedName("servertime")
    private String serverTime = null;

    @SerializedName("Coupon")
    private Coupon coupon = null;


    @SerializedName("offerwall_settings")
    private List<OfferData> offerwallSettings = null;

    public UserInfo getUser() {
        return user;
    }

    public ProfileImage getProfile() {
        return profile;
    }

    public UserWallet getWallet() {
        return wallet;
    }

    public Referrer getReferrer() {
        return referrer;
    }

    public PersonalInfo getPersonal() {
        return personal;
    }

    public AddressInfo getGeo() {
        return geo;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public List<AppSetting> getAppSettings() {
        return appSettings;
    }

    public List<OfferData> getOfferwallSettings() {
        return offerwallSettings;
    }

    public String getServerTime() {
        return serverTime;
    }

    /**
     * Wallet amounts arrive encoded; this gives the plain number text (null for null).
     */
    public static String toAmountString(String amount) {
        // A fresh AppConfig is created for each call, and all of the decoding is delegated to it.
        return new AppConfig().decode(amount);
    }
}
