/*
 * Request body that wraps a list of points of interest. Gson writes the list under the poi_list
 * key, the same key used by PoiListRequest and PoiListResponse.
 */
package app.map.request.body;

import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PoiListReply extends UserSession {

    @SerializedName("poi_list")
    private ArrayList<PoiInfo> pois;

    public void setPois(ArrayList<PoiInfo> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiInfo> getPois() {
        return pois;
    }
}
