/*
 * Gson bean with a single msgId field under JSON key "msgId"; the no-argument constructor leaves
 * it null until setMsgId is called.
 */
package com.welravia.sem.common.request;

import com.google.gson.annotations.SerializedName;

public class MsgIdBody {

    @SerializedName("msgId")
    private String msgId;

    public MsgIdBody() {

    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
