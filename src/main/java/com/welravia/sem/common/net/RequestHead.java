/*
 * Gson model of the envelope head, serialized under the key given in each annotation.
 * Envelope.initHead fills every field: issuedObj is fixed to "2" with the terminal id as
 * issuedObjValue, and it also sets the request time, a serial built from that time and the id, the
 * command type and the account credentials. HttpClient2 then replaces cmdType with the decrypted
 * command.
 */
package com.welravia.sem.common.net;

import com.google.gson.annotations.SerializedName;

public class RequestHead {

    @SerializedName("reqSerial")
    private String reqSerial;//发送方产生流水号

    @SerializedName("reqTime")
    private String reqTime;//请求时间

    @SerializedName("cmdType")
    private String cmdType;//指令类型

    @SerializedName("account")
    private String account;

    @SerializedName("password")
    private String password;

    /**
     * Set to "2" by Envelope.initHead, while issuedObjValue carries the tid.
     */
    @SerializedName("issuedObj")
    private String issuedObj;

    @SerializedName("issuedObjValue")
    private String issuedObjValue;


    public String getAccount() {
        return account;
    }

    public String getCmdType() {
        return cmdType;
    }

    public String getIssuedObj() {
        return issuedObj;
    }

    public String getIssuedObjValue() {
        return issuedObjValue;
    }

    public String getPassword() {
        return password;
    }

    public String getReqSerial() {
        return reqSerial;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public void setIssuedObj(String issuedObj) {
        this.issuedObj = issuedObj;
    }

    public void setIssuedObjValue(String issuedObjValue) {
        this.issuedObjValue = issuedObjValue;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReqSerial(String reqSerial) {
        this.reqSerial = reqSerial;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }
}
