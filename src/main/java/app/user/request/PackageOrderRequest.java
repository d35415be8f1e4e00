/*
 * Request body that pairs an order id with a package id. Both are strings, sent as "order_id" and
 * "package_id" along with the user session fields.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class PackageOrderRequest extends UserSession
{
	@SerializedName("order_id")
	private String orderId;
	@SerializedName("package_id")
	private String packageId;
	public String getOrderId()
	{
		return orderId;
	}
	public String getPackageId()
	{
		return packageId;
	}
	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}
	public void setPackageId(String packageId)
	{
		this.packageId = packageId;
	}
	
}
