/*
 * Gson-mapped response that holds an order id and its order info as two strings.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse extends ApiResult
{
    @SerializedName("order_id")
    private String orderId;
    /**
     * This key is the camel-case "orderInfo", unlike the snake-case "order_id" above, so it must
     * match the server's spelling exactly.
     */
    @SerializedName("orderInfo")
    private String orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
