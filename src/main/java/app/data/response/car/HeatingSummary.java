/*
 * Models a heating summary as five string fields bound to camelCase JSON keys; it has the same
 * fields as HeatingRecord except gpsTime and updateTime. Nothing is parsed here, so the
 * temperature and stop code reach callers as raw strings or null.
 */
package app.data.response.car;

import com.google.gson.annotations.SerializedName;

public class HeatingSummary {

    /**
     * Kept as a string, so the server's number formatting passes through unchanged and callers
     * must parse it before doing arithmetic.
     */
    @SerializedName("averageTemp")
    private String averageTemp;

    @SerializedName("flag")
    private String flag;

    @SerializedName("heatingStatus")
    private String heatingStatus;

    @SerializedName("heatingStopCode")
    private String heatingStopCode;

    @SerializedName("time")
    private String time;

    public String getAverageTemp() {
        return averageTemp;
    }

    public String getFlag() {
        return flag;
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

    public void setAverageTemp(String temp) {
        this.averageTemp = temp;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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

}
