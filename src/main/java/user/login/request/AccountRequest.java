/*
 * One Gson body serves login, the new-device SMS code request and registration, and each caller
 * fills only the fields it needs. RegisterVehicleRequest extends it with the vehicle and owner
 * fields, and after login getUser and getPwd are read back from the sent body.
 */
package user.login.request;

import com.google.gson.annotations.SerializedName;

/**
 * 账号请求: login, the SMS code for a new device, and registration.
 */
public class AccountRequest {
    @SerializedName("user_name")
    private String user;
    @SerializedName("pwd")
    private String pwd;
    @SerializedName("phone")
    private String phone;
    @SerializedName("number")
    private String number;
    @SerializedName("device_id")
    private String deviceId;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
