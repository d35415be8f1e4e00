/*
 * Maps one route waypoint to and from JSON, keeping its name and two coordinates as strings under
 * the short keys apx, apy and apn.
 */
package com.welravia.sem.module.map.model;

import com.google.gson.annotations.SerializedName;

public class AccessPoint{

    /**
     * PageMapFavorites.sendRoute fills this from PoiInfo.getLonBd and fills the Y field from
     * getLatBd.
     */
    @SerializedName("apx")
    private String accessPointX;

    @SerializedName("apy")
    private String accessPointY;

    @SerializedName("apn")
    private String accessPointName;

    public String getAccessPointName() {
        return accessPointName;
    }

    public String getAccessPointX() {
        return accessPointX;
    }

    public String getAccessPointY() {
        return accessPointY;
    }

    public void setAccessPointName(String accessPointName) {
        this.accessPointName = accessPointName;
    }

    public void setAccessPointX(String accessPointX) {
        this.accessPointX = accessPointX;
    }

    public void setAccessPointY(String accessPointY) {
        this.accessPointY = accessPointY;
    }
}
