/*
 * Holds the totals for one driving record as Gson reads them: the date, total time and fuel,
 * mileage, average speed and fuel, plus an id. All seven values stay Strings with no units or
 * format fixed here, so any arithmetic or display formatting happens in the caller.
 */
package com.welravia.sem.module.car.model;

import com.google.gson.annotations.SerializedName;

public class DrivingSummary {

    @SerializedName("driving_date")
    private String drivingDate;
    @SerializedName("total_time")
    private String totalTime;
    @SerializedName("total_fuel")
    private String totalFuel;
    @SerializedName("driving_mileage")
    private String drivingMileage;
    /**
     * Averages are taken as sent; they are not recomputed from the totals above.
     */
    @SerializedName("average_speed")
    private String averageSpeed;
    @SerializedName("average_fuel")
    private String averageFuel;
    /**
     * The JSON key is driving_judgement_id but the field and accessors say judgementId; only the
     * annotation string ties the field to the reply.
     */
    @SerializedName("driving_judgement_id")
    private String judgementId;

    public String getAverageFuel() {
        return averageFuel;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getDrivingDate() {
        return drivingDate;
    }

    public String getJudgementId() {
        return judgementId;
    }

    public String getDrivingMileage() {
        return drivingMileage;
    }

    public String getTotalFuel() {
        return totalFuel;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAverageFuel(String averageFuel) {
        this.averageFuel = averageFuel;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setDrivingDate(String drivingDate) {
        this.drivingDate = drivingDate;
    }

    public void setJudgementId(String judgementId) {
        this.judgementId = judgementId;
    }

    public void setDrivingMileage(String drivingMileage) {
        this.drivingMileage = drivingMileage;
    }

    public void setTotalFuel(String totalFuel) {
        this.totalFuel = totalFuel;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
