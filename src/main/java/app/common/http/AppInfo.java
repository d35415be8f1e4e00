/*
 * Gson-mapped holder for an app's name and type; @SerializedName fixes the JSON keys as "appName"
 * and "appType" whatever the fields are called.
 */
package app.common.http;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("appName")
    private String appName;
    @SerializedName("appType")
    private String appType;

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
