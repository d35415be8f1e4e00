/* Stand-in for the Baidu location SDK's BDLocation: a position fix with its address. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String city;
    private final String cityCode;
    private final String district;
    private final String addrStr;

    /**
     * Package-private with final fields here; the real BDLocation has a public constructor and
     * setters, so code outside this package can't build one.
     */
    BDLocation(double latitude, double longitude, float radius, float direction,
               String city, String cityCode, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** accuracy radius in metres */
    public float getRadius() {
        return radius;
    }

    /** heading in degrees; negative when unknown */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
