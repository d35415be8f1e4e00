/*
 * Pairs a city's name with its code, which Gson reads and writes under the snake_case keys
 * city_name and city_code.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CityCode  extends UserSession{


    @SerializedName("city_name")
    private String cityName;

    /**
     * The code is kept as a string, so leading zeros survive exactly as sent.
     */
    @SerializedName("city_code")
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }
    public String getCityName() {
        return cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
