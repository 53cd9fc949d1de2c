/*
 * Profile update body that adds "users", "pts" and "name" to BaseRequest's fields; points travel
 * as text, and each field stays null until its setter runs.
 */
package com.garlelio.freemobilerecharge.model.request;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.UserInfo;

public class ProfileRequest extends BaseRequest {

    @SerializedName("users")
    private UserInfo user = null;

    @SerializedName("pts")
    private String points;

    @SerializedName("name")
    private String name;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setName(String name) {
        this.name = name;
    }
}
