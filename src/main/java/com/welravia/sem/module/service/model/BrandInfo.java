/*
 * Gson model of one brand in a three-level vehicle catalogue. Each brand holds a list of TypeInfo
 * entries, and each of those holds a list of SeriesInfo entries, all filled from snake_case JSON
 * keys.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 品牌
 *
 */
public class BrandInfo {
    /**
     * 品牌编号
     */
    @SerializedName("brand_id")
    private String brandId;

    /**
     * 品牌名称
     */
    @SerializedName("brand_name")
    private String brandName;

    /**
     * 车型列表
     */
    @SerializedName("type_list")
    private ArrayList<TypeInfo> typeList;

    public BrandInfo() {

    }

    public void setTypeList(ArrayList<TypeInfo> typeList) {
        this.typeList = typeList;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Returns the list held by this object itself, so any change a caller makes to it is visible
     * to every holder of this BrandInfo.
     */
    public ArrayList<TypeInfo> getTypeList() {
        return typeList;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

}
