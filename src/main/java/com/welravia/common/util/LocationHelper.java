/*
 * Wraps a location SDK client for one-off or continuous position updates. It also offers static
 * helpers for great-circle distance and for splitting an address string into province, city,
 * district and street. locateOnce and locateContinuously store a callback and a stop flag before
 * startLocation creates, configures and starts the client. The inner listener forwards each
 * location that has a city to the callback and, when the flag is set, stops the client.
 */
package com.welravia.common.util;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 类说明：位置获取--单次和不停多次获取
 *
 */
public class LocationHelper {
    private static final double EARTH_RADIUS = 6378137.0; // 地球半径,米
    private static final String[] provinceUnit = {"省", "自治区"};
    private static final String[] cityUnit = {"特别行政区", "市", "地区"};
    private static final String[] areaUnit = {"市", "县", "区"};
    final Handler handler = new Handler();
    public Context context;
    public LocationClient locationClient = null;
    public BDLocationListener listener = new LocationListener();
    private LocationCallback callback;
    /**
     * When true, the listener stops the client after the first location with a city; locateOnce
     * sets it and locateContinuously clears it.
     */
    private boolean continuous = false;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * 单次定位
     *
     * @param callback
     * @return
     */
    public BDLocation locateOnce(LocationCallback callback) {
        this.continuous = true;
        this.callback = callback;
        return startLocation();
    }

    /**
     * 不停位置监听
     *
     * @param callback 位置改变后回调
     * @return
     */
    public BDLocation locateContinuously(LocationCallback callback) {
        this.continuous = false;
        this.callback = callback;
        return startLocation();
    }

    /**
     * 开始获取位置信息
     *
     * @return
     */
    private BDLocation startLocation() {
        // A client is built only when none exists, so calling again while it runs just swaps the
        // callback and flag. Updates are requested every 3000 ms with GPS, address and direction
        // data enabled.
        if (locationClient == null) {
            locationClient = new LocationClient(this.context.getApplicationContext());
            locationClient.registerLocationListener(listener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(3000);
            option.setNeedDeviceDirect(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient.setLocOption(option);
            locationClient.start();
            locationClient.requestLocation();
        }
        // Returns the client's last known location at once; fresh fixes arrive later through the
        // listener.
        return locationClient.getLastKnownLocation();
    }

    /**
     * 停止获取位置信息
     */
    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            continuous = false;
            // Nulling the client makes the next start build and configure a new one.
            locationClient = null;
        }
    }

    /**
     * 两个地理位置之间的距离 res = round[2asin[sqrt(pow(sin((LatA-LatB)/2),2 ) + cos(LatA) * cos(LatB) *
     * pow(sin((LonA-LonB)/2),2))) * R]，经纬度先转换为弧度
     *
     * @param lon1 经度
     * @param lat1 纬度
     * @param lon2 经度
     * @param lat2 纬度
     * @return 距离，单位米
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        // Haversine formula on a sphere of EARTH_RADIUS metres, rounded to four decimals. Two
        // points one degree of latitude apart on one meridian give about 111319.49 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lon1) - toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 解析地址为AddressComponent
     *
     * @param addr 详细地址
     * @return
     */
    public static ReverseGeoCodeResult.AddressComponent parseAddress(String addr) {
        // Cuts off the province, city and district in turn, each ending after the first unit in
        // its list that occurs; no match or a cut past 10 characters leaves that part empty.
        // "广东省深圳市南山区科技路" gives 广东省, 深圳市, 南山区 and street 科技路. An empty string leaves every field
        // unset, and addr must not be null.
        int len = 0;
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        if (addr.length() > 0) {
            len = indexOfUnit(addr, provinceUnit);
            len = len > 10 ? 0 : len;
            address.province = addr.substring(0, len);
            addr = addr.substring(len);
            len = indexOfUnit(addr, cityUnit);
            len = len > 10 ? 0 : len;
            address.city = addr.substring(0, len);
            addr = addr.substring(len);
            len = indexOfUnit(addr, areaUnit);
            len = len > 10 ? 0 : len;
            address.district = addr.substring(0, len);
            address.street = addr.substring(len);
        }
        return address;
    }

    /**
     * Units are tried in array order, not by position in the text. Returns the index just past the
     * first one found, or 0 when none occurs.
     */
    private static int indexOfUnit(String addr, String[] unit) {
        int idx = 0, len = 0;
        for (int i = 0; i < unit.length; i++) {
            idx = addr.indexOf(unit[i]);
            if (idx != -1) {
                len = unit[i].length();
                break;
            }
        }
        return idx != -1 ? (idx + len) : 0;
    }

    private static double toRadians(double angle) {
        return Math.PI * angle / 180.0;
    }

    /**
     * 位置变化回调
     *
     */
    public interface LocationCallback {
        public void onReceiveLocation(BDLocation location);
    }

    /**
     * 位置监听句柄
     *
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes without a city are dropped without calling back or stopping.
            if (location == null || location.getCity() == null) {
                return;
            }
            if (callback != null) {
                callback.onReceiveLocation(location);
            }
            if (continuous) {
                stopLocation();
            }
        }
    }
}
