/*
 * Request body for the route call. It holds a destination name, the dx and dy values and a list of
 * access points, and its Gson annotations map each field to a JSON key.
 */
package app.map.request.body;

import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.map.model.AccessPoint;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RouteRequest extends UserSession {

    /**
     * The destination name is sent under the key dstnname, so renaming the Java field does not
     * change the JSON.
     */
    @SerializedName("dstnname")
    private String destName;
    @SerializedName("dx")
    private String dx;
    @SerializedName("dy")
    private String dy;
    @SerializedName("aps")
    private ArrayList<AccessPoint> aps;

    public void setAps(ArrayList<AccessPoint> aps) {
        this.aps = aps;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDestName() {
        return destName;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public ArrayList<AccessPoint> getAps() {
        return aps;
    }

    public void setDx(String dx) {
        this.dx = dx;
    }

    public void setDy(String dy) {
        this.dy = dy;
    }
}
