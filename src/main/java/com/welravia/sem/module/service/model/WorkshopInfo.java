/*
 * Gson model of a repair workshop: its code, names, booking phone, address, distance and
 * coordinates. Every field is a String. ElecFourSShopInfo parses latitude and longitude with
 * Double.parseDouble to plan routes, and writes the formatted driving distance back through
 * setDistance.
 */
package com.welravia.sem.module.service.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class WorkshopInfo {

    /**
     * 维修厂代码
     */
    @SerializedName("ws_code")
    private String wsCode;

    /**
     * 维修厂名称
     */
    @SerializedName("ws_name")
    private String wsName;

    /**
     * 维修厂简称
     */
    @SerializedName("ws_shortname")
    private String wsShortname;

    /**
     * Booking phone number, read from the snake_case JSON key "booking_phone".
     */
    @SerializedName("booking_phone")
    private String bookingPhone;

    /**
     * 地址
     */
    @SerializedName("address")
    private String address;

    /**
     * Holds display text such as "3.5km", which ElecFourSShopInfo sets after a route search and
     * which may be absent from the JSON.
     */
    @SerializedName("distance")
    private String distance;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    private String latitude;

    /**
     * 经度
     */
    @SerializedName("longitude")
    private String longitude;

    public WorkshopInfo() {

    }

    public String getAddress() {
        return address;
    }

    public String getBookingPhone() {
        return bookingPhone;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getWsCode() {
        return wsCode;
    }

    public String getWsName() {
        return wsName;
    }

    public String getWsShortname() {
        return wsShortname;
    }

    /**
     * Reads six strings from the Parcel in this order: code, name, short name, booking phone,
     * longitude, latitude. Address and distance are not read, so they stay null on the object it
     * builds.
     */
    protected WorkshopInfo(Parcel in) {
        wsCode = in.readString();
        wsName = in.readString();
        wsShortname = in.readString();
        bookingPhone = in.readString();
        longitude = in.readString();
        latitude = in.readString();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBookingPhone(String bookingPhone) {
        this.bookingPhone = bookingPhone;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setWsCode(String wsCode) {
        this.wsCode = wsCode;
    }

    public void setWsName(String wsName) {
        this.wsName = wsName;
    }

    public void setWsShortname(String wsShortname) {
        this.wsShortname = wsShortname;
    }

}
