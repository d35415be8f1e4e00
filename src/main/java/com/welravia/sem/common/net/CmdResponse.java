/*
 * Gson model of a command reply. Each string field is bound to its JSON key through
 * @SerializedName. respTime and result are kept as raw text, and nothing here parses them.
 */
package com.welravia.sem.common.net;

import com.google.gson.annotations.SerializedName;

public class CmdResponse {
    @SerializedName("cmdType")
    private String cmdType;

    @SerializedName("respTime")
    private String respTime;

    /**
     * The JSON key is upper-case "IMSI" while the field is lower-case; the annotation bridges the
     * two.
     */
    @SerializedName("IMSI")
    private String imsi;

    @SerializedName("respSerial")
    private String respSerial;

    @SerializedName("resultDesc")
    private String resultDesc;

    /**
     * result is a String, so it is compared as text, the same form as the codes in ResultCode.
     */
    @SerializedName("result")
    private String result;

    public String getCmdType() {
        return cmdType;
    }

    public String getImsi() {
        return imsi;
    }

    public String getRespSerial() {
        return respSerial;
    }

    public String getRespTime() {
        return respTime;
    }

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setRespSerial(String respSerial) {
        this.respSerial = respSerial;
    }

    public void setRespTime(String respTime) {
        this.respTime = respTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
