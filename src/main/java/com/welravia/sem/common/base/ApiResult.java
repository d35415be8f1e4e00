/*
 * Gson model of a reply carrying a status string and a message, read from the JSON keys status and
 * message.
 */
package com.welravia.sem.common.base;

import com.google.gson.annotations.SerializedName;

public class ApiResult {


    @SerializedName("status")
    private String status;



    @SerializedName("message")
    private String message;



    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setStatus(String status) {
        this.status = status;
    }
}
