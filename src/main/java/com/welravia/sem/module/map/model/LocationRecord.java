/*
 * Carries one location fix from the server as strings, exactly as Gson reads them. It extends
 * ApiResult, so one JSON object fills both the inherited result fields and the coordinates and
 * times declared here. Nothing in this class parses, checks or converts the values.
 */
package com.welravia.sem.module.map.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *      定位数据。
 * </pre>
 */

public class LocationRecord extends ApiResult {

    @SerializedName("lat")
    private String lat;

    @SerializedName("lon")
    private String lon;

    /**
     * Stored apart from lat and lon under the lat_bd and lon_bd keys, the same keys PoiInfo uses
     * for the coordinates it turns into a LatLng.
     */
    @SerializedName("lat_bd")
    private String latBd;

    @SerializedName("lon_bd")
    private String lonBd;

    @SerializedName("time")
    private String time;

    @SerializedName("updtime")
    private String updateTime;

    public String getLat() {
        return lat;
    }

    public String getLatBd() {
        return latBd;
    }

    public String getLon() {
        return lon;
    }

    public String getLonBd() {
        return lonBd;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatBd(String latBd) {
        this.latBd = latBd;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLonBd(String lonBd) {
        this.lonBd = lonBd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
