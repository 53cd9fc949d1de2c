/*
 * Gson-mapped holder for a user's location and postal address, with every value kept as a string.
 * Setters exist for the coordinates, city, state, country and postal code, so these can be filled
 * in before a request. The two address lines have getters only, and the postal code has a setter
 * only.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "users_geo" section; coordinates are kept as strings.
 */
public class AddressInfo {

    /**
     * Coordinates are stored as text, so a value like 12.9716 is sent and read as the JSON string
     * "12.9716". A caller must parse it before using it as a number.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("postal_code")
    private String postalCode;
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }
}
