/*
 * Request body that sends a "sub_pwd" string and a "number" string with the user session fields.
 * Both are passed through exactly as given.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class SubPwdRequest extends UserSession
{
	@SerializedName("sub_pwd")
	private String subPwd;
	@SerializedName("number")
	private String number;

	public String getNumber()
	{
		return number;
	}

	public String getSubPwd() {
		return subPwd;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public void setSubPwd(String subPwd) {
		this.subPwd = subPwd;
	}
	
}
