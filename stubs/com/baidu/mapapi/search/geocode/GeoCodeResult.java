/* Stand-in for the Baidu search SDK's GeoCodeResult (never produced: forward geocoding is not called). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
