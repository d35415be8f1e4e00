/*
 * Traffic-violation record that Gson reads from JSON and that can be passed between Android
 * components as a Parcelable. All seven fields are Strings, including fine and points. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: time, address, fine,
 * point, handle, agency, violationType.
 */
package com.welravia.sem.module.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 违章详情
 *
 */
public class Violation implements Parcelable {

    /**
     * 时间
     */
    @SerializedName("time")
    private String time;

    /**
     * 地址
     */
    @SerializedName("address")
    private String address;

    /**
     * 罚款
     */
    @SerializedName("fine")
    private String fine;

    /**
     * 扣分
     */
    @SerializedName("point")
    private String point;

    /**
     * 处理
     */
    @SerializedName("handle")
    private String handle;

    /**
     * 机构
     */
    @SerializedName("agency")
    private String agency;

    /**
     * Unlike the other fields, this one maps to a camelCase JSON key, so the server must send
     * "violationType" exactly.
     */
    @SerializedName("violationType")
    private String violationType;

    public Violation() {

    }
    /**
     * Reads the seven strings in the order writeToParcel writes them; adding, removing or moving a
     * field on only one side shifts every later value into the wrong field.
     */
    protected Violation(Parcel in) {
        time = in.readString();
        address = in.readString();
        fine = in.readString();
        point = in.readString();
        handle = in.readString();
        agency = in.readString();
        violationType = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Violation objects and arrays from a Parcel.
     */
    public static final Creator<Violation> CREATOR = new Creator<Violation>() {
        @Override
        public Violation createFromParcel(Parcel in) {
            return new Violation(in);
        }

        @Override
        public Violation[] newArray(int size) {
            return new Violation[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAgency() {
        return agency;
    }

    public String getFine() {
        return fine;
    }

    public String getHandle() {
        return handle;
    }

    public String getPoint() {
        return point;
    }

    public String getTime() {
        return time;
    }

    public String getViolationType() {
        return violationType;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(address);
        dest.writeString(fine);
        dest.writeString(point);
        dest.writeString(handle);
        dest.writeString(agency);
        dest.writeString(violationType);
    }
}
