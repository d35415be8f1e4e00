/*
 * Request body with a single "is_push" flag, held as a string rather than a boolean, alongside the
 * user session fields.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class PushSettingRequest extends UserSession
{
	@SerializedName("is_push")
	private String isPush;

	public String getIsPush() {
		return isPush;
	}

	

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}
	
}
