/*
 * Read-only Gson model for the user's sponsor; name, email and phone are returned exactly as
 * received.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * The sponsor of the user ("referrer"); fields arrive encoded.
 */
public class Referrer {

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
