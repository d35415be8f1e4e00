/*
 * Gson model of a push message. Each field is bound to a snake_case JSON key through
 * @SerializedName, so Java names can change but the annotation values must match the payload.
 * Every field is a String, including seq and msg_type, so numeric-looking values compare as text.
 * A field stays null when its key is absent from the parsed JSON.
 */
package com.welravia.sem.common.model;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    /***推送消息序列号*/
    @SerializedName("seq")
    private String seq;

    /***消息标题*/
    @SerializedName("msg_title")
    private String msgTitle;

    /***消息标题图片*/
    @SerializedName("msg_title_pic")
    private String msgTitlePic;

    /***消息内容*/
    @SerializedName("msg_content")
    private String msgContent;

    /***消息内容为网页URL地址*/
    @SerializedName("msg_content_url")
    private String msgContentUrl;

    /***消息类型*/
    @SerializedName("msg_type")
    private String msgType;

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgContentUrl() {
        return msgContentUrl;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgTitlePic() {
        return msgTitlePic;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getSeq() {
        return seq;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgContentUrl(String msgContentUrl) {
        this.msgContentUrl = msgContentUrl;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgTitlePic(String msgTitlePic) {
        this.msgTitlePic = msgTitlePic;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
