/*
 * Schedule request with a flag, a begin time, a repeat marker and days, each held as a string.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class RepeatSchedule extends UserSession{

    /**
     * Shares the flag and beginTime keys with ScheduleFlag and adds isRepeat and days.
     */
    @SerializedName("flag")
    private String flag;

    @SerializedName("beginTime")
    private String beginTime;

    /**
     * The JSON key is isRepeat, but the field and its accessors are named repeat, so getRepeat and
     * setRepeat map to isRepeat on the wire.
     */
    @SerializedName("isRepeat")
    private String repeat;

    @SerializedName("days")
    private String days;

    public String getBeginTime() {
        return beginTime;
    }

    public String getDays() {
        return days;
    }

    public String getFlag() {
        return flag;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
