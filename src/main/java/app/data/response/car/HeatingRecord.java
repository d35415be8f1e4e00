/*
 * Models one heating record as seven string fields, each bound by @SerializedName to a camelCase
 * JSON key. Every value stays a string, including the temperature, status, stop code and times.
 * Callers must therefore parse numbers or dates themselves and handle null for absent keys. The
 * fields are those of HeatingSummary plus gpsTime and updateTime.
 */
package app.data.response.car;

import com.google.gson.annotations.SerializedName;

public class HeatingRecord {
    /**
     * The annotation, not the field name, fixes the JSON key, so the field can be renamed but the
     * annotation value must stay as it is.
     */
    @SerializedName("averageTemp")
    private String averageTemp;

    @SerializedName("flag")
    private String flag;

    @SerializedName("gpsTime")
    private String gpsTime;

    @SerializedName("heatingStatus")
    private String heatingStatus;

    @SerializedName("heatingStopCode")
    private String heatingStopCode;

    @SerializedName("time")
    private String time;

    @SerializedName("updateTime")
    private String updateTime;

    public String getAverageTemp() {
        return averageTemp;
    }

    public String getFlag() {
        return flag;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getHeatingStatus() {
        return heatingStatus;
    }

    public String getHeatingStopCode() {
        return heatingStopCode;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAverageTemp(String temp) {
        this.averageTemp = temp;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setHeatingStatus(String status) {
        this.heatingStatus = status;
    }

    public void setHeatingStopCode(String code) {
        this.heatingStopCode = code;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String time) {
        this.updateTime = time;
    }
}
