/*
 * Gson model of one exterior picture. Unlike the other models it has setters, so items can also be
 * built in code. picOrder is text, so compared as strings "10" sorts before "2" unless it is
 * parsed as a number first.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆外观配图：顺序(从1开始的数字文本)和图片路径
 */
public class PicItem {

    @SerializedName("pic_order")
    private String picOrder;

    @SerializedName("pic_url")
    private String picUrl;

    public String getPicOrder() {
        return picOrder;
    }

    public void setPicOrder(String picOrder) {
        this.picOrder = picOrder;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
