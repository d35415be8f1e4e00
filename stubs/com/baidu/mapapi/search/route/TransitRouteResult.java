/* Stand-in for the Baidu search SDK's TransitRouteResult (never produced: only driving routes are planned). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
