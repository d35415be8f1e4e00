/*
 * Gson-mapped response whose "order_list" JSON array becomes an ArrayList of Order objects. The
 * list stays null when the key is absent, so callers check it before iterating.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.personal.model.Order;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderListResponse extends ApiResult
{
    @SerializedName("order_list")
    private ArrayList<Order> orderList;

    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

}
