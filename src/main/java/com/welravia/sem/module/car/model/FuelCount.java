/*
 * Holds one average-fuel figure together with the count type, date and week that label it, all
 * parsed by Gson as Strings and null when absent. Nothing here checks whether the date or the week
 * is set for a given count type.
 */
package com.welravia.sem.module.car.model;

import com.google.gson.annotations.SerializedName;

public class FuelCount {

    @SerializedName("count_type")
    private String countType;
    @SerializedName("count_date")
    private String countDate;
    @SerializedName("count_week")
    private String countWeek;
    @SerializedName("average_fuel")
    private String averageFuel;

    public String getAverageFuel() {
        return averageFuel;
    }

    public String getCountDate() {
        return countDate;
    }

    public String getCountType() {
        return countType;
    }

    public String getCountWeek() {
        return countWeek;
    }

    public void setAverageFuel(String averageFuel) {
        this.averageFuel = averageFuel;
    }

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    public void setCountType(String countType) {
        this.countType = countType;
    }

    public void setCountWeek(String countWeek) {
        this.countWeek = countWeek;
    }
}
