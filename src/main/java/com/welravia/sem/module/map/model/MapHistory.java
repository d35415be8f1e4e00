/*
 * Holds one history or favorites entry, either a single POI or a route given as an ordered POI
 * array, and passes it between activities as a Parcelable. The POI constructor leaves route null,
 * while the array constructor puts an empty PoiInfo in poi. writeToParcel writes route and then
 * poi, and the Parcel constructor must read them back in that same order.
 */
package com.welravia.sem.module.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MapHistory implements Parcelable {

    @SerializedName("route")
    private PoiInfo[] route = null;

    @SerializedName("poi")
    private PoiInfo poi = new PoiInfo();

    public MapHistory() {
    }

    public void setRoute(PoiInfo[] route) {
        this.route = route;
    }

    public PoiInfo[] getRoute() {
        return route;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(route, flags);
        dest.writeParcelable(poi, flags);
    }

    public PoiInfo getPoi() {
        return poi;
    }

    public void setPoi(PoiInfo poi) {
        this.poi = poi;
    }

    public static final Creator<MapHistory> CREATOR = new Creator<MapHistory>() {
        @Override
        public MapHistory createFromParcel(Parcel in) {
            return new MapHistory(in);
        }

        @Override
        public MapHistory[] newArray(int size) {
            return new MapHistory[size];
        }
    };

    public MapHistory(PoiInfo poi) {
        this.poi = poi;
        this.route = null;
    }

    public MapHistory(PoiInfo[] route) {
        this.poi = new PoiInfo();
        this.route = route;
    }

    public MapHistory(Parcel in) {
        Parcelable[] pois = in.readParcelableArray(PoiInfo.class.getClassLoader());
        if (pois != null) {
            // readParcelableArray returns a Parcelable[], so the elements are copied into a
            // PoiInfo[]. When a null route was written, route stays null.
            route = Arrays.copyOf(pois, pois.length, PoiInfo[].class);
        }
        poi = in.readParcelable(PoiInfo.class.getClassLoader());
    }
}
