/*
 * Gson model of one body colour. picList is transient, so Gson neither reads nor writes it, and it
 * stays null until setPicList is called. createBackground turns the colour text into a rounded
 * swatch drawable.
 */
package app.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.base.AppConfig;

import com.google.gson.annotations.SerializedName;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 车身颜色：名称、色值、配图压缩包地址(picUrl)，以及解压后的配图列表(picList，本地生成)
 */
public class ColorInfo {

    @SerializedName("color_name")
    private String colorName;

    /**
     * 色值，如 "#RRGGBB"
     */
    @SerializedName("color")
    private String color;

    @SerializedName("pic_url")
    private String picUrl;

    /**
     * 本地解压后生成，不从应答读取
     */
    private transient ArrayList<PicItem> picList;

    public String getColorName() {
        return colorName;
    }

    public String getColor() {
        return color;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public ArrayList<PicItem> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<PicItem> picList) {
        this.picList = picList;
    }

    /**
     * 圆角色块背景，同 CostType.buildBackground；没有色值时为灰色
     */
    public Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppConfig.getApp().getResources().getDimensionPixelSize(R.dimen.px_40));
        // Only null falls back to grey. Any other text must be a form Color.parseColor accepts,
        // such as #RRGGBB or #AARRGGBB, or this throws IllegalArgumentException.
        drawable.setColor(color == null ? Color.GRAY : Color.parseColor(color));
        return drawable;
    }
}
