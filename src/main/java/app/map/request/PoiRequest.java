/*
 * Activity base class with one method per server call. Each method builds a request body, fills it
 * from its arguments and passes it to the inherited httpClient with one of the endpoint constants.
 * The detail, version and config calls send a bare UserSession. The list and nearby calls wrap a
 * point-of-interest list, and the city and route calls fill their own body types. The methods
 * share no state, need no call order and return void.
 */
package app.map.request;

import app.car.dto.CityInfo2;
import app.map.request.body.PoiListReply;
import app.map.request.body.PoiListRequest;
import app.map.request.body.RouteRequest;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.map.model.AccessPoint;
import com.welravia.sem.module.map.model.PoiInfo;

import java.util.ArrayList;

public abstract class PoiRequest extends BaseActivity {

    /**
     * The endpoint identifiers are opaque strings passed unchanged to httpClient.send, and each
     * request method uses exactly one of them.
     */
    public static final String ENDPOINT_POI_LIST = "5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=";
    public static final String ENDPOINT_NEARBY_POI = "5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=";
    public static final String ENDPOINT_POI_DETAIL = "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=";
    public static final String ENDPOINT_DETAIL = "5jB1Ru+DGi3MAfac6icIHd7cNBYr2o4UtlKEkVopClXWydQecSXe6djEE4klhOjU";
    public static final String ENDPOINT_VERSION = "5jB1Ru+DGi3MAfac6icIHXAzCU+JxIo+x7FgFPpzVWM=";
    public static final String ENDPOINT_CONFIG = "5jB1Ru+DGi3MAfac6icIHdeE2BG71HXtiCpd+6aV5XpnwEju8BSV7Q==";
    public static final String ENDPOINT_ROUTE = "5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=";
    public final String kindFirst = "0";
    public final String kindSecond = "1";
    public final String kindThird = "2";

    /**
     * No fields are set on this UserSession, so the body carries only what that class supplies by
     * itself.
     */
    public void requestDetail() {
        UserSession request = new UserSession();
        httpClient.send(ENDPOINT_DETAIL, request);
    }

    public void requestVersion() {
        UserSession request = new UserSession();
        httpClient.send(ENDPOINT_VERSION, request);
    }

    public void requestConfig() {
        UserSession request = new UserSession();
        httpClient.send(ENDPOINT_CONFIG, request);
    }

    public void requestPoiList(ArrayList<PoiInfo> pois) {
        PoiListRequest request = new PoiListRequest();
        request.setPois(pois);
        httpClient.send(ENDPOINT_POI_LIST, request);
    }

    /**
     * The nearby call sends a PoiListReply body, which serializes its list under the same poi_list
     * key that PoiListRequest uses.
     */
    public void requestNearbyPoi(ArrayList<PoiInfo> pois) {
        PoiListReply request = new PoiListReply();
        request.setPois(pois);
        httpClient.send(ENDPOINT_NEARBY_POI, request);
    }

    /**
     * This call sends a CityInfo2 body with only the city set.
     */
    public void requestPoiDetail(String city) {
        CityInfo2 request = new CityInfo2();
        request.setCity(city);
        httpClient.send(ENDPOINT_POI_DETAIL, request);
    }

    /**
     * The arguments arrive as dy then dx, and each is passed to its own setter. The order of the
     * setter calls does not matter; what matters is that each value reaches its matching field.
     */
    public void requestRoute(String destName, String dy, String dx, ArrayList<AccessPoint> aps) {
        RouteRequest request = new RouteRequest();
        request.setDestName(destName);
        request.setDx(dx);
        request.setDy(dy);
        request.setAps(aps);
        httpClient.send(ENDPOINT_ROUTE, request);
    }
}
