/*
 * Request body for pending claims with its own "ec", "tag" and "users" fields, each filled through
 * a setter. It does not extend BaseRequest, so no "vc" field is carried. The "Pendingclaims" list
 * has only a getter and starts null, so it holds data only when Gson fills it from JSON.
 */
package com.garlelio.freemobilerecharge.model.request;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.PendingClaim;
import com.garlelio.freemobilerecharge.model.UserInfo;

import java.util.List;

public class PendingClaimsRequest {

    @SerializedName("ec")
    private String errorCode = null;

    @SerializedName("tag")
    private String tag = null;

    @SerializedName("users")
    private UserInfo user = null;
    @SerializedName("Pendingclaims")
    private List<PendingClaim> pendingClaims = null;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public List<PendingClaim> getPendingClaims() {
        return pendingClaims;
    }
}
