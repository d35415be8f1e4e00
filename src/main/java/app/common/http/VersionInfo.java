/*
 * Gson-mapped result of a version check. @SerializedName maps each field to a differently named
 * JSON key: "ver" to version, "ver_explain" to versionExplain, "is_update" to isUpdate and
 * "appDownLoadURL" to downloadUrl. Every field is a String, including isUpdate, so callers compare
 * text rather than booleans. Keys missing from the JSON leave their fields null.
 */
package app.common.http;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    @SerializedName("ver")
    private String version;
    @SerializedName("ver_explain")
    private String versionExplain;
    @SerializedName("status")
    private String status;
    @SerializedName("is_update")
    private String isUpdate;
    @SerializedName("appDownLoadURL")
    private String downloadUrl;
    @SerializedName("message")
    private String message;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionExplain() {
        return versionExplain;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionExplain(String versionExplain) {
        this.versionExplain = versionExplain;
    }
}
