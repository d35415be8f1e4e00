/*
 * Gson-mapped response whose "shop_list" JSON array becomes a List of ShopPackages. The setter
 * stores the list it is given, and the field stays null when the key is absent.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.personal.model.ShopPackages;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopListResponse extends ApiResult
{
    @SerializedName("shop_list")
    private List<ShopPackages> shopList;

    public void setShopList(List<ShopPackages> shopList) {
        this.shopList = shopList;
    }

    public List<ShopPackages> getShopList() {
        return shopList;
    }

}
