/*
 * Gson model of a reply with a head and a typed body list. Status and message map onto the head's
 * result and result description.
 */
package com.welravia.sem.common.net;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Response<T> {

    @SerializedName("head")
    private CmdResponse head;

    @SerializedName("body")
    private ArrayList<T> body;

    /**
     * Each status or message accessor creates an empty head when it is absent, so these calls
     * never hit a null head. getHead can still return null before any of them runs.
     */
    public void setMessage(String messgae) {
        if (head == null) {
            head = new CmdResponse();
        }
        head.setResultDesc(messgae);
    }

    public void setStatus(String status) {
        if (head == null) {
            head = new CmdResponse();
        }
        head.setResult(status);
    }

    public String getMessage() {
        if (head == null) {
            head = new CmdResponse();
        }
        return head.getResultDesc();
    }

    public String getStatus() {
        if (head == null) {
            head = new CmdResponse();
        }
        return head.getResult();
    }

    public void setHead(CmdResponse head) {
        this.head = head;
    }

    public CmdResponse getHead() {
        return head;
    }

    public ArrayList<T> getBody() {
        return body;
    }

    public void setBody(ArrayList<T> body) {
        this.body = body;
    }
}
