/*
 * Holds a snapshot of a vehicle's state as strings: locks, windows, speed, heating, several
 * mileages, battery and charging values, position, average drain and GPS time. Gson fills the
 * fields by reflection, so the setters run only when code calls them directly. Only the two
 * charge-time values are normalized. Their getters turn null or empty into "-", and their setters
 * turn empty into "-", so readers get a placeholder instead of null or an empty string.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CarStatus  extends UserSession{


    @SerializedName("doorLock")
    private String doorLock;

    @SerializedName("carWindow")
    private String carWindow;

    @SerializedName("speed")
    private String speed;

    @SerializedName("heatStatu")
    private String heatStatu;


    @SerializedName("mileage")
    private String mileage;

    @SerializedName("drivingMileage")
    private String drivingMileage;

    @SerializedName("servicesMileage")
    private String servicesMileage;

    @SerializedName("totalVoltage")
    private String totalVoltage;



    @SerializedName("chargeTime")
    private String chargeTime;

    /**
     * The JSON key chargeTime2 is read into chargeTimeTwo. Renaming the key changes the wire
     * format, but renaming the field does not.
     */
    @SerializedName("chargeTime2")
    private String chargeTimeTwo;

    @SerializedName("electricCurrent")
    private String electricCurrent;

    @SerializedName("poiName")
    private String poiName;


    @SerializedName("chargeStatu")
    private String chargeStatu;


    /**
     * Coordinates stay strings here, so callers must parse lon and lat themselves before doing any
     * arithmetic.
     */
    @SerializedName("lon")
    private String lon;

    @SerializedName("lat")
    private String lat;

    @SerializedName("appointChargedTime")
    private String appointChargedTime;

    @SerializedName("soc")
    private String soc;

    @SerializedName("avgDrain")
    private String avgDrain;


    /**
     * The key starts with a capital G ("Gpstime"), and Gson matches keys case-sensitively. A JSON
     * "gpsTime" would therefore leave this field null.
     */
    @SerializedName("Gpstime")
    private String gpsTime;

    public String getGpsTime() {
        return gpsTime;
    }

    public String getSoc() {
        return soc;
    }

    public String getAppointChargedTime() {
        return appointChargedTime;
    }

    public String getAvgDrain() {
        return avgDrain;
    }

    public String getCarWindow() {
        return carWindow;
    }

    public String getChargeStatu() {
        return chargeStatu;
    }

    public String getChargeTime() {
        // Example: a body with "chargeTime": "" leaves the field as "", because Gson bypasses the
        // setter, yet this getter still returns "-". A missing key leaves null, which also comes
        // back as "-".
        return chargeTime == null || chargeTime.equals("")?"-":chargeTime;
    }

    public String getChargeTimeTwo() {
        return chargeTimeTwo == null || chargeTimeTwo.equals("")?"-":chargeTimeTwo;
    }

    public String getDoorLock() {
        return doorLock;
    }

    public String getDrivingMileage() {
        return drivingMileage;
    }

    public String getElectricCurrent() {
        return electricCurrent;
    }

    public String getHeatStatu() {
        return heatStatu;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMileage() {
        return mileage;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getServicesMileage() {
        return servicesMileage;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTotalVoltage() {
        return totalVoltage;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public void setAppointChargedTime(String appointChargedTime) {
        this.appointChargedTime = appointChargedTime;
    }

    public void setAvgDrain(String avgDrain) {
        this.avgDrain = avgDrain;
    }

    public void setCarWindow(String carWindow) {
        this.carWindow = carWindow;
    }

    public void setChargeStatu(String chargeStatu) {
        this.chargeStatu = chargeStatu;
    }

    public void setDoorLock(String doorLock) {
        this.doorLock = doorLock;
    }

    public void setDrivingMileage(String drivingMileage) {
        this.drivingMileage = drivingMileage;
    }

    public void setElectricCurrent(String electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public void setHeatStatu(String heatStatu) {
        this.heatStatu = heatStatu;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setServicesMileage(String servicesMileage) {
        this.servicesMileage = servicesMileage;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTotalVoltage(String totalVoltage) {
        this.totalVoltage = totalVoltage;
    }

    public void setChargeTime(String chargeTime) {
        // Only an empty string is replaced here. The call is equals on the argument itself, so a
        // null argument throws NullPointerException instead of storing null.
        this.chargeTime =chargeTime.equals("")?"-":chargeTime;
    }

    public void setChargeTimeTwo(String chargeTimeTwo) {
        // Mirrors setChargeTime: "" is stored as "-", and any other non-null value is stored as
        // given.
        this.chargeTimeTwo =chargeTimeTwo.equals("")?"-":chargeTimeTwo;
    }
}
