/*
 * Holds DealerInfo entries that Gson reads from the generic "list" JSON key. An absent key leaves
 * the list null.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.DealerInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JudgementList {

    @SerializedName("list")
    private ArrayList<DealerInfo> list;

    public ArrayList<DealerInfo> getList() {
        return list;
    }

    public void setList(final ArrayList<DealerInfo> list) {
        this.list = list;
    }
}
