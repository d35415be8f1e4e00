/*
 * Holds one car status reply parsed by Gson. Each JSON key named in a @SerializedName annotation
 * fills the field below it, and the inherited ApiResult part is filled from the same object. Every
 * value stays a String exactly as received, including coordinates, speed, temperatures and
 * voltage, so callers parse or format numbers themselves. Any key the reply leaves out leaves its
 * field null. The setters only overwrite fields; nothing here validates or converts.
 */
package com.welravia.sem.module.car.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * Because this subclasses ApiResult, one Gson parse fills both the base-class fields and the
 * status fields from a single JSON object. No constructor is declared, so the implicit public
 * no-argument one is the only constructor.
 */
public class CarStatus extends ApiResult {

    /**
     * "time" and "updtime" land in separate fields; neither is compared with or derived from the
     * other here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("updtime")
    private String updateTime;
    /**
     * The plain lon/lat pair and the lon_bd/lat_bd pair are separate keys stored side by side. No
     * conversion between them happens in this class, so a caller must choose which pair it reads.
     */
    @SerializedName("lon")
    private String longitude;
    @SerializedName("lat")
    private String latitude;
    @SerializedName("lon_bd")
    private String bdLongitude;
    @SerializedName("lat_bd")
    private String bdLatitude;
    /**
     * The poi_* keys give a separate named location with its own coordinate pair, independent of
     * the car position above.
     */
    @SerializedName("poi_name")
    private String poiName;
    @SerializedName("poi_lon")
    private String poiLongitude;
    @SerializedName("poi_lat")
    private String poiLatitude;
    /**
     * Mileage, innage and innage_init arrive as text. Turning them into numbers, and handling a
     * null or non-numeric value, is left to the caller.
     */
    @SerializedName("mileage")
    private String mileage;
    @SerializedName("innage")
    private String innage;
    @SerializedName("innage_init")
    private String innageInit;
    /**
     * The JSON key is "afc" while the Java name is afcStatus. A rename on the Java side must keep
     * the annotation string unchanged, or parsing leaves this field null.
     */
    @SerializedName("afc")
    private String afcStatus;
    @SerializedName("distance")
    private String distance;
    @SerializedName("next")
    private String next;
    @SerializedName("speed")
    private String speed;
    @SerializedName("warn")
    private String warn;
    /**
     * warn and state are free strings; no set of allowed values is enforced here.
     */
    @SerializedName("state")
    private String state;
    @SerializedName("bat_voltage")
    private String batteryVoltage;
    @SerializedName("temp_coolant")
    private String coolantTemp;
    @SerializedName("temp_amb")
    private String ambientTemp;

    public String getAfcStatus() {
        return afcStatus;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getDistance() {
        return distance;
    }

    public String getInnage() {
        return innage;
    }

    public String getInnageInit() {
        return innageInit;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getBdLatitude() {
        return bdLatitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getBdLongitude() {
        return bdLongitude;
    }

    public String getMileage() {
        return mileage;
    }

    public String getNext() {
        return next;
    }

    public String getPoiLatitude() {
        return poiLatitude;
    }

    public String getPoiLongitude() {
        return poiLongitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getSpeed() {
        return speed;
    }

    public String getState() {
        return state;
    }

    public String getAmbientTemp() {
        return ambientTemp;
    }

    public String getCoolantTemp() {
        return coolantTemp;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWarn() {
        return warn;
    }

    public void setAfcStatus(String afcStatus) {
        this.afcStatus = afcStatus;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setInnage(String innage) {
        this.innage = innage;
    }

    public void setInnageInit(String innageInit) {
        this.innageInit = innageInit;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setBdLatitude(String bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setBdLongitude(String bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPoiLatitude(String poiLatitude) {
        this.poiLatitude = poiLatitude;
    }

    public void setPoiLongitude(String poiLongitude) {
        this.poiLongitude = poiLongitude;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAmbientTemp(String ambientTemp) {
        this.ambientTemp = ambientTemp;
    }

    public void setCoolantTemp(String coolantTemp) {
        this.coolantTemp = coolantTemp;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }
}
