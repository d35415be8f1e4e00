/*
 * Describes one place in the form the map pages store, send and parcel: city, district, id, name,
 * type tag, coordinates, address and phone, all as strings. Three constructors convert map SDK
 * objects (a search suggestion, a device location fix and a search POI) into this form. They write
 * coordinates with six decimals in Locale.US, so the decimal separator is always a dot and
 * toLatLng can parse the value with Double.parseDouble. The Parcel constructor reads the fields in
 * the order writeToParcel writes them, and Gson uses the SerializedName keys.
 */
package com.welravia.sem.module.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.AppConfig;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.welravia.common.util.LocationHelper;
import com.google.gson.annotations.SerializedName;
import com.zq.iov.R;

import java.util.Locale;

public class PoiInfo implements Parcelable {

    /**
     * These are the values for type. Inside this class only the suggestion constructor sets type,
     * to TYPE_SUGGESTED; the location and search POI constructors leave it null.
     */
    public static final String TYPE_SUGGESTED = "0";
    public static final String TYPE_USER = "1";
    public static final String TYPE_OTHER = "2";

    @SerializedName("city_name")
    private String city;

    @SerializedName("district_name")
    private String district;

    @SerializedName("poi_id")
    private String uid;

    @SerializedName("poi_name")
    private String name;

    @SerializedName("poi_type")
    private String type;

    @SerializedName("lat_bd")
    private String latBd;

    @SerializedName("lon_bd")
    private String lonBd;

    @SerializedName("address")
    private String address;

    @SerializedName("phone")
    private String phone;

    public PoiInfo() {
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setLatBd(String latBd) {
        this.latBd = latBd;
    }

    public String getLatBd() {
        return latBd;
    }

    public void setLonBd(String lonBd) {
        this.lonBd = lonBd;
    }

    public String getLonBd() {
        return lonBd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format for the Parcel constructor, so a new field must go
        // at the same position in both.
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(latBd);
        dest.writeString(lonBd);
        dest.writeString(address);
        dest.writeString(phone);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public LatLng toLatLng() {
        // Returns null only when latBd is null. lonBd is not checked, so a null lonBd throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        if (latBd == null) {
            return null;
        }
        return new LatLng(Double.parseDouble(latBd), Double.parseDouble(lonBd));
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * <pre>
     *      由自动补充数据转换而来。
     * </pre>
     *
     * @param info
     */
    public PoiInfo(SuggestionResult.SuggestionInfo info) {
        setName(info.key);
        setCity(info.city);
        setDistrict(info.district);
        setUid(info.uid);
        setType(TYPE_SUGGESTED);
        LatLng pt = info.pt;
        // A suggestion may come without a point, and then both coordinates stay null. Example:
        // latitude 39.9042 is stored as "39.904200".
        if (pt != null) {
            setLatBd(String.format(Locale.US, "%.6f", Double.valueOf(pt.latitude)));
            setLonBd(String.format(Locale.US, "%.6f", Double.valueOf(info.pt.longitude)));
        }
        setAddress(null);
        setPhone(null);
    }

    /**
     * <pre>
     *      由设备定位信息转换而来。
     * </pre>
     *
     * @param location
     */
    public PoiInfo(BDLocation location) {
        setCity(location.getCity());
        setDistrict(location.getDistrict());
        // The name is a fixed string from the app resources, not a place name. uid and type are
        // not set here and stay null.
        setName(AppConfig.getApp().getResources().getString(R.string.position_user));
        setLatBd(String.format(Locale.US, "%.6f", Double.valueOf(location.getLatitude())));
        setLonBd(String.format(Locale.US, "%.6f", Double.valueOf(location.getLongitude())));
        setAddress(location.getAddrStr());
        setPhone(null);
    }

    /**
     * <pre>
     *      由兴趣点数据转换而来。
     * </pre>
     *
     * @param poiInfo
     */
    public PoiInfo(com.baidu.mapapi.search.core.PoiInfo poiInfo) {
        setUid(poiInfo.uid);
        setName(poiInfo.name);
        setCity(poiInfo.city);
        // The district comes from parsing poiInfo.address with LocationHelper.parseAddress, and
        // the full address text is also kept below.
        setDistrict(LocationHelper.parseAddress(poiInfo.address).district);
        setLatBd(String.format(Locale.US, "%.6f", Double.valueOf(poiInfo.location.latitude)));
        setLonBd(String.format(Locale.US, "%.6f", Double.valueOf(poiInfo.location.longitude)));
        setAddress(poiInfo.address);
        setPhone(poiInfo.phoneNum);
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them. Swapping two reads would
     * silently swap those two fields.
     */
    protected PoiInfo(Parcel in) {
        city = in.readString();
        district = in.readString();
        uid = in.readString();
        name = in.readString();
        type = in.readString();
        latBd = in.readString();
        lonBd = in.readString();
        address = in.readString();
        phone = in.readString();
    }
}
