/*
 * Holds one weather entry parsed by Gson. Its ten String fields cover the week, conditions,
 * temperature, wind, humidity, the pm25 value and three image references. Values are kept as
 * received with no units or numeric parsing, and a missing key leaves its field null.
 */
package com.welravia.sem.module.car.model;

import com.google.gson.annotations.SerializedName;

public class WeatherInfo {

    @SerializedName("week")
    private String week;
    @SerializedName("weather")
    private String weather;
    @SerializedName("temp")
    private String temp;
    /**
     * Several short keys map to longer Java names: wd to windDirection, wp to windPower, rh to
     * humidity and pm to pm25. A rename must leave the annotation strings alone.
     */
    @SerializedName("wd")
    private String windDirection;
    @SerializedName("wp")
    private String windPower;
    @SerializedName("rh")
    private String humidity;
    @SerializedName("pm")
    private String pm25;
    /**
     * img1, img2 and imgbg fill icon1, icon2 and backgroundImage as Strings; nothing here loads
     * them or checks their form.
     */
    @SerializedName("img1")
    private String icon1;
    @SerializedName("img2")
    private String icon2;
    @SerializedName("imgbg")
    private String backgroundImage;

    public String getIcon1() {
        return icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getPm25() {
        return pm25;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemp() {
        return temp;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeek() {
        return week;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }
}
