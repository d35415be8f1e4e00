/*
 * Describes a charge reservation with days, flag, status, several time values and a weekly-repeat
 * value, all kept as plain strings.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ReserveChargeInfo extends UserSession{

    /**
     * Most keys here are capitalized (Days, Flag, ReserveChargeStatus, Time, UpdateTime,
     * WeeklyRepeat), but sysTime is not. Gson matches keys case-sensitively, so a lowercase "days"
     * as used by RepeatSchedule would not fill this field.
     */
    @SerializedName("Days")
    private String days;

    @SerializedName("Flag")
    private String flag;

    @SerializedName("ReserveChargeStatus")
    private String reserveChargeStatus;

    @SerializedName("sysTime")
    private String sysTime;

    /**
     * Time maps to the field time and UpdateTime to updateTime. The getters return the raw strings
     * without parsing, so any format checks fall to the caller.
     */
    @SerializedName("Time")
    private String time;

    @SerializedName("UpdateTime")
    private String updateTime;

    @SerializedName("WeeklyRepeat")
    private String weeklyRepeat;

    public String getDays() {
        return days;
    }

    public String getFlag() {
        return flag;
    }

    public String getReserveChargeStatus() {
        return reserveChargeStatus;
    }

    public String getSysTime() {
        return sysTime;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWeeklyRepeat() {
        return weeklyRepeat;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setReserveChargeStatus(String reserveChargeStatus) {
        this.reserveChargeStatus = reserveChargeStatus;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeeklyRepeat(String weeklyRepeat) {
        this.weeklyRepeat = weeklyRepeat;
    }
}
