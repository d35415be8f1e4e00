/*
 * Holds a device status reply as an ApiResult subclass whose ten String fields Gson fills from the
 * srs, esc, abs, ebd, eps, epb, hdc, vcusystem, tpms and sandian keys. Unlike SafetyCheckReport it
 * has no result, time, apa or epd field, so Gson drops those keys if a reply contains them.
 */
package com.welravia.sem.module.car.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class SafetyDeviceStatus extends ApiResult {

    /**
     * Each value stays the raw String from the reply and is null when its key is missing; nothing
     * here interprets or checks it.
     */
    @SerializedName("srs")
    private String srs;
    @SerializedName("esc")
    private String esc;
    @SerializedName("abs")
    private String abs;
    @SerializedName("ebd")
    private String ebd;
    @SerializedName("eps")
    private String eps;
    @SerializedName("epb")
    private String epb;
    @SerializedName("hdc")
    private String hdc;
    /**
     * The key "vcusystem" fills the vcuSystem field, so keep the annotation string when renaming
     * the Java side.
     */
    @SerializedName("vcusystem")
    private String vcuSystem;
    @SerializedName("tpms")
    private String tpms;
    @SerializedName("sandian")
    private String sandian;

    public String getAbs() {
        return abs;
    }

    public String getEbd() {
        return ebd;
    }

    public String getEpb() {
        return epb;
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

    public String getSandian() {
        return sandian;
    }

    public String getSrs() {
        return srs;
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

    public void setEbd(String ebd) {
        this.ebd = ebd;
    }

    public void setEpb(String epb) {
        this.epb = epb;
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

    public void setSandian(String sandian) {
        this.sandian = sandian;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public void setTpms(String tpms) {
        this.tpms = tpms;
    }

    public void setVcuSystem(String vcuSystem) {
        this.vcuSystem = vcuSystem;
    }
}
