/*
 * Carries only a flag and a begin time, the same two keys that RepeatSchedule uses, sent beside
 * the inherited UserSession fields.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ScheduleFlag extends UserSession{

    @SerializedName("flag")
    private String flag;

    @SerializedName("beginTime")
    private String beginTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
