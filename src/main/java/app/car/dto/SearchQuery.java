/*
 * Search request with a key string plus pageindex and limit for paging, all sent as strings.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class SearchQuery extends UserSession  {

    @SerializedName("key")
    private String key;

    /**
     * Uses the lowercase "pageindex" key like CatalogQuery and MessageListQuery, not page_index.
     */
    @SerializedName("pageindex")
    private String pageIndex;

    @SerializedName("limit")
    private String limit;

    public String getKey() {
        return key;
    }

    public String getLimit() {
        return limit;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
