/*
 * Paged query with page_index, query_time and limit, all strings. It has the same field set and
 * keys as ListQuery; only the type differs.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class RecordQuery extends UserSession {

    /**
     * Values are strings, so callers format them, e.g. setPageIndex("1") rather than passing an
     * int.
     */
    @SerializedName("page_index")
    private String pageIndex;

    @SerializedName("query_time")
    private String queryTime;

    @SerializedName("limit")
    private String limit;

    public String getLimit() {
        return limit;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }
}
