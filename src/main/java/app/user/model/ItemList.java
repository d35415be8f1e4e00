/*
 * Gson response model mapping the "list" key to BusinessInfo entries on top of ApiResult. The list
 * stays null when absent.
 */
package app.user.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import user.business.BusinessInfo;

public class ItemList extends ApiResult {

    @SerializedName("list")
    private ArrayList<BusinessInfo> items;

    public void setItems(ArrayList<BusinessInfo> items) {
        this.items = items;
    }

    public ArrayList<BusinessInfo> getItems() {
        return items;
    }
}
