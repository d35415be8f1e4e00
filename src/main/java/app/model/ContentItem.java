/*
 * Read-only Gson model for one configuration entry of the type detail, filled from the title,
 * content and pic_url JSON names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车型详情的配置条目：标题、内容、图片(完整地址)
 */
public class ContentItem {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("pic_url")
    private String picUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
