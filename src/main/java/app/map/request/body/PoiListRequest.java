/*
 * Request body carrying a point-of-interest list, which Gson serializes under poi_list. Because it
 * extends UserSession, it also carries the base fields of that class.
 */
package app.map.request.body;

import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PoiListRequest extends UserSession {

    @SerializedName("poi_list")
    private ArrayList<PoiInfo> pois;

    public void setPois(ArrayList<PoiInfo> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiInfo> getPois() {
        return pois;
    }
}
