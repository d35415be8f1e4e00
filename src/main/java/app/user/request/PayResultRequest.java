/*
 * Request body that reports a payment result string for an order id, sent as "order_id" and
 * "pay_result" with the user session fields. The result's value is not checked here.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class PayResultRequest extends UserSession
{
	@SerializedName("order_id")
	private String orderId;
	
	@SerializedName("pay_result")
	private String payResult;

	public String getOrderId()
	{
		return orderId;
	}

	public String getPayResult()
	{
		return payResult;
	}

	

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	
	
}
