/*
 * Holds a safety check reply as an ApiResult subclass that Gson fills with an overall result, a
 * time and one String per system key. Its keys are the ten of SafetyDeviceStatus plus result,
 * time, apa and epd; SafetyDeviceStatus has no field for those four.
 */
package com.welravia.sem.module.car.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class SafetyCheckReport extends ApiResult {

    /**
     * result and the per-system values are kept as raw Strings; this class does no mapping from
     * code to meaning and no validation.
     */
    @SerializedName("result")
    private String result;
    @SerializedName("srs")
    private String srs;
    @SerializedName("esc")
    private String esc;
    @SerializedName("abs")
    private String abs;
    @SerializedName("ebd")
    private String ebd;
    @SerializedName("tpms")
    private String tpms;
    @SerializedName("eps")
    private String eps;
    /**
     * The key "vcusystem" is all lower case while the field is vcuSystem. The annotation string,
     * not the Java name, decides which JSON value lands here.
     */
    @SerializedName("vcusystem")
    private String vcuSystem;
    @SerializedName("epb")
    private String epb;
    @SerializedName("hdc")
    private String hdc;
    /**
     * time is stored as sent, with no parsing into a date.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("sandian")
    private String sandian;
    @SerializedName("apa")
    private String apa;
    /**
     * apa and epd appear in this report but not in SafetyDeviceStatus, so code copying values
     * between the two classes has nowhere to put them.
     */
    @SerializedName("epd")
    private String epd;

    public String getAbs() {
        return abs;
    }

    public String getApa() {
        return apa;
    }

    public String getEbd() {
        return ebd;
    }

    public String getEpb() {
        return epb;
    }

    public String getEpd() {
        return epd;
    }

    public String getEps() {
        return eps;
    }

    public String getEsc() {
        return esc;
    }

    public String getHdc() {
        return hdc;
    }

    public String getResult() {
        return result;
    }

    public String getSandian() {
        return sandian;
    }

    public String getSrs() {
        return srs;
    }

    public String getTime() {
        return time;
    }

    public String getTpms() {
        return tpms;
    }

    public String getVcuSystem() {
        return vcuSystem;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public void setApa(String apa) {
        this.apa = apa;
    }

    public void setEbd(String ebd) {
        this.ebd = ebd;
    }

    public void setEpb(String epb) {
        this.epb = epb;
    }

    public void setEpd(String epd) {
        this.epd = epd;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public void setEsc(String esc) {
        this.esc = esc;
    }

    public void setHdc(String hdc) {
        this.hdc = hdc;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSandian(String sandian) {
        this.sandian = sandian;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTpms(String tpms) {
        this.tpms = tpms;
    }

    public void setVcuSystem(String vcuSystem) {
        this.vcuSystem = vcuSystem;
    }
}
