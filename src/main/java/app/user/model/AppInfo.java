/*
 * Gson response model adding a customer-service phone and a download link to ApiResult. Both come
 * from the cust_srv_tel and download_url keys.
 */
package app.user.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class AppInfo extends ApiResult {

    /**
     * Fields stay null when the response lacks these keys.
     */
    @SerializedName("cust_srv_tel")
    private String custSrvTel;
    @SerializedName("download_url")
    private String downloadUrl;

    public String getCustSrvTel() {
        return custSrvTel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setCustSrvTel(String custSrvTel) {
        this.custSrvTel = custSrvTel;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
