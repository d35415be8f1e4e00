/*
 * Carries the SeqIndex entries that Gson reads from "ids", on top of the fields ApiResult
 * supplies. An absent key leaves the list null.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.car.model.SeqIndex;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IdList extends ApiResult {
    @SerializedName("ids")
    private ArrayList<SeqIndex> ids;

    public void setIds(ArrayList<SeqIndex> ids) {
        this.ids = ids;
    }

    public ArrayList<SeqIndex> getIds() {
        return ids;
    }
}
