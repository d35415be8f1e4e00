/*
 * Paged query like RecordQuery and ListQuery, with one extra key, query_type. All four values
 * travel as strings under snake_case keys.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class QueryPageRequest extends UserSession {

    @SerializedName("page_index")
    private String pageIndex;

    @SerializedName("query_time")
    private String queryTime;

    @SerializedName("limit")
    private String limit;

    /**
     * Among the snake_case paging requests, only this class carries query_type. Left unset, it
     * stays null, and Gson by default omits null fields from the output.
     */
    @SerializedName("query_type")
    private String queryType;

    public String getLimit() {
        return limit;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public String getQueryType() {
        return queryType;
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

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
