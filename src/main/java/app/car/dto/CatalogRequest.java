/*
 * Names a single catalog by its catalogId, which Gson serializes under that same key beside the
 * inherited UserSession fields.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CatalogRequest extends UserSession {

    @SerializedName("catalogId")
    private String catalogId;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
