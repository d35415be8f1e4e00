/* Stand-in for the Baidu search SDK's PoiSearch: answers from the local POI data file, later, on the main looper. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("a nearby search needs a location");
        }
        final LatLng centre = option.location;
        List<PoiStore.Entry> matches = new ArrayList<>();
        // Unlike Baidu's SDK, which asks its online service, this stub filters the local POI file:
        // a POI must hold the keyword in its name or address and, when the radius is positive, lie
        // within it.
        for (PoiStore.Entry e : PoiStore.all()) {
            if (PoiStore.matchesKeyword(e, option.keyword)
                    && (option.radius <= 0 || e.distanceTo(centre.latitude, centre.longitude) <= option.radius)) {
                matches.add(e);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            matches.sort((a, b) -> Double.compare(a.distanceTo(centre.latitude, centre.longitude),
                    b.distanceTo(centre.latitude, centre.longitude)));
        }
        int page = Math.max(0, option.pageNum);
        List<PoiInfo> pois = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < matches.size() && i < (page + 1) * PAGE_SIZE; i++) {
            pois.add(toPoiInfo(matches.get(i)));
        }
        final PoiResult result = pois.isEmpty()
                ? new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, page)
                : new PoiResult(ERRORNO.NO_ERROR, pois, page);
        PoiStore.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiStore.Entry e = option == null || option.uid == null ? null : PoiStore.byUid(option.uid);
        final PoiDetailResult result = e == null
                ? new PoiDetailResult(ERRORNO.RESULT_NOT_FOUND, null, null)
                : new PoiDetailResult(ERRORNO.NO_ERROR, e.name, e.address);
        PoiStore.post(() -> {
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    /** Drops the listener; answers still pending are not delivered. */
    public void destroy() {
        listener = null;
    }

    private static PoiInfo toPoiInfo(PoiStore.Entry e) {
        PoiInfo info = new PoiInfo();
        info.uid = e.uid;
        info.name = e.name;
        info.address = e.address;
        info.city = e.city;
        info.phoneNum = e.phone;
        info.location = new LatLng(e.lat, e.lng);
        info.hasCaterDetails = "restaurant".equals(e.type);
        return info;
    }
}
