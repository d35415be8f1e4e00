/*
 * Request envelope that is serialized to JSON: a head with serial, time, command type and
 * credentials, plus a body list of request items. The constructor fills the head, and HttpClient2
 * then sets cmdType and body. initHead runs again before each delayed resend.
 */
package com.welravia.sem.common.net;

import com.welravia.common.util.PreferenceUtils;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Envelope<T> {

    /**
     * Marked transient, so Gson leaves it out of the JSON. HttpClient2 sets it after the reply so
     * callbacks can reach the RequestInfo.
     */
    @SerializedName("parent")
    private transient RequestInfo parent;

    @SerializedName("head")
    private RequestHead head;

    @SerializedName("body")
    private ArrayList<RequestItem> body;

    public Envelope() {
        initHead();
    }

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public RequestHead getHead() {
        return head;
    }

    public RequestInfo getParent() {
        return parent;
    }

    /**
     * Rebuilds head from scratch but carries over the existing cmdType, so a resend keeps its
     * command with a fresh time and serial. reqSerial is the 17-digit timestamp followed by the
     * tid; for example, tid T9 gives that timestamp plus T9.
     */
    public void initHead() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String reqTime = sdf.format(new Date());
        String cmdType = null;
        if (head != null) {
            cmdType = head.getCmdType();
        }
        head = new RequestHead();
        String tid = PreferenceUtils.getString("tid", "");
        head.setIssuedObjValue(tid);
        head.setIssuedObj("2");
        head.setReqSerial(reqTime + head.getIssuedObjValue());
        head.setReqTime(reqTime);
        head.setCmdType(cmdType);
        head.setAccount("YOUR_ACCOUNT");
        head.setPassword("YOUR_PASSWORD");
    }

    public ArrayList<RequestItem> getBody() {
        return body;
    }

    public void setBody(ArrayList<RequestItem> body) {
        this.body = body;
    }

    /**
     * Creates the body list lazily on the first add.
     */
    public void addItem(RequestItem item) {
        if(body==null){
            body=new ArrayList<RequestItem>();
        }
        body.add(item);
    }

    public void setParent(RequestInfo parent) {
        this.parent = parent;
    }
}
