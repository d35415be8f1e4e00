/*
 * RequestItem carrying a single message id under JSON key "msgId". The id is set by the
 * constructor and can be replaced with setMsgId.
 */
package com.welravia.sem.common.request;

import com.welravia.sem.common.net.RequestItem;
import com.google.gson.annotations.SerializedName;

public class MsgIdRequest extends RequestItem {

    @SerializedName("msgId")
    private String msgId;

    public MsgIdRequest(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
