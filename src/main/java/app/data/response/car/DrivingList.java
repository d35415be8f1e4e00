/*
 * Carries the driving summaries that Gson reads from "driving_list", alongside the fields
 * ApiResult holds. The getter returns the stored list itself, so a caller's changes to it show
 * through later reads.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.car.model.DrivingSummary;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DrivingList extends ApiResult {
    @SerializedName("driving_list")
    private ArrayList<DrivingSummary> drivingList;

    public void setDrivingList(ArrayList<DrivingSummary> drivingList) {
        this.drivingList = drivingList;
    }

    public ArrayList<DrivingSummary> getDrivingList() {
        return drivingList;
    }
}
