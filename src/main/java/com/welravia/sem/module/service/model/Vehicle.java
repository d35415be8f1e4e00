/*
 * Vehicle record with an id and a plate number, filled by Gson from JSON and passed between
 * activities as a Parcelable. writeToParcel and the Parcel constructor must handle the two strings
 * in the same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.welravia.sem.module.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆(违章查询用)：编号和车牌号
 */
public class Vehicle implements Parcelable {

    @SerializedName("vehicle_id")
    private String id;

    @SerializedName("car_number")
    private String carNumber;

    /**
     * Lets callers build an empty vehicle and set fields afterwards, as the violation page does
     * with only a plate.
     */
    public Vehicle() {

    }

    /**
     * Reads in the order writeToParcel writes: id, carNumber.
     */
    protected Vehicle(Parcel in) {
        id = in.readString();
        carNumber = in.readString();
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(carNumber);
    }
}
