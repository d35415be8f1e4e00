/*
 * The four fields are fixed by the constructor and have no setters, so only phone and number can
 * be read back, and a null pwd is passed on as given.
 */
package user.login.request;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码: without a password only the SMS code is checked.
 */
public class ResetPasswordRequest {
    @SerializedName("pwd")
    private String pwd;
    @SerializedName("phone")
    private String phone;
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;

    public ResetPasswordRequest(String pwd, String phone, String type, String number) {
        this.pwd = pwd;
        this.phone = phone;
        this.type = type;
        this.number = number;
    }

    public String getPhone() {
        return phone;
    }

    public String getNumber() {
        return number;
    }
}
