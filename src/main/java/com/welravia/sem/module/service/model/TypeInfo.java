/*
 * Gson model of one vehicle type: its id, name and a nested list of SeriesInfo read from
 * "series_list". It sits between BrandInfo and SeriesInfo in the catalogue.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 车型
 *
 */
public class TypeInfo {
    /**
     * 车型编号
     */
    @SerializedName("type_id")
    private String typeId;

    /**
     * 车型名称
     */
    @SerializedName("type_name")
    private String typeName;

    /**
     * 车系列表
     */
    @SerializedName("series_list")
    private ArrayList<SeriesInfo> seriesList;

    public TypeInfo() {

    }

    /**
     * Returns the stored list itself, not a copy; it is null when the JSON had no "series_list".
     */
    public ArrayList<SeriesInfo> getSeriesList() {
        return seriesList;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setSeriesList(ArrayList<SeriesInfo> seriesList) {
        this.seriesList = seriesList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
