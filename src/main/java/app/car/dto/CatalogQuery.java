/*
 * Request body for a paged catalog lookup. Gson writes catalogId, pageindex, limit and source next
 * to the fields inherited from UserSession.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CatalogQuery extends UserSession {


    @SerializedName("catalogId")
    private String catalogId;

    /**
     * The key is the lowercase "pageindex", not the "page_index" used by ListQuery and
     * RecordQuery, so the key cannot be derived from the field name.
     */
    @SerializedName("pageindex")
    private String pageIndex;

    @SerializedName("limit")
    private String limit;

    @SerializedName("source")
    private String source;

    public String getCatalogId() {
        return catalogId;
    }

    public String getLimit() {
        return limit;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getSource() {
        return source;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
