/*
 * Gson model of one cost category: its id, name, color string, cost amount kept as text, and
 * percentage share as a double. buildBackground turns the color into a rounded drawable for
 * display.
 */
package com.welravia.sem.module.service.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.base.AppConfig;

import com.google.gson.annotations.SerializedName;
import com.zq.iov.R;

public class CostType {

    /**
     * 分类标识
     */
    @SerializedName("type_id")
    private String typeId;

    /**
     * 分类名称
     */
    @SerializedName("type_name")
    private String typeName;

    /**
     * 颜色
     */
    @SerializedName("color")
    private String color;

    /**
     * 费用
     */
    @SerializedName("costs")
    private String costs;

    /**
     * 百分比
     */
    @SerializedName("percent")
    private double percent;

    public String getColor() {
        return color;
    }

    public String getCosts() {
        return costs;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCosts(String costs) {
        this.costs = costs;
    }

    public double getPercent() {
        return percent;
    }

    /**
     * Builds a new drawable on every call: a shape with corner radius from the px_40 dimension and
     * filled with the parsed color, such as "#FF8800". An unrecognised color string makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public Drawable buildBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppConfig.getApp().getResources().getDimensionPixelSize(R.dimen.px_40));
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
