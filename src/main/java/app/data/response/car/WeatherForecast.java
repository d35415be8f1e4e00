/*
 * Models a weather forecast reply: the area name and code, the forecast date, and a list of
 * WeatherInfo items under "content_list", plus ApiResult's fields. The date stays a raw string.
 * Gson fills the fields directly, and the setters let callers build or adjust an instance by hand.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.car.model.WeatherInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeatherForecast extends ApiResult {
    @SerializedName("area_name")
    private String areaName;

    @SerializedName("area_code")
    private String areaCode;

    @SerializedName("weather_date")
    private String weatherDate;

    /**
     * Null when the reply lacks "content_list", so callers that iterate over it must check for
     * null first.
     */
    @SerializedName("content_list")
    private ArrayList<WeatherInfo> contentList;

    public void setContentList(final ArrayList<WeatherInfo> contentList) {
        this.contentList = contentList;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public ArrayList<WeatherInfo> getContentList() {
        return contentList;
    }

    public void setAreaCode(final String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(final String areaName) {
        this.areaName = areaName;
    }

    public void setWeatherDate(final String weatherDate) {
        this.weatherDate = weatherDate;
    }
}
