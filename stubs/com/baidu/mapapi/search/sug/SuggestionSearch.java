/* Stand-in for the Baidu search SDK's SuggestionSearch: completes keywords from the local POI data file. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX_SUGGESTIONS = 10;

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** POIs of the option's city (any city if empty) whose name or address contains the keyword, in file order. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            throw new IllegalArgumentException("a suggestion search needs a keyword");
        }
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        // Unlike Baidu's online suggestion service, this stub scans the local POI file; the loop
        // runs to the end of the file but keeps only the first ten matches.
        for (PoiStore.Entry e : PoiStore.all()) {
            if (list.size() < MAX_SUGGESTIONS && PoiStore.matchesKeyword(e, option.keyword)
                    && PoiStore.matchesCity(e, option.city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = e.name;
                info.city = e.city;
                info.district = e.district;
                info.uid = e.uid;
                info.pt = new LatLng(e.lat, e.lng);
                list.add(info);
            }
        }
        final SuggestionResult result = list.isEmpty()
                ? new SuggestionResult(ERRORNO.RESULT_NOT_FOUND, null)
                : new SuggestionResult(ERRORNO.NO_ERROR, list);
        PoiStore.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** Drops the listener; answers still pending are not delivered. */
    public void destroy() {
        listener = null;
    }
}
