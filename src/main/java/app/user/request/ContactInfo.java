/*
 * Gson-mapped pair of a phone and a name. Unlike the request classes it does not extend the user
 * session, and it is used as a list element.
 */
package app.user.request;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {
	@SerializedName("phone")
	private String phone;
	
	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
