/*
 * Carries full safety check reports under the "inspection_list" key, the same key that
 * InspectionList binds to SafetyCheckReport. Gson builds whichever item type the target class
 * declares, so the two classes read the same JSON differently.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.car.model.FullSafetyCheckReport;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InspectionListResponse extends ApiResult {
    @SerializedName("inspection_list")
    private ArrayList<FullSafetyCheckReport> inspectionList;

    public void setInspectionList(ArrayList<FullSafetyCheckReport> inspectionList) {
        this.inspectionList = inspectionList;
    }

    public ArrayList<FullSafetyCheckReport> getInspectionList() {
        return inspectionList;
    }
}
