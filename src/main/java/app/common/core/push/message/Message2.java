/*
 * Holds one push message. Most fields are filled by parsing the push's JSON. msgId and
 * notificationId are set afterwards from the push intent, and read is a flag the app sets itself.
 * Only those three have setters; every other field is read-only once parsed.
 */
package app.common.core.push.message;

/**
 * 推送消息: parsed from the JPush extra JSON; msgId and notificationId come from the push intent.
 */
public class Message2 {
    private String msgId;
    /**
     * Defaults to -1, which is the value kept when setNotificationId is never called.
     */
    private int notificationId = -1;
    private String id;
    private String type;
    private String msgType;
    private String jumpFlag;
    private String category;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String date;
    private boolean read;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    /**
     * The panel's name for the message type: the same code that dispatchPush routes on.
     */
    public String getAction() {
        // Returns msgType itself, so getAction and getMsgType always give the same value.
        return msgType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
