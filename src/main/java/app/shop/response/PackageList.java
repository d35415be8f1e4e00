/*
 * Response model with two Gson-mapped keys: list becomes ColorInfo items and base_price is kept as
 * a string. Either field stays null when its key is absent.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.ColorInfo;

import java.util.ArrayList;

public class PackageList extends ApiResult {
    @SerializedName("list")
    private ArrayList<ColorInfo> items;
    @SerializedName("base_price")
    private String basePrice;

    public void setItems(ArrayList<ColorInfo> items) {
        this.items = items;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public ArrayList<ColorInfo> getItems() {
        return items;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }
}
