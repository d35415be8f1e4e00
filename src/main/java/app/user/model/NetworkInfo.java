/*
 * Gson model for the "3g_num" key. SerializedName is needed because Java field names cannot start
 * with a digit.
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

public class NetworkInfo {

    @SerializedName("3g_num")
    private String threeGNum;

    public String getThreeGNum() {
        return threeGNum;
    }

    public void setThreeGNum(String threeGNum) {
        this.threeGNum = threeGNum;
    }
}
