/*
 * Carries safety check reports read from "inspection_list". InspectionListResponse binds the same
 * key to FullSafetyCheckReport items, so which class a caller targets decides which item type Gson
 * builds.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.car.model.SafetyCheckReport;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InspectionList extends ApiResult {
    @SerializedName("inspection_list")
    private ArrayList<SafetyCheckReport> inspectionList;

    public void setInspectionList(ArrayList<SafetyCheckReport> inspectionList) {
        this.inspectionList = inspectionList;
    }

    public ArrayList<SafetyCheckReport> getInspectionList() {
        return inspectionList;
    }
}
