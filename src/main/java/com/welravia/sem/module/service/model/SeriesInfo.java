/*
 * Gson model of one vehicle series: its id, name and base price, at the bottom of the brand, type
 * and series catalogue.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车系信息
 *
 */
public class SeriesInfo {

    /**
     * 车系编号
     */
    @SerializedName("series_id")
    private String seriesId;

    /**
     * 车系名称
     */
    @SerializedName("series_name")
    private String seriesName;

    /**
     * 基础价格
     */
    @SerializedName("base_price")
    private String basePrice;

    public SeriesInfo() {

    }

    /**
     * The price is returned as the raw server text; this class never converts it to a number.
     */
    public String getBasePrice() {
        return basePrice;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
}
