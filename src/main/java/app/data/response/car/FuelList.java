/*
 * Holds the fuel count entries that Gson reads from "fuel_list". A missing key leaves the list
 * null rather than empty.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.FuelCount;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FuelList {

    @SerializedName("fuel_list")
    private ArrayList<FuelCount> fuelList;

    public ArrayList<FuelCount> getFuelList() {
        return fuelList;
    }

    public void setFuelList(final ArrayList<FuelCount> fuelList) {
        this.fuelList = fuelList;
    }
}
