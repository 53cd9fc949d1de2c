/*
 * Gson request body carrying a user under "users" and install data under "installdata". It does
 * not extend BaseRequest, so it has no "vc" field, and its own "ec" and "tag" fields have no
 * setters and stay null.
 */
package com.garlelio.freemobilerecharge.model.request;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.InstallData;
import com.garlelio.freemobilerecharge.model.UserInfo;

public class InstallRequest {

    @SerializedName("ec")
    private String errorCode = null;

    @SerializedName("tag")
    private String tag = null;

    @SerializedName("users")
    private UserInfo user = null;

    @SerializedName("installdata")
    private InstallData installData = null;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setInstallData(InstallData installData) {
        this.installData = installData;
    }
}
