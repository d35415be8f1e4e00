/*
 * Gson-mapped response that reads the same "shop_list" key as ShopListResponse but binds its
 * elements to Packages in an ArrayList. The field is null when the key is absent.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.personal.model.Packages;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopPackagesResponse extends ApiResult
{
    @SerializedName("shop_list")
    private ArrayList<Packages> shopList;

    public void setShopList(ArrayList<Packages> shopList) {
        this.shopList = shopList;
    }

    public ArrayList<Packages> getShopList() {
        return shopList;
    }

}
