/*
 * Offset-style paging: start and limit are sent as strings under the keys start and limit, beside
 * the inherited UserSession fields.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class PageRange extends UserSession {

    @SerializedName("start")
    private String start;

    @SerializedName("limit")
    private String limit;

    public String getLimit() {
        return limit;
    }

    public String getStart() {
        return start;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
