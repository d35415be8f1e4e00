/*
 * Sends a phone string and a type string. It extends RequestItem directly, as SessionInfo does,
 * rather than UserSession like most request types here.
 */
package app.car.dto;

import com.welravia.sem.common.net.RequestItem;
import com.google.gson.annotations.SerializedName;

public class PhoneRequest extends RequestItem {


    @SerializedName("phone")
    private String phone;

    @SerializedName("type")
    private String type;

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
