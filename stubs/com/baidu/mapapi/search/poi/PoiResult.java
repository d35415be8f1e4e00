/* Stand-in for the Baidu search SDK's PoiResult: one page of POIs. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final int pageNum;

    PoiResult(ERRORNO error, List<PoiInfo> pois, int pageNum) {
        super(error);
        this.pois = pois;
        this.pageNum = pageNum;
    }

    /** The POIs of this page; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }

    /** Cities holding matches of an ambiguous keyword; the local data never yields one, so empty. */
    public List<CityInfo> getSuggestCityList() {
        return new ArrayList<>();
    }
}
