/*
 * Gson model for the profile section, holding the image URL, the membership label and the level as
 * strings.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.UserType;

/**
 * The "users_profile" section: photo, membership type (its label) and level (encoded).
 */
public class ProfileImage {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("level")
    private String level;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Converts the stored label through UserType.fromLabel on every call instead of caching an
     * enum, so the result follows however fromLabel handles a null or unknown label.
     */
    public UserType getUserType() {
        return UserType.fromLabel(userType);
    }

    public String getLevel() {
        return level;
    }
}
