/*
 * Carries one dealer record that Gson fills from the company_name, address, lon, lat, tel and city
 * keys. Every value, coordinates included, is kept as a String and left null when its key is
 * missing.
 */
package com.welravia.sem.module.car.model;

import com.google.gson.annotations.SerializedName;

public class DealerInfo {

    @SerializedName("company_name")
    private String companyName;
    @SerializedName("address")
    private String address;
    /**
     * Coordinates are text here, so a caller must parse them before any distance or map use and
     * must handle null or malformed values.
     */
    @SerializedName("lon")
    private String longitude;
    @SerializedName("lat")
    private String latitude;
    @SerializedName("tel")
    private String telephone;
    @SerializedName("city")
    private String city;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
