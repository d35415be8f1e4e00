/* Stand-in for the Baidu search SDK's GeoCoder: describes a point by the nearest POI of the local data file. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.standin.PoiStore;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // Any point gets the nearest stored POI, however far away it is, whereas the real service
        // describes the point itself.
        PoiStore.Entry e = option == null || option.location == null ? null
                : PoiStore.nearest(option.location.latitude, option.location.longitude);
        final ReverseGeoCodeResult result;
        if (e == null) {
            result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
            address.province = e.province;
            address.city = e.city;
            address.district = e.district;
            address.street = street(e);
            result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, address);
        }
        PoiStore.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** The address without its leading province, city and district. */
    private static String street(PoiStore.Entry e) {
        String rest = e.address;
        for (String prefix : new String[]{e.province, e.city, e.district}) {
            if (!prefix.isEmpty() && rest.startsWith(prefix)) {
                rest = rest.substring(prefix.length());
            }
        }
        return rest;
    }
}
