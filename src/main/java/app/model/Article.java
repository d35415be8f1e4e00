/*
 * Gson model for one information entry, filled from the JSON names in the annotations. It has
 * getters only, so it is read-only once parsed. detail is a whole ProductEntry nested inside the
 * list item. createTime stays as text, so callers parse it themselves.
 */
package app.model;

import app.shop.response.ProductEntry;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯条目(新闻/促销/精品)
 * createTime 为秒级时间戳文本；thumb、imagePath、picUrl 为拼接在固定域名后的路径。
 */
public class Article {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    /**
     * 列表条目自带的详情，点击后直接打开
     */
    @SerializedName("detail")
    private ProductEntry detail;

    @SerializedName("image_path")
    private String imagePath;

    @SerializedName("thumb")
    private String thumb;

    /**
     * The value is in seconds, so multiply by 1000 before building a java.util.Date, which takes
     * milliseconds.
     */
    @SerializedName("create_time")
    private String createTime;

    /**
     * 特点(精品展览)
     */
    @SerializedName("feature")
    private String feature;

    /**
     * 适用车型(精品展览)
     */
    @SerializedName("usage")
    private String usage;

    @SerializedName("pic_url")
    private String picUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ProductEntry getDetail() {
        return detail;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFeature() {
        return feature;
    }

    public String getUsage() {
        return usage;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
