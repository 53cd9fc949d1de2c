package com.renrania;

/**
 * Where the device's IP address is, as told by an IP geolocation service.
 */
public class LocationInfo {

    /**
     * Each field stays null until its setter is called; no setter checks its value.
     */
    private String ip;
    private String country;
    private String state;
    private String city;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
