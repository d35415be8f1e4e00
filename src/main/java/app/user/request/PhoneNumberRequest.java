/*
 * Request body with three strings, phone, number and type, sent under JSON keys of the same names
 * with the user session fields. Phone and number are separate keys, so setting one never fills the
 * other.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberRequest extends UserSession
{
	@SerializedName("phone")
	private String phone;
	@SerializedName("number")
	private String number;
	
	@SerializedName("type")
	private String type;

	public String getNumber()
	{
		return number;
	}

	public String getPhone()
	{
		return phone;
	}

	

	public String getType() {
		return type;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}

}
