/*
 * Holds a safety check reply parsed by Gson into an ApiResult subclass, with an overall result, a
 * time and one String per system key. It shares srs, esc, abs, ebd, tpms, eps, epb and apa with
 * SafetyCheckReport. In place of vcusystem, hdc, sandian and epd it has eng, hba, tcu, ldws and
 * aeb, so the two classes do not read the same set of keys from a reply.
 */
package com.welravia.sem.module.car.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class FullSafetyCheckReport extends ApiResult{

    /**
     * result and each per-system value are plain Strings; this class defines no mapping from a
     * code to pass or fail.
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
     * This is the only key whose JSON and Java names differ: "eng" fills engine, so getEngine
     * returns the eng value.
     */
    @SerializedName("eng")
    private String engine;
    @SerializedName("epb")
    private String epb;
    @SerializedName("hba")
    private String hba;
    @SerializedName("tcu")
    private String tcu;
    /**
     * time is stored as received, with no parsing into a date type.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("apa")
    private String apa;
    @SerializedName("ldws")
    private String ldws;
    @SerializedName("aeb")
    private String aeb;

    public String getAbs() {
        return abs;
    }

    public String getAeb() {
        return aeb;
    }

    public String getApa() {
        return apa;
    }

    public String getEbd() {
        return ebd;
    }

    public String getEngine() {
        return engine;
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

    public String getHba() {
        return hba;
    }

    public String getLdws() {
        return ldws;
    }

    public String getResult() {
        return result;
    }

    public String getSrs() {
        return srs;
    }

    public String getTcu() {
        return tcu;
    }

    public String getTime() {
        return time;
    }

    public String getTpms() {
        return tpms;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public void setAeb(String aeb) {
        this.aeb = aeb;
    }

    public void setApa(String apa) {
        this.apa = apa;
    }

    public void setEbd(String ebd) {
        this.ebd = ebd;
    }

    public void setEngine(String engine) {
        this.engine = engine;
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

    public void setHba(String hba) {
        this.hba = hba;
    }

    public void setLdws(String ldws) {
        this.ldws = ldws;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public void setTcu(String tcu) {
        this.tcu = tcu;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTpms(String tpms) {
        this.tpms = tpms;
    }
}
