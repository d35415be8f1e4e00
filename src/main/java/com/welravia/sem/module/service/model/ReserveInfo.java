/*
 * Gson model of one vehicle-service reservation: its id, status, date and the branch that handles
 * it. Every field is a String, so status and date are kept exactly as the server sends them and
 * are never parsed here.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车务预约
 *
 */
public class ReserveInfo {

    /**
     * 预约编号
     */
    @SerializedName("reserve_id")
    private String reserveId;

    /**
     * 预约状态
     */
    @SerializedName("reserve_status")
    private String reserveStatus;

    /**
     * 预约日期
     */
    @SerializedName("reserve_date")
    private String reserveDate;

    /**
     * 办事网点编号
     */
    @SerializedName("reserve_business_id")
    private String reserveBusinessId;

    /**
     * 办事网点名称
     */
    @SerializedName("reserve_business_name")
    private String reserveBusinessName;

    /**
     * The explicit no-argument constructor lets Gson and callers create an empty reservation and
     * fill it through the setters.
     */
    public ReserveInfo() {

    }

    public String getReserveBusinessId() {
        return reserveBusinessId;
    }

    public String getReserveBusinessName() {
        return reserveBusinessName;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getReserveId() {
        return reserveId;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveBusinessId(String reserveBusinessId) {
        this.reserveBusinessId = reserveBusinessId;
    }

    public void setReserveBusinessName(String reserveBusinessName) {
        this.reserveBusinessName = reserveBusinessName;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
    }
}
