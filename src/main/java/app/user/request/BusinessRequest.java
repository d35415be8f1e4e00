/*
 * Request body that adds a user type and a business id, both strings, to the user session fields.
 * Gson writes them under the keys "user_type" and "business_id".
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class BusinessRequest extends UserSession
{
	@SerializedName("user_type")
	private String userType;
	
	@SerializedName("business_id")
	private String businessId;

	public String getBusinessId() {
		return businessId;
	}

	public String getUserType() {
		return userType;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setUserType(String userType)
	{
		this.userType = userType;
	}
	
	
}
