/*
 * Holds one city string under the JSON key "city", on top of the fields inherited from
 * UserSession.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CityInfo2 extends UserSession{

    @SerializedName("city")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
