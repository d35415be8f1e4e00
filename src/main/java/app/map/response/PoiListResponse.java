/*
 * Extends ApiResult with a point-of-interest list read from poi_list, the same key that both
 * request bodies use.
 */
package app.map.response;

import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PoiListResponse extends com.welravia.sem.common.base.ApiResult {

    @SerializedName("poi_list")
    private ArrayList<PoiInfo> pois;

    public void setPois(ArrayList<PoiInfo> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiInfo> getPois() {
        return pois;
    }
}
