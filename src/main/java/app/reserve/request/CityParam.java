/*
 * Request body that holds a single city string, which Gson reads from and writes to the JSON key
 * city.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CityParam extends UserSession {

	@SerializedName("city")
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
