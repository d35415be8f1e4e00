/*
 * Holds token, tid and sub_pwd strings. It extends RequestItem directly, like PhoneRequest, rather
 * than UserSession.
 */
package app.car.dto;

import com.welravia.sem.common.net.RequestItem;
import com.google.gson.annotations.SerializedName;

public class SessionInfo extends RequestItem {


    @SerializedName("token")
    private String token;

    @SerializedName("tid")
    private String tid;

    /**
     * The field subPwd maps to the JSON key sub_pwd. The value is stored as given and returned
     * unchanged by getSubPwd.
     */
    @SerializedName("sub_pwd")
    private String subPwd;

    public String getSubPwd() {
        return subPwd;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public void setSubPwd(String subPwd) {
        this.subPwd = subPwd;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
