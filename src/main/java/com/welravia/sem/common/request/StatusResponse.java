/*
 * Gson model that reads one "status" string from a reply; it keeps the value as text and leaves it
 * null when the key is absent.
 */
package com.welravia.sem.common.request;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
