/*
 * Plain holder for an app id, a timestamp, a nonce, a signature and an image, all Strings. Gson
 * serializes each under the snake_case key in its annotation. The class does not extend
 * UserSession, and nothing in it computes the signature.
 */
package app.map.request.body;

import com.google.gson.annotations.SerializedName;

public class SignedParams {

    @SerializedName("app_id")
    private String appId;
    @SerializedName("time_stamp")
    private String timeStamp;
    @SerializedName("nonce_str")
    private String nonceStr;
    /**
     * The sign value is stored exactly as given; the getters and setters only pass references
     * through.
     */
    @SerializedName("sign")
    private String sign;
    @SerializedName("image")
    private String image;

    public String getAppId() {
        return appId;
    }

    public String getImage() {
        return image;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
