/*
 * Pages through messages of one type: pageindex and limit choose the slice, and msg_type chooses
 * the kind of message.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

/**
 * 消息列表的请求
 */
public class MessageListQuery extends UserSession {

    /**
     * The page key is "pageindex" with no underscore, while msg_type uses one, so both naming
     * styles appear in the same body.
     */
    @SerializedName("pageindex")
    private String pageIndex;

    @SerializedName("limit")
    private String limit;

    @SerializedName("msg_type")
    private String msgType;

    public String getLimit() {
        return limit;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
