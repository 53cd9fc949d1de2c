/*
 * Recharge request body: BaseRequest's "ec", "tag" and "vc" fields plus the user under "users" and
 * the recharge details under "mobile_recharge", each null until its setter runs.
 */
package com.garlelio.freemobilerecharge.model.request;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.MobileRechargeInfo;
import com.garlelio.freemobilerecharge.model.UserInfo;

public class MobileRechargeRequest extends BaseRequest {

    @SerializedName("users")
    private UserInfo user = null;
    @SerializedName("mobile_recharge")
    private MobileRechargeInfo mobileRecharge = null;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setMobileRecharge(MobileRechargeInfo mobileRecharge) {
        this.mobileRecharge = mobileRecharge;
    }
}
